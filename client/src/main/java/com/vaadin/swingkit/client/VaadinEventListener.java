package com.vaadin.swingkit.client;

import com.vaadin.swingkit.core.VaadinSwingEvent;

/**
 * Single method, so listeners can be lambdas, like the ready toggles in JVaadinPanel.
 */
@FunctionalInterface
public interface VaadinEventListener {

    /**
     * Handles a generic event triggered by the Vaadin Application
     * @param event All the event params formatted as VaadinSwingEvent
     */
    void handleEvent(VaadinSwingEvent event);

}

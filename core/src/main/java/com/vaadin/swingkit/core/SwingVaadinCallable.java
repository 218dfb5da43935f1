package com.vaadin.swingkit.core;

/**
 * Marker interface.
 */
public interface SwingVaadinCallable {

}

package com.vaadin.swingkit.client;

import java.lang.reflect.InvocationTargetException;

/**
 *   This is an interface which will build customizable panel according to different settings.
 *   it allows retro-compatibility with different VaadinPanel implementations
 */
public abstract class VaadinPanelBuilder {

    /**
     *   This method build a JVaadinPanel according to different settings.
     * */
    public final JVaadinPanel build(String viewUrl) throws SwingVaadinException {
        // Built as a proxy of getPanelClass so setEnabled calls are forwarded to the browser. The
        // subclass then configures it.
        try {
            JVaadinPanel panel = VaadinPanelProxyBuilder.getInstance()
                    .newPanel(getPanelClass());

            // A SwingVaadinException from fillPanel passes through as is. Only reflection failures
            // are wrapped.
            fillPanel(viewUrl, panel);
            return panel;
        } catch (InvocationTargetException | InstantiationException | IllegalAccessException | NoSuchMethodException e) {
            throw new SwingVaadinException(e);
        }
    }

    /**
     *   This method set different settings to a panel
     * */
    protected abstract void fillPanel(String viewUrl, JVaadinPanel panel) throws SwingVaadinException;


    /**
     *   This method identify the proxy to instantiate a JVaadinPanel for a certain proxy.
     * */
    protected abstract Class<? extends JVaadinPanel> getPanelClass();

}

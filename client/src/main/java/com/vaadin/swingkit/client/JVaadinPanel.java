package com.vaadin.swingkit.client;

import com.vaadin.swingkit.core.EventType;
import com.vaadin.swingkit.core.SwingKitException;
import com.vaadin.swingkit.core.SwingVaadinCallable;
import com.vaadin.swingkit.core.SwingVaadinConsts;
import com.vaadin.swingkit.core.VaadinSwingEvent;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This is the base abstract class that will be extended to create remote embedded browser panels.
 * The implementations are responsible to extend this class and have a Proxy to handle all the directive to
 * the remote client and to access methods exposed.
 */

public abstract class JVaadinPanel extends JPanel implements VaadinEventNotifier { //NOSONAR

    private final Map<String, List<VaadinEventListener>> listeners = new HashMap<>(); //NOSONAR

    /**
     * Kept in a field so clearListeners can re-add this same instance, and addEventListener's
     * duplicate check recognises it.
     */
    private final VaadinEventListener detachEventListener = event -> ready = false;

    private final VaadinEventListener attachEventListener = event -> ready = true;

    /**
     * Shows the event's "content" parameter in a dialog. A network exception also sends the
     * browser to notreachableerror.html.
     */
    private final VaadinEventListener defaultExceptionHandler = event -> {
        JOptionPane.showMessageDialog(this, event.getParams().get("content"));
        if (SwingKitException.NETWORK_EXCEPTION.equals(event.getParams().get("type"))) {
            navigateTo(SwingVaadinConsts.NETWORK_ERROR_PAGE);
        }
    };

    /**
     * Default constructor of a VaadinPanel.
     */
    protected JVaadinPanel() {
        super(new BorderLayout());

        // Registered in the constructor so isReady follows attach and detach events from the first
        // event on.
        addEventListener(EventType.ATTACH, attachEventListener);
        addEventListener(EventType.DETACH, detachEventListener);
        // Like the bridge listeners, registered at most once, because addEventListener skips
        // listeners already in the list.
        addDefaultExceptionHandler();
    }

    /**
     * Can execute arbitrary js code.
     * This method is called by the proxy every time it needs to execute some js code.
     *
     * @param script The js code to execute
     */
    protected abstract void executeJs(String script);

    /**
     * Returns a wrapper for executing JVM methods in the remote embedded browser
     * @param swingVaadinInterface interface to cast to
     * @return proxy that implements the given interface
     * @param <T> interface type
     */
    public <T extends SwingVaadinCallable> T as(Class<T> swingVaadinInterface) {
        // Each call builds a new proxy bound to this panel. Checked reflection failures are
        // rethrown unchecked.
        try {
            return VaadinPanelProxyBuilder
                    .getInstance().newSwingVaadinInterface(this, swingVaadinInterface);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Stays false until an attach-bridge event fires.
     */
    protected boolean ready = false; //NOSONAR

    /**
     * @return true if an attach event is received false if a detach event has been received
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * Reload the HTML in the remote embedded browser
     */
    public abstract void reload();

    /**
     * Sets the name - useful for debugging
     * @param name the new name
     */
    @Override
    public void setName(String name) {
        super.setName(name);
        // The name is applied to both the Swing component and the browser.
        setBrowserName(name);
    }

    /**
     * Sets the name of the remote embedded browser
     * @param name the new name
     */
    protected abstract void setBrowserName(String name);

    /**
     * Performs a navigation directed to a certain URL
     * @param url target URL
     */
    protected abstract void navigateTo(String url);

    /**
     * This add the listener that handles generic exceptions
     */
    public void addDefaultExceptionHandler() {
        addEventListener(EventType.EXCEPTION, defaultExceptionHandler);
    }

    /**
     * This removes the default exception handler
     */
    public void removeDefaultExceptionHandler() {
        removeEventListener(EventType.EXCEPTION, defaultExceptionHandler);
    }

    /**
     * Get listeners
     * @return listeners
     */
    @Override
    public Map<String, List<VaadinEventListener>> getListeners() {
        return listeners;
    }

    /**
     * This re-add the attach and detach listeners in case the client clear all listeners
     *
     * @param eventType event type
     */
    @Override
    public void clearListeners(String eventType) {
        // Clears the type, then restores the bridge listener for that type so ready tracking
        // survives. Other types stay empty. eventType must not be null.
        VaadinEventNotifier.super.clearListeners(eventType);

        if (eventType.equals(EventType.ATTACH)) {
            addEventListener(EventType.ATTACH, attachEventListener);
        } else if (eventType.equals(EventType.DETACH)) {
            addEventListener(EventType.DETACH, detachEventListener);
        }
    }

    /**
     * This re-add the attach and detach listeners in case the client clear all listeners
     * */
    @Override
    public void clearListeners() {
        // The bridge listeners are restored, but the default exception handler is not. Call
        // addDefaultExceptionHandler to get it back.
        VaadinEventNotifier.super.clearListeners();
        addEventListener(EventType.ATTACH, attachEventListener);
        addEventListener(EventType.DETACH, detachEventListener);
    }
}

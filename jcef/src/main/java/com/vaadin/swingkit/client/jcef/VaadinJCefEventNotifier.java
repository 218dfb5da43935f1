/*
 * Routes browser queries to Swing panels. Each CefBrowser is mapped to its panel by addPanel, and
 * onQuery looks the panel up, decodes the request into a VaadinSwingEvent and fires it on that
 * panel. Queries from unknown or hidden panels are answered with an empty result and dropped. On
 * the event dispatch thread, onQuery waits while a helper thread fires the event; on any other
 * thread the event is queued for the event thread.
 */
package com.vaadin.swingkit.client.jcef;

import com.vaadin.swingkit.client.JVaadinPanel;
import com.vaadin.swingkit.core.InvocationUtils;
import com.vaadin.swingkit.core.VaadinSwingEvent;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefMessageRouterHandlerAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class VaadinJCefEventNotifier extends CefMessageRouterHandlerAdapter {
    private final Logger log = LoggerFactory.getLogger(VaadinJCefEventNotifier.class);
    /**
     * Keyed by browser instance, so a second addPanel call for the same browser replaces the
     * earlier panel.
     */
    private final Map<CefBrowser, JVaadinPanel> lookup = new ConcurrentHashMap<>();

    @Override
    public boolean onQuery(CefBrowser cefBrowser, CefFrame cefFrame, long query_id, String request, boolean persistent,
                           CefQueryCallback cefQueryCallback) {
        log.info("Event Encoded Received: {}", request);
        JVaadinPanel panel = lookup.get(cefBrowser);
        // An unknown browser or a hidden panel still returns true, so the query counts as handled,
        // is answered and is not passed on.
        if(panel == null) {
            log.warn("An action event was emitted from a CefBrowser, however, could not find panel in lookup table");
            cefQueryCallback.success("");
            return true;
        }

        if(!panel.isVisible()) {
            log.trace("Action event from an invisible panel");
            cefQueryCallback.success("");
            return true;
        }

        try {
            VaadinSwingEvent event = InvocationUtils.decode(request);
            // On the event thread the handler waits for the listeners to finish. Entering a
            // secondary loop keeps other Swing events dispatching in the meantime, so work a
            // listener posts to the event thread can still run.
            if (SwingUtilities.isEventDispatchThread()) {
                SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
                new Thread(() -> {
                    try {
                        log.trace("Firing event: {} on Panel {}", event.getType(), panel.getName() == null ? panel.toString() : panel.getName());
                        panel.fireEvent(event);
                    } finally {
                        // Exits even when a listener throws, so the event thread always leaves the loop.
                        loop.exit();
                    }
                }).start();
                // Blocks until the helper thread calls loop.exit.
                loop.enter();
            } else {
                // Off the event thread the event is only queued, so the browser gets its answer
                // before the listeners have run.
                log.debug("Before firing event: {} on Panel {}", event.getType(), panel.getName() == null ? panel.toString() : panel.getName());
                SwingUtilities.invokeLater(() -> {
                    panel.fireEvent(event);
                    log.trace("Firing event: {} on Panel {}", event.getType(), panel.getName() == null ? panel.toString() : panel.getName());
                });
            }
            cefQueryCallback.success("");
            return true;
        } catch (Exception e) {
            // An exception raised here, such as from decoding, returns false without calling the
            // callback, so the query is left unhandled by this handler.
            log.info("Event processing failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Must be called before the browser sends queries, or they fall into the missing-panel branch
     * of onQuery.
     */
    void addPanel(CefBrowser browser, JCefJVaadinPanel panel) {
        this.lookup.put(browser, panel);
    }
}

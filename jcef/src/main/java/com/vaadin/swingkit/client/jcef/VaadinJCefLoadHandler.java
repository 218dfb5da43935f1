/*
 * Turns page load failures of JCEF browsers into Swing events on the panel that shows them. The
 * builder registers each browser and panel pair through addPanel. onLoadError logs the failure,
 * looks up the panel and, if it is visible, fires an EXCEPTION event on the Swing event thread.
 */
package com.vaadin.swingkit.client.jcef;

import com.vaadin.swingkit.client.JVaadinPanel;
import com.vaadin.swingkit.core.EventType;
import com.vaadin.swingkit.core.SwingKitException;
import com.vaadin.swingkit.core.VaadinSwingEventBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.handler.CefLoadHandler;
import org.cef.handler.CefLoadHandlerAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class VaadinJCefLoadHandler extends CefLoadHandlerAdapter {

    private final Logger log = LoggerFactory.getLogger(VaadinJCefLoadHandler.class);

    /**
     * Keyed by browser, because CEF callbacks carry only the browser. Entries are added here but
     * never removed in this class.
     */
    private final Map<CefBrowser, JVaadinPanel> lookup = new ConcurrentHashMap<>();

    @Override
    public void onLoadError(CefBrowser browser, CefFrame frame, CefLoadHandler.ErrorCode errorCode,
                            String errorText, String failedUrl) {
        log.error("Error Loading URL " + failedUrl + " - " + errorText + ": " + errorCode.getCode());
        JVaadinPanel panel = lookup.get(browser);
        if (panel == null) {
            log.error("An error was received from a CefBrowser, however, could not find panel in lookup table");
        } else {
            // A hidden panel gets no event; the failure only appears in the logs.
            if (!panel.isVisible()) {
                log.trace("Error from an invisible panel, listeners were not notified.");
            } else {
                // invokeLater moves fireEvent onto the Swing event thread, because CEF invokes
                // this callback from its own thread.
                SwingUtilities.invokeLater(() -> {
                    VaadinSwingEventBuilder eventBuilder = new VaadinSwingEventBuilder(EventType.EXCEPTION);
                    // The content text repeats the logged details: failed URL, error text and
                    // numeric error code.
                    eventBuilder.addParam("content", String.format("Error loading URL %s - %s: %d", failedUrl, errorText, errorCode.getCode()));
                    eventBuilder.addParam("type", SwingKitException.NETWORK_EXCEPTION);
                    panel.fireEvent(eventBuilder.build());
                });
            }
        }
    }

    /**
     * Registering the same browser again replaces its earlier panel.
     */
    public void addPanel(CefBrowser browser, JCefJVaadinPanel panel) {
        lookup.put(browser, panel);
    }
}

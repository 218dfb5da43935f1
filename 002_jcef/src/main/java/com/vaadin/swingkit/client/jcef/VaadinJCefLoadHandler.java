package com.vaadin.swingkit.client.jcef;

import com.vaadin.swingkit.client.JVaadinPanel;
import com.vaadin.swingkit.core.SwingKitException;
import com.vaadin.swingkit.core.VaadinSwingEvent;
import com.vaadin.swingkit.core.VaadinSwingEventBuilder;

import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.handler.CefLoadHandler;
import org.cef.handler.CefLoadHandlerAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns page load errors into "exception" events of type NETWORK_EXCEPTION on the panel that owns
 * the browser.
 */
class VaadinJCefLoadHandler extends CefLoadHandlerAdapter {
    private final Logger log = LoggerFactory.getLogger(VaadinJCefLoadHandler.class);
    private final Map<CefBrowser, JVaadinPanel> lookup = new HashMap<>();

    @Override
    public void onLoadError(CefBrowser browser, CefFrame frame, CefLoadHandler.ErrorCode errorCode, String errorText, String failedUrl) {
        log.info("Error Loading URL " + failedUrl + " - " + errorText + ": " + errorCode.getCode());

        JVaadinPanel panel = lookup.get(browser);
        // Errors from unknown browsers or hidden panels are only logged.
        if(panel == null) {
            log.warn("An error was received from a CefBrowser, however, could not find panel in lookup table");
            return;
        }

        if(!panel.isVisible()) {
            log.trace("Error from an invisible panel");
            return;
        }

        // Built and fired on the EDT; content reads "Error loading URL <failedUrl> - <errorText>:
        // <code>".
        SwingUtilities.invokeLater(() -> {
            VaadinSwingEventBuilder eventBuilder = new VaadinSwingEventBuilder("exception");
            eventBuilder.addParam("content", String.format("Error loading URL %s - %s: %d", failedUrl, errorText, errorCode.getCode()));
            eventBuilder.addParam("type", SwingKitException.NETWORK_EXCEPTION);
            VaadinSwingEvent exceptionEvent = eventBuilder.build();
            panel.fireEvent(exceptionEvent);
        });
    }

    public void addPanel(CefBrowser browser, JCefJVaadinPanel panel) {
        this.lookup.put(browser, panel);
    }
}

package com.vaadin.swingkit.client.jcef;

import com.vaadin.swingkit.client.SwingVaadinClient;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefMessageRouterHandlerAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every vaadinQuery message is passed whole to the requests manager as a response and is always
 * reported as handled and answered.
 */
class VaadinQueryMessageHandler extends CefMessageRouterHandlerAdapter {
    private final Logger log = LoggerFactory.getLogger(VaadinQueryMessageHandler.class);

    @Override
    public boolean onQuery(CefBrowser browser, CefFrame frame, long query_id, String request, boolean persistent,
            CefQueryCallback callback) {
        log.info("Callback: {}", request);
        SwingVaadinClient.getRequestsManager().registerResponse(request);
        callback.success("");

        return true;
    }
}

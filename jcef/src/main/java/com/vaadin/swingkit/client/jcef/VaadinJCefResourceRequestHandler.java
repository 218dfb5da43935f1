/*
 * Intercepts requests whose URL ends with the network-error page path, with or without a trailing
 * slash, and serves the local error page with the browser's current URL as the reload target.
 * Returning null leaves every other request to default loading.
 */
package com.vaadin.swingkit.client.jcef;

import com.vaadin.swingkit.core.SwingVaadinConsts;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.handler.CefResourceHandler;
import org.cef.handler.CefResourceRequestHandlerAdapter;
import org.cef.network.CefRequest;

class VaadinJCefResourceRequestHandler extends CefResourceRequestHandlerAdapter {
    @Override
    public CefResourceHandler getResourceHandler(CefBrowser browser, CefFrame frame, CefRequest request) {
        if(request.getURL().endsWith(SwingVaadinConsts.NETWORK_ERROR_PAGE) || request.getURL().endsWith(SwingVaadinConsts.NETWORK_ERROR_PAGE + "/")) {
            return new VaadinJCefResourceHandler(browser.getURL());
        }
        return null;
    }
}

/*
 * Gives each resource request, whether navigation or download, a new
 * VaadinJCefResourceRequestHandler, which decides if the error page is served locally; the other
 * arguments are ignored.
 */
package com.vaadin.swingkit.client.jcef;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.handler.CefRequestHandlerAdapter;
import org.cef.handler.CefResourceRequestHandler;
import org.cef.misc.BoolRef;
import org.cef.network.CefRequest;

class VaadinJCefRequestHandler extends CefRequestHandlerAdapter {

    @Override
    public CefResourceRequestHandler getResourceRequestHandler(CefBrowser browser, CefFrame frame, CefRequest request, boolean isNavigation, boolean isDownload, String requestInitiator, BoolRef disableDefaultHandling) {
        return new VaadinJCefResourceRequestHandler();
    }
}

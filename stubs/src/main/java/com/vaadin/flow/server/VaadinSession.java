/* Stand-in for the web framework class of this name, not the framework itself: only what this project calls. */
package com.vaadin.flow.server;

public class VaadinSession {

    private final WebBrowser browser;
    private ErrorHandler errorHandler;

    public VaadinSession(WebBrowser browser) {
        this.browser = browser;
    }

    public WebBrowser getBrowser() {
        return browser;
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }
}

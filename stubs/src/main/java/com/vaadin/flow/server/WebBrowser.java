/* Stand-in for the web framework class of this name, not the framework itself: only what this project calls. */
package com.vaadin.flow.server;

public class WebBrowser {
    private final String userAgent;

    public WebBrowser(String userAgent) {
        this.userAgent = userAgent;
    }

    /** The page request's User-Agent, as the browser sent it. */
    public String getBrowserApplication() {
        return userAgent;
    }
}

/*
 * Builds the JavaScript for JxBrowser, where the hook is a vaadinQuery method on a
 * window.vaadinQuery object, called with the encoded response as its only argument.
 */
package com.vaadin.swingkit.server;

public class JxBrowserSwingJavascriptResponse extends SwingJavascriptResponse {

    public JxBrowserSwingJavascriptResponse() {
    }

    @Override
    public String getCheckDefinedJS() {
        return "return typeof window.vaadinQuery.vaadinQuery === 'function'";
    }

    @Override
    public String getQueryJS() {
        return "window.vaadinQuery.vaadinQuery('" + this.encodedResponse + "');";
    }

    public String getBrowserName() {
        return "JxBrowser";
    }
}

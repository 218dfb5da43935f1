/*
 * JavaScript snippets for one embedded browser: a definedness check and a call.
 */
package com.vaadin.swingkit.server;

public interface EmbeddedBrowserJSCaller {

    public String getCheckDefinedJS();

    public String getQueryJS();

    public String getBrowserName();
}

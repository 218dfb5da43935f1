/*
 * Builds the JavaScript for JxBrowser, where the hook is a vaadinActionQuery method on a
 * window.vaadinActionQuery object, called directly with the encoded event.
 */
package com.vaadin.swingkit.server;

class JxBrowserEventEmitter extends EventEmitter {

    public JxBrowserEventEmitter() {
    }

    @Override
    public String getCheckDefinedJS() {
        return "return typeof window.vaadinActionQuery.vaadinActionQuery === 'function'";
    }

    @Override
    public String getQueryJS() {
        return "window.vaadinActionQuery.vaadinActionQuery('" + this.encodedEvent + "');";
    }

    public String getBrowserName() {
        return "JxBrowser";
    }
}

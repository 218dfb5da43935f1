/*
 * Builds the JavaScript that JCef runs to test for and call window.vaadinActionQuery, passing the
 * encoded event as the request.
 */
package com.vaadin.swingkit.server;

class JCefEventEmitter extends EventEmitter {

    public JCefEventEmitter() {
    }

    @Override
    public String getCheckDefinedJS() {
        return "return typeof window.vaadinActionQuery === 'function'";
    }

    @Override
    public String getQueryJS() {
        // The callbacks are empty, so nothing on the page reacts to the outcome of the event.
        return "window.vaadinActionQuery({request: '" + this.encodedEvent + "',\n" +
                "  persistent: false,\n" +
                "  onSuccess: function(response) {},\n" +
                "  onFailure: function(error_code, error_message) {} });";
    }

    public String getBrowserName() {
        return "JCef";
    }
}

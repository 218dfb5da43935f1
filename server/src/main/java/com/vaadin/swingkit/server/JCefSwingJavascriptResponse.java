/*
 * Builds the JavaScript that JCef runs to test for and call window.vaadinQuery, sending the
 * encoded response as the request with empty success and failure callbacks.
 */
package com.vaadin.swingkit.server;

public class JCefSwingJavascriptResponse extends SwingJavascriptResponse {

    public JCefSwingJavascriptResponse() {
    }

    @Override
    public String getCheckDefinedJS() {
        // The script yields true only once the page has defined the function.
        return "return typeof window.vaadinQuery === 'function'";
    }

    @Override
    public String getQueryJS() {
        return "window.vaadinQuery({request: '" + this.encodedResponse + "',\n" +
                "persistent: false,\n" +
                "onSuccess: function(response) { },\n" +
                "onFailure: function(error_code, error_message) {} });";
    }

    public String getBrowserName() {
        return "JCef";
    }
}

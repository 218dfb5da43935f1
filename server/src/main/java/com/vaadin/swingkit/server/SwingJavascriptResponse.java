/*
 * Produces the script that delivers an encoded invocation response to the Swing side. It stores
 * the response in encodedResponse and starts an asynchronous check for the browser's query
 * function. It then returns the subclass's query script for the caller to run.
 */
package com.vaadin.swingkit.server;

import com.vaadin.flow.component.UI;
import com.vaadin.swingkit.core.EmbeddedBrowserException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SwingJavascriptResponse implements EmbeddedBrowserJSCaller {
    private final static Logger log = LoggerFactory.getLogger(SwingJavascriptResponse.class);

    String encodedResponse;

    public String generateResponseJS(String encodedResponse) throws EmbeddedBrowserException {

        this.encodedResponse = encodedResponse;

        // The callback runs only after the browser answers, so the query script is returned
        // whether or not the check later passes.
        UI.getCurrent().getPage().executeJs(getCheckDefinedJS()).then(value -> {
            if (value.asBoolean()) {
                log.info("Fired Vaadin2Swing Syncronized Response through " + getBrowserName() + " function");

            } else {
                String errorMessage = "No Swing "
                        + getBrowserName()
                        + " context available.";
                log.error(errorMessage);
                // Thrown inside the callback, so it never reaches the caller of
                // generateResponseJS.
                throw new RuntimeException(errorMessage);
            }
        });

        return getQueryJS();

    }
}

/*
 * Sends an event from the server to the Swing side through the page. The event is encoded into
 * encodedEvent first, then a check script from the subclass runs in the browser. If the browser
 * answers true, the subclass's query script runs as a second page call. Subclasses supply the
 * check script, the query script and the browser name.
 */
package com.vaadin.swingkit.server;

import com.vaadin.flow.component.UI;
import com.vaadin.swingkit.core.EmbeddedBrowserException;
import com.vaadin.swingkit.core.InvocationUtils;
import com.vaadin.swingkit.core.VaadinSwingEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EventEmitter implements EmbeddedBrowserJSCaller {

    private final static Logger log = LoggerFactory.getLogger(EventEmitter.class);

    /**
     * Set by emit before either script is requested.
     */
    String encodedEvent;

    public void emit(VaadinSwingEvent event) throws EmbeddedBrowserException {
        try {
            // An encoding failure surfaces as an EmbeddedBrowserException with a fixed message,
            // and the cause is only logged.
            encodedEvent = InvocationUtils.encode(event);
        } catch (Exception e) {
            log.error("Error encoding Event", e);
            throw new EmbeddedBrowserException("Error encoding Event");
        }
        try {
            // The check runs asynchronously, so the then callback runs after emit has returned,
            // and this try catches only failures in sending the check.
            UI.getCurrent().getPage().executeJs(getCheckDefinedJS()).then(value -> {
                if (value.asBoolean()) {
                    log.info("Fired Vaadin2Swing Event through " + getBrowserName() + " function");

                    // The query script is sent only once the check has answered true.
                    UI.getCurrent().getPage().executeJs(getQueryJS());

                } else {
                    String errorMessage = "No Swing "
                            + getBrowserName()
                            + " context available.";
                    // A false answer is only logged, and the caller is not told.
                    log.error(errorMessage);
                }
            });
        } catch (Exception e) {
            String errorMessage = "Error emitting Event, check Swing " + getBrowserName() + " context available";
            log.error(errorMessage, e);
            throw new EmbeddedBrowserException(errorMessage);
        }
    }
}

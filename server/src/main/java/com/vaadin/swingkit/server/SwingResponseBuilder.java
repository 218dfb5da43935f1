/*
 * Builds the script that answers one invocation. origin and result are set fluently, and buildJS
 * wraps them in an InvocationResponse, encodes it and passes it to a browser-specific
 * SwingJavascriptResponse. The browser and its response class are fixed once in the constructor
 * from the session's user agent. The fields stay mutable, so one builder serves many invocations.
 */
package com.vaadin.swingkit.server;

import com.vaadin.flow.component.UI;
import com.vaadin.swingkit.core.InvocationResponse;
import com.vaadin.swingkit.core.InvocationUtils;
import com.vaadin.swingkit.core.MethodInvocation;
import com.vaadin.swingkit.core.SwingVaadinConsts;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SwingResponseBuilder {

    private final Logger log = LoggerFactory.getLogger(SwingResponseBuilder.class);

    /**
     * Kept between buildJS calls until origin or result replaces them.
     */
    private MethodInvocation origin;
    private Object result;
    private final SwingVaadinConsts.UserAgent userAgent;
    private final SwingJavascriptResponse response;

    SwingResponseBuilder() {
        // Starts empty, and origin must be set before buildJS.
        this(null, null);
    }

    SwingResponseBuilder(MethodInvocation origin, Object result) throws NoEmbeddedBrowserException {
        this.origin = origin;
        this.result = result;
        this.userAgent = SwingVaadinConsts.UserAgent.getFromName(UI.getCurrent().getSession().getBrowser().getBrowserApplication());
        // A browser that is not embedded fails construction with NoEmbeddedBrowserException.
        if (userAgent == null)
            throw new NoEmbeddedBrowserException();

        log.info("User Agent " + userAgent.getName());

        // JCef and JxBrowser each get their own response class, so the same payload is wrapped in
        // a different script per browser.
        if (userAgent.equals(SwingVaadinConsts.UserAgent.JCEFBROWSER_AGENT)) {
            this.response = new JCefSwingJavascriptResponse();
        } else if (userAgent.equals(SwingVaadinConsts.UserAgent.JXBROWSER_AGENT)) {
            this.response = new JxBrowserSwingJavascriptResponse();
        } else {
            throw new NoEmbeddedBrowserException();
        }
    }

    SwingResponseBuilder origin(MethodInvocation origin) {
        this.origin = origin;
        return this;
    }

    SwingResponseBuilder result(Object result) {
        this.result = result;
        return this;
    }

    String buildJS() {
        // The response id and return type come from the origin, so there is nothing to answer
        // without it.
        if (origin == null) {
            throw new IllegalStateException("Cannot build JS call without an origin value.");
        }
        InvocationResponse ir = new InvocationResponse();
        // The response id equals the invocation's id, which the tests check.
        ir.setId(origin.getId());
        // The declared return type name, such as "java.lang.String" for greet.
        ir.setClassType(origin.getMethodDescription().getReturnType());
        // May be a plain value or an exception object.
        ir.setData(result);
        log.trace("Built response {}", ir);
        try {
            String encodedResponse = InvocationUtils.encode(ir);
            log.debug("User Agent {}", userAgent.getName());
            return response.generateResponseJS(encodedResponse);
        } catch (Exception e) {
            String errorMessage = "Error building JS response.";
            log.trace(errorMessage, e);
            // Any encoding or script failure becomes an IllegalStateException that keeps the
            // cause.
            throw new IllegalStateException(errorMessage, e);
        }
    }
}

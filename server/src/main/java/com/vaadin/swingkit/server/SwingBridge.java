/*
 * Server component that the Swing side calls into. invoke decodes an invocation under a class
 * filter and resolves it through the handlers registered in setup. It then sends back a script
 * that carries the result or the thrown exception. A response builder exists only when the
 * session's browser application is a known embedded browser. In that case attaching and detaching
 * also emit attach and detach events to Swing.
 */
package com.vaadin.swingkit.server;

import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ClientCallable;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.HasElement;
import com.vaadin.flow.component.HasEnabled;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.dependency.JsModule;
import com.vaadin.flow.component.littemplate.LitTemplate;
import com.vaadin.flow.component.page.Page;
import com.vaadin.swingkit.core.EventType;
import com.vaadin.swingkit.core.HandledInvocations;
import com.vaadin.swingkit.core.InvocationUtils;
import com.vaadin.swingkit.core.MethodInvocation;
import com.vaadin.swingkit.core.SwingVaadinConsts;
import com.vaadin.swingkit.core.SwingVaadinInvocation;
import com.vaadin.swingkit.core.VaadinSwingEvent;

import java.io.ObjectInputFilter;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This component is mandatory for Vaadin to Java communication.
 */
@Tag(SwingVaadinConsts.SWING_BRIDGE_TAGNAME)
@JsModule("./vaadin-bridge.ts")
public class SwingBridge extends LitTemplate {

    private final Logger log = LoggerFactory.getLogger(SwingBridge.class);
    // java invocation handled internally
    private final HandledInvocations invocations;

    /**
     * Null outside an embedded browser, so invoke there fails inside its try, is logged, and sends
     * nothing.
     */
    private final SwingResponseBuilder responseBuilder;

    // Any client can send an invocation: only the protocol's classes and plain JDK values are read from it
    private static final ObjectInputFilter INVOCATION_CLASSES = ObjectInputFilter.Config.createFilter(
            "com.vaadin.swingkit.core.*;java.lang.*;java.util.*;java.time.*;java.math.*;!*");

    static {
        // Runs once at class initialisation, and if it throws, every later use of the class fails
        // with ExceptionInInitializerError.
        LicenseHelper.checkLicense();
    }

    SwingBridge() {
        this.invocations = new VaadinHandledInvocations();
        // The user agent is read once, at construction.
        if (isSwingRendered()) {
            this.responseBuilder = new SwingResponseBuilder();
        } else {
            this.responseBuilder = null;
        }
        // The handler map has to exist before setup registers into it.
        setup();
    }

    private void setup() {
        // Swing interface methods ( JComponent )
        // setEnabled( boolean )
        invocations.register("javax.swing.JComponent", "void", "setEnabled", new String[]{"boolean"}, new SwingVaadinInvocation() {
            @Override
            public Object invoke(MethodInvocation invocation) {
                log.debug("Invoking: " + invocation);
                // Walks the active router targets and applies the value only to the first one that
                // implements HasEnabled, such as GreetingView in the tests.
                List<HasElement> targets = UI.getCurrent().getInternals().getActiveRouterTargetsChain();
                for (HasElement target : targets) {
                    if (target instanceof HasEnabled) {
                        ((HasEnabled) target).setEnabled((Boolean) invocation.getArgValues()[0]);
                        break;
                    }
                }
                // The method is void, so the response carries null.
                return null;
            }
        });
    }

    @Override
    protected void onAttach(AttachEvent attachEvent) {
        if (isSwingRendered()) {
            EventEmitter emitter = EventEmitterFactory.newEventEmitter();
            // Emitting depends on the check script succeeding, so an attach event can be dropped
            // if the page lacks the function.
            emitter.emit(new VaadinSwingEvent(EventType.ATTACH));
        }
    }

    @Override
    protected void onDetach(DetachEvent detachEvent) {
        if (isSwingRendered()) {
            EventEmitter emitter = EventEmitterFactory.newEventEmitter();
            emitter.emit(new VaadinSwingEvent(EventType.DETACH));
        }
    }

    private boolean isSwingRendered() {
        SwingVaadinConsts.UserAgent userAgent = SwingVaadinConsts.UserAgent
                .getFromName(UI.getCurrent().getSession().getBrowser().getBrowserApplication());
        // Null means the browser application name is not a known embedded browser, for example
        // "Mozilla/5.0".
        return userAgent != null;
    }

    @ClientCallable
    public void invoke(String invocation) {
        Page page = UI.getCurrent().getPage();
        MethodInvocation mi = null;
        try {
            // A class outside the filter makes decode throw, so mi stays null and no response is
            // sent.
            mi = InvocationUtils.decode(invocation, INVOCATION_CLASSES);
            log.info("Recieved method invocation: {}", mi);
            // resolving the invocation
            Object result = invocations.invoke(mi);
            // creating the response model
            String responseJs = responseBuilder.origin(mi).result(result).buildJS();
            // responding to the client
            log.info("Sending response " + responseJs);
            // The builder is reused, so origin and result are replaced on every call.
            page.executeJs(responseJs);
        } catch (Exception ex) {
            log.error("Error invoking method in swing bridge.", ex);
            // An invocation that was read gets the failure as its response, as Swing has a caller waiting for it
            if (mi != null && responseBuilder != null) {
                // The exception object itself becomes the response data, so the Swing caller
                // receives for example the IllegalArgumentException and its message.
                page.executeJs(responseBuilder.origin(mi).result(ex).buildJS());
            }
        }
    }

    @ClientCallable
    public String ping() {
        log.info("Pong");
        // A fixed answer that lets the client check that the bridge responds.
        return "Pong";
    }

}

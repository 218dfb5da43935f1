/*
 * Checks that UIs opened with the JCefBrowser or JxBrowser user agent are treated as rendered in
 * Swing. It covers three things: each navigation to the greeting route gets exactly one bridge,
 * the session error handler is set, and server errors reach the page as "exception" events.
 */
package com.vaadin.swingkit.server;

import static com.vaadin.swingkit.server.StandInHost.LISTENER;
import static com.vaadin.swingkit.server.StandInHost.bridges;
import static com.vaadin.swingkit.server.StandInHost.open;
import static com.vaadin.swingkit.server.StandInHost.payload;
import static com.vaadin.swingkit.server.StandInHost.scripts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.page.PendingJavaScriptResult;
import com.vaadin.flow.server.ErrorEvent;
import com.vaadin.swingkit.core.VaadinSwingEvent;
import com.vaadin.swingkit.server.StandInHost.GreetingView;
import com.vaadin.swingkit.server.StandInHost.PlainView;

import java.util.List;

import org.junit.jupiter.api.Test;

class SwingServiceInitListenerTest {

    @Test
    void bridgeRoutesGetExactlyOneBridgeAndOthersNone() throws Exception {
        UI ui = open("JCefBrowser", GreetingView.class, true);
        SwingBridge first = bridges(ui).get(0);
        assertEquals(1, bridges(ui).size());

        ui.navigate(GreetingView.class);
        assertEquals(1, bridges(ui).size());
        // Navigating again removes the old route target and adds a new instance, so the bridge is
        // replaced rather than reused.
        assertNotSame(first, bridges(ui).get(0));

        ui.navigate(PlainView.class);
        assertTrue(bridges(ui).isEmpty());
        assertTrue(bridges(open("JCefBrowser", PlainView.class, true)).isEmpty());
    }

    @Test
    void listenerHandlesErrorsOnlyWhenRenderedInSwing() throws Exception {
        assertSame(LISTENER, open("JCefBrowser", GreetingView.class, true).getSession().getErrorHandler());
        assertSame(LISTENER, open("JxBrowser", GreetingView.class, true).getSession().getErrorHandler());
        // An ordinary browser user agent leaves the session's error handler unset.
        assertNull(open("Mozilla/5.0", GreetingView.class, true).getSession().getErrorHandler());
    }

    @Test
    void errorsReachSwingAsExceptionEvents() throws Exception {
        UI ui = open("JCefBrowser", GreetingView.class, true);
        // Drains the calls queued while opening, so the next takePending holds only what the error
        // produced.
        ui.getPage().takePending();
        LISTENER.error(new ErrorEvent(new IllegalStateException("broken")));

        List<PendingJavaScriptResult> check = ui.getPage().takePending();
        // The lambda serves as a JsonValue whose asBoolean returns true. The event script is
        // expected to be queued once this first call has been answered.
        check.get(0).complete(() -> true);
        VaadinSwingEvent event = payload(scripts(ui.getPage().takePending()).get(0));
        assertEquals("exception", event.getType());
        // Content carries the exception's class name, not its message "broken".
        assertEquals("java.lang.IllegalStateException", event.getParams().get("content"));
    }
}

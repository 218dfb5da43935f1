/*
 * Drives SwingBridge through StandInHost in the same order a Swing host does. It covers a
 * setEnabled call from Swing, the answers to greet in each embedded browser's script form, and the
 * class filter on incoming invocations. It also covers attach and detach events gated on the check
 * script, and embedded-browser detection. Each test reads the scripts the page queued and decodes
 * their payloads to check what Swing would receive.
 */
package com.vaadin.swingkit.server;

import static com.vaadin.swingkit.server.StandInHost.bridges;
import static com.vaadin.swingkit.server.StandInHost.open;
import static com.vaadin.swingkit.server.StandInHost.payload;
import static com.vaadin.swingkit.server.StandInHost.scripts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.page.PendingJavaScriptResult;
import com.vaadin.swingkit.core.InvocationResponse;
import com.vaadin.swingkit.core.InvocationUtils;
import com.vaadin.swingkit.core.MethodInvocation;
import com.vaadin.swingkit.core.VaadinSwingEvent;
import com.vaadin.swingkit.server.StandInHost.Greeter;
import com.vaadin.swingkit.server.StandInHost.GreetingView;
import com.vaadin.swingkit.server.StandInHost.PlainView;

import java.io.File;
import java.util.List;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

class SwingBridgeTest {

    private static GreetingView view(UI ui) {
        // The first active router target is the route view itself.
        return (GreetingView) ui.getInternals().getActiveRouterTargetsChain().get(0);
    }

    /** Calls greet as the Swing side does and returns the script that answers it. */
    private static String greet(UI ui, String name, MethodInvocation invocation) throws Exception {
        invocation.setArgValues(new Object[] {name});
        // Clearing earlier scripts first means only this call's scripts are counted.
        ui.getPage().takePending();
        bridges(ui).get(0).invoke(InvocationUtils.encode(invocation));
        List<String> sent = scripts(ui.getPage().takePending());
        // One call queues two scripts, the response check and then the query script, and the
        // answer is the second.
        assertEquals(2, sent.size());
        return sent.get(1);
    }

    @Test
    void setEnabledFromSwingDisablesTheRouteView() throws Exception {
        UI ui = open("JCefBrowser", GreetingView.class, true);
        // The encoded invocation names JComponent.setEnabled, which matches the handler registered
        // in setup.
        bridges(ui).get(0).invoke(InvocationUtils.encode(JComponent.class.getMethod("setEnabled", boolean.class),
                new Object[] {false}));
        assertFalse(view(ui).isEnabled());
    }

    @Test
    void viewAnswersInTheBrowsersForm() throws Exception {
        UI ui = open("JCefBrowser", GreetingView.class, true);
        MethodInvocation invocation = InvocationUtils.create(Greeter.class.getMethod("greet", String.class), null);

        String answer = greet(ui, "Ann", invocation);
        // JCef receives the payload inside an object literal.
        assertTrue(answer.startsWith("window.vaadinQuery({request: '"));
        InvocationResponse response = payload(answer);
        assertEquals(invocation.getId(), response.getId());
        // The return type comes from Greeter.greet's declaration.
        assertEquals("java.lang.String", response.getClassType());
        assertEquals("Hello Ann", response.getData());

        // The empty name's exception comes back as the response data.
        response = payload(greet(ui, "", invocation));
        assertEquals("No name", ((IllegalArgumentException) response.getData()).getMessage());

        // JxBrowser receives the payload as a plain string argument to a nested function.
        answer = greet(open("JxBrowser", GreetingView.class, true), "Bo", invocation);
        assertTrue(answer.startsWith("window.vaadinQuery.vaadinQuery('"));
        assertEquals("Hello Bo", ((InvocationResponse) payload(answer)).getData());

        assertEquals("Pong", bridges(ui).get(0).ping());
    }

    @Test
    void onlyTheInvocationsOwnClassesAndPlainJdkValuesAreRead() throws Exception {
        UI ui = open("JCefBrowser", GreetingView.class, true);
        ui.getPage().takePending();
        // java.io.File is outside the filter, so decoding fails and nothing at all is queued.
        bridges(ui).get(0).invoke(InvocationUtils.encode(Greeter.class.getMethod("greet", String.class),
                new Object[] {new File("Ann")}));
        assertTrue(ui.getPage().takePending().isEmpty());
    }

    @Test
    void attachAndDetachAreSentOnlyWhenThePageCanTakeThem() throws Exception {
        UI ui = open("JCefBrowser", GreetingView.class, true);
        List<PendingJavaScriptResult> check = ui.getPage().takePending();
        // Opening the page queues only the check, and the attach event follows once the check
        // completes true.
        assertEquals(List.of("return typeof window.vaadinActionQuery === 'function'"), scripts(check));
        check.get(0).complete(() -> true);
        String sent = scripts(ui.getPage().takePending()).get(0);
        assertTrue(sent.startsWith("window.vaadinActionQuery({request: '"));
        assertEquals("attach-bridge", ((VaadinSwingEvent) payload(sent)).getType());

        // Leaving the @Bridge route removes the bridge, which sends the detach event.
        ui.navigate(PlainView.class);
        check = ui.getPage().takePending();
        check.get(0).complete(() -> true);
        assertEquals("detach-bridge", ((VaadinSwingEvent) payload(scripts(ui.getPage().takePending()).get(0))).getType());

        ui.navigate(GreetingView.class);
        // A false check answer means no event script is queued.
        ui.getPage().takePending().get(0).complete(() -> false);
        assertTrue(ui.getPage().takePending().isEmpty());
    }

    @Test
    void onlyEmbeddedBrowsersAreSwingRendered() throws Exception {
        open("JCefBrowser", PlainView.class, true);
        assertTrue(SwingVaadinServer.isSwingRendered());
        open("JxBrowser", PlainView.class, true);
        assertTrue(SwingVaadinServer.isSwingRendered());
        // A plain browser name is not embedded, so no emitter can be created for it.
        open("Mozilla/5.0", PlainView.class, true);
        assertFalse(SwingVaadinServer.isSwingRendered());
        assertThrows(NoEmbeddedBrowserException.class, EventEmitterFactory::newEventEmitter);
    }
}

/*
 * Checks that an event query from the page reaches the panel registered for its browser. It also
 * checks that onQuery still returns true when the listener throws and the call is made on the
 * Swing event thread. The browser is a JDK proxy whose hashCode and equals depend only on
 * identity, so it can serve as the notifier's map key.
 */
package com.vaadin.swingkit.client.jcef;

import static com.vaadin.swingkit.client.jcef.Fakes.fake;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vaadin.swingkit.core.InvocationUtils;
import com.vaadin.swingkit.core.VaadinSwingEvent;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.cef.browser.CefBrowser;
import org.cef.callback.CefQueryCallback;
import org.junit.jupiter.api.Test;

class VaadinJCefEventNotifierTest {

    @Test
    void eventQueryOnTheEventThreadReturnsEvenWhenAListenerFails() throws Exception {
        // A browser that can be a map key: only its identity counts.
        CefBrowser browser = (CefBrowser) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CefBrowser.class}, (self, method, args) -> method.getName().equals("hashCode") ? 1
                        : method.getName().equals("equals") ? self == args[0] : null);
        JCefJVaadinPanel panel = new JCefJVaadinPanel();
        VaadinJCefEventNotifier notifier = new VaadinJCefEventNotifier();
        // The notifier finds the panel by this browser instance.
        notifier.addPanel(browser, panel);
        List<String> fired = new CopyOnWriteArrayList<>();
        panel.addEventListener("greeted", event -> {
            fired.add(event.getType());
            throw new IllegalStateException("listener failed");
        });
        // The request is an encoded event, in the form the page sends.
        String request = InvocationUtils.encode(new VaadinSwingEvent("greeted"));
        // Every method of the fake callback returns null.
        CefQueryCallback callback = fake(CefQueryCallback.class, null);
        // A displayable window keeps the event thread running, as in an application.
        JFrame frame = new JFrame();
        frame.add(panel);
        // pack makes the frame displayable without showing it.
        frame.pack();
        try {
            // The time limit turns a query that blocks the event thread into a test failure
            // instead of a hang.
            assertTimeoutPreemptively(Duration.ofSeconds(10), () -> SwingUtilities.invokeAndWait(
                    () -> assertTrue(notifier.onQuery(browser, null, 0, request, false, callback))));
            // The listener ran exactly once, although it threw.
            assertEquals(List.of("greeted"), fired);
        } finally {
            // Disposing the frame in finally releases the window even when an assertion fails.
            frame.dispose();
        }
    }
}

/*
 * Drives the example end to end: one host, window and JCEF panel are opened before all tests and
 * shared by them, so each test puts back what it changes, such as the timeout, the enabled state
 * and the listeners. await polls a condition for up to about 30 seconds, since readiness, enabled
 * state and events reach the other side asynchronously. view reads the server view from the latest
 * UI. The tests cover readiness across reload, calls from either thread and their failures, two
 * pending calls through one proxy, enabled state, event listeners, the load error dialog, smart
 * focus and builder discovery.
 */
package com.vaadin.swingkit.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vaadin.swingkit.client.JVaadinPanel;
import com.vaadin.swingkit.client.SwingKitConfiguration;
import com.vaadin.swingkit.client.SwingVaadinClient;
import com.vaadin.swingkit.client.SwingVaadinException;
import com.vaadin.swingkit.client.VaadinEventListener;
import com.vaadin.swingkit.client.jcef.JCefVaadinPanelBuilder;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledOnOs;
import org.junit.jupiter.api.condition.OS;

/**
 * What the Swing side does, through the example's window, its host part and the real JCEF panel (under Xvfb here).
 */
@EnabledOnOs(value = OS.LINUX, architectures = "amd64")
class ExampleAppTest {

    private static Host host;
    private static ExampleApp app;
    private static JVaadinPanel panel;

    @BeforeAll
    static void openTheExample() throws Exception {
        // Must precede the first panel: the JCEF builder registers its focus handler only during
        // its one-time setup, which smartFocusRegistersTheFocusHandler checks.
        SwingVaadinClient.getConfiguration().setSmartFocus(true);
        host = new Host(GreetingView.class);
        SwingUtilities.invokeAndWait(() -> {
            try {
                app = new ExampleApp(host.getUrl());
            } catch (SwingVaadinException e) {
                throw new IllegalStateException(e);
            }
            app.setVisible(true);
        });
        panel = app.panel;
        await(panel::isReady);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 300 tries 100 ms apart give about 30 seconds; the final assertTrue fails the test with
        // the last reading.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Greeter greeter() {
        return panel.as(Greeter.class);
    }

    private static GreetingView view() {
        // The first active route target of the latest UI; a reload loads the page again and makes
        // a new UI, so the last one holds the live view.
        return (GreetingView) host.getLastUI().getInternals().getActiveRouterTargetsChain().get(0);
    }

    @Test
    void builderOpensTheViewAndReloadWaitsForTheNextAttach() throws Exception {
        assertTrue(panel.isReady());
        assertEquals("greeting-view", panel.getName());
        SwingUtilities.invokeAndWait(panel::reload);
        // Readiness drops right after reload and returns only with the next attach.
        assertFalse(panel.isReady());
        await(panel::isReady);
    }

    @Test
    void greetingAnswersOnAnyThreadAndFailuresReachTheCaller() throws Exception {
        // Called from the test thread first, then on the event dispatch thread through the
        // window's greet.
        assertEquals("Hello, Ann!", greeter().greet("Ann"));
        SwingUtilities.invokeAndWait(app::greet);
        assertEquals("Hello, Ann!", app.answer.getText());

        SwingVaadinException refused = assertThrows(SwingVaadinException.class, () -> greeter().greet(""));
        assertInstanceOf(IllegalArgumentException.class, refused.getCause());

        // The configuration is global, so the zero timeout is undone in finally for the other
        // tests.
        SwingVaadinClient.getConfiguration().setTimeout(0);
        try {
            SwingUtilities.invokeAndWait(app::greet);
            assertTrue(app.answer.getText().startsWith("Response not ready in specified timeout (0s)"));
        } finally {
            SwingVaadinClient.getConfiguration().setTimeout(SwingKitConfiguration.DEFAULT_TIMEOUT);
        }
    }

    @Test
    void callsThroughOneProxyEachGetTheirOwnAnswer() throws Exception {
        Greeter greeter = greeter();
        String[] answers = new String[2];
        SwingUtilities.invokeAndWait(() -> {
            // Runs while the first call waits, so both are pending at once and the second is answered last.
            SwingUtilities.invokeLater(() -> answers[1] = greeter.greet("Bo"));
            answers[0] = greeter.greet("Ann");
        });
        // Each slot holds its own greeting, not the other call's.
        assertArrayEquals(new String[] {"Hello, Ann!", "Hello, Bo!"}, answers);
    }

    @Test
    void disablingThePanelDisablesTheServerView() throws Exception {
        panel.setEnabled(false);
        // The new state reaches the server view asynchronously, hence the polling.
        await(() -> !view().isEnabled());
        SwingVaadinException refused = assertThrows(SwingVaadinException.class, () -> greeter().greet("Ann"));
        // A disabled view refuses with IllegalStateException, which arrives as the cause.
        assertInstanceOf(IllegalStateException.class, refused.getCause());

        panel.setEnabled(true);
        await(() -> view().isEnabled());
        assertEquals("Hello, Bo!", greeter().greet("Bo"));
    }

    @Test
    void serverEventsReachListenersUntilRemoved() throws Exception {
        // Thread-safe lists, as listeners add to them while the test thread polls them.
        List<Object> first = new CopyOnWriteArrayList<>();
        List<Object> second = new CopyOnWriteArrayList<>();
        VaadinEventListener listener = event -> first.add(event.getParams().get("name"));
        panel.addEventListener("greeted", listener);
        greeter().greet("Cy");
        await(() -> first.contains("Cy"));

        panel.removeEventListener("greeted", listener);
        panel.addEventListener("greeted", event -> second.add(event.getParams().get("name")));
        greeter().greet("Di");
        await(() -> second.contains("Di"));
        // The removed listener got nothing for the second greeting.
        assertFalse(first.contains("Di"));

        // Clearing leaves the bridge's own attach and detach listeners, so after the reload the
        // panel still turns ready.
        panel.clearListeners();
        SwingUtilities.invokeAndWait(panel::reload);
        await(panel::isReady);
    }

    @Test
    void unreachableServerShowsTheErrorDialog() throws Exception {
        int port;
        // Binds a free port and closes it at once, so the URL points at a port with nothing
        // listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/";
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame("unreachable");
            try {
                frame.add(SwingVaadinClient.getBuilder().build(url));
            } catch (SwingVaadinException e) {
                throw new IllegalStateException(e);
            }
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
        // The load error appears as a dialog some time later, found among all showing windows.
        await(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()));
        JDialog dialog = (JDialog) Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof JDialog && w.isShowing()).findFirst().orElseThrow();
        // The dialog is a JOptionPane's, whose message is the load error text.
        String message = (String) ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage();
        // Disposed on the event dispatch thread so the dialog does not stay open for later tests.
        SwingUtilities.invokeLater(dialog::dispose);
        assertTrue(message.startsWith("Error loading URL " + url + " - "));
    }

    @Test
    void smartFocusRegistersTheFocusHandler() {
        // Matched by simple class name among the focus manager's property change listeners.
        assertTrue(Arrays.stream(KeyboardFocusManager.getCurrentKeyboardFocusManager().getPropertyChangeListeners())
                .anyMatch(listener -> listener.getClass().getSimpleName().equals("SwingKitFocusHandler")));
    }

    @Test
    void builderIsFoundOnTheClassPath() {
        // The jcef module is on this module's class path, so discovery finds its builder.
        assertInstanceOf(JCefVaadinPanelBuilder.class, SwingVaadinClient.getBuilder());
    }
}

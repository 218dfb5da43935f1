/*
 * Checks when SwingKitFocusHandler hides and re-shows a browser's component as Swing focus moves.
 * The fake browser answers a JPanel to every method whose return type fits. That panel records
 * each setVisible call in shown, so the list shows exactly which toggles the handler made.
 */
package com.vaadin.swingkit.client.jcef;

import static com.vaadin.swingkit.client.jcef.Fakes.fake;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.cef.browser.CefBrowser;
import org.junit.jupiter.api.Test;

class SwingKitFocusHandlerTest {

    private final List<Boolean> shown = new ArrayList<>();

    private final CefBrowser browser = browser();

    private final SwingKitFocusHandler handler = new SwingKitFocusHandler();

    private CefBrowser browser() {
        try {
            // The panel's setVisible override is the only point where the test observes the
            // handler.
            return fake(CefBrowser.class, new JPanel() {
                @Override
                public void setVisible(boolean visible) {
                    shown.add(visible);
                    super.setVisible(visible);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void focus(Object newOwner) {
        handler.propertyChange(new PropertyChangeEvent(this, "focusOwner", null, newOwner));
    }

    @Test
    void browserWithKeyEventsReleasesFocusWhenAFocusableComponentTakesIt() {
        JTextField field = new JTextField();
        focus(field);
        // Focus moves before any key event leave the browser untouched.
        assertEquals(List.of(), shown);

        handler.onKeyEvent(browser, null);
        // A null focus owner does not trigger the toggle, even after a key event.
        focus(null);
        assertEquals(List.of(), shown);
        focus(field);
        // A focusable component taking focus after a key event yields a hide followed by a show.
        assertEquals(List.of(false, true), shown);
        focus(field);
        // Another focus change with no new key event must not toggle again.
        assertEquals(List.of(false, true), shown);

        JLabel label = new JLabel();
        label.setFocusable(false);
        handler.onKeyEvent(browser, null);
        focus(label);
        // A component that cannot take focus causes no toggle, even after a fresh key event.
        assertEquals(List.of(false, true), shown);
    }
}

/*
 * Checks a JVaadinPanel's readiness without a browser: an anonymous subclass stubs out the four
 * browser hooks, and the test fires the bridge's attach and detach events on it directly. isReady
 * must turn true on attach and false on detach. It must keep doing so after clearListeners,
 * whether called with no type or with the detach type, with exactly one bridge listener left for
 * each type.
 */
package com.vaadin.swingkit.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vaadin.swingkit.core.VaadinSwingEvent;

import org.junit.jupiter.api.Test;

class JVaadinPanelTest {

    /**
     * The stubs do nothing, so only the panel's own event and listener handling runs.
     */
    private final JVaadinPanel panel = new JVaadinPanel() {
        @Override
        protected void executeJs(String script) {
        }

        @Override
        public void reload() {
        }

        @Override
        protected void setBrowserName(String name) {
        }

        @Override
        protected void navigateTo(String url) {
        }
    };

    @Test
    void readyFollowsAttachAndDetachAndSurvivesClearListeners() {
        assertFalse(panel.isReady());
        panel.fireEvent(new VaadinSwingEvent("attach-bridge"));
        assertTrue(panel.isReady());
        panel.fireEvent(new VaadinSwingEvent("detach-bridge"));
        assertFalse(panel.isReady());

        panel.clearListeners();
        panel.fireEvent(new VaadinSwingEvent("attach-bridge"));
        assertTrue(panel.isReady());
        panel.clearListeners("detach-bridge");
        panel.fireEvent(new VaadinSwingEvent("detach-bridge"));
        assertFalse(panel.isReady());
        // The bridge listeners stay registered once each.
        assertEquals(1, panel.getListeners().get("attach-bridge").size());
        assertEquals(1, panel.getListeners().get("detach-bridge").size());
    }
}

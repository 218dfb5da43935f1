package com.vaadin.swingkit.client.jcef;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.cef.browser.CefBrowser;
import org.cef.handler.CefKeyboardHandler;
import org.cef.handler.CefKeyboardHandlerAdapter;

/**
 * Remembers which JCEF browser last received key events and, when the Swing keyboard focus moves to another
 * focusable component, hides and re-shows that browser so that it releases the keyboard focus.
 */
class SwingKitFocusHandler extends CefKeyboardHandlerAdapter implements PropertyChangeListener {

    /**
     * Holds only the most recent browser that saw a key event; null when none needs unfocusing.
     */
    private CefBrowser cefHoldingKeys = null;

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A null new value means focus was cleared rather than moved, so the browser is left
        // alone.
        if (evt.getNewValue() != null && cefHoldingKeys != null) {

            // Only act on a browser that is currently shown
            if (cefHoldingKeys.getUIComponent() != null && cefHoldingKeys.getUIComponent().isVisible()) {
                final CefBrowser toUnfocus = cefHoldingKeys;
                cefHoldingKeys = null; // avoid reacting again to the focus changes caused below
                // The listener gets every focus-manager property change, so only changes whose new
                // value is a Component count.
                if (evt.getNewValue() instanceof Component) {
                    final Component c = (Component) evt.getNewValue();
                    // Toggle visibility to drop the browser's focus only if the new target can take the focus
                    if (c.isFocusable()) {
                        toUnfocus.getUIComponent().setVisible(false);
                        toUnfocus.getUIComponent().setVisible(true);
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyEvent(CefBrowser thisBrowserInstance, CefKeyboardHandler.CefKeyEvent event) {
        cefHoldingKeys = thisBrowserInstance;
        return false; // we did not handle the keystroke, just remember which browser has the focus
    }
}

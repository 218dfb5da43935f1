/*
 * Picks the event emitter that matches the embedded browser named in the current session's user
 * agent.
 */
package com.vaadin.swingkit.server;

import com.vaadin.flow.component.UI;
import com.vaadin.swingkit.core.SwingVaadinConsts;

public final class EventEmitterFactory {

    private EventEmitterFactory() {
    }

    public static EventEmitter newEventEmitter() throws NoEmbeddedBrowserException {
        // Requires a current UI that has a session.
        SwingVaadinConsts.UserAgent userAgent = SwingVaadinConsts.UserAgent.getFromName(UI.getCurrent().getSession().getBrowser().getBrowserApplication());

        EventEmitter emitter = null;

        // A null agent from getFromName fails here, while a recognized agent other than the two
        // below returns null.
        if (userAgent == null)
            throw new NoEmbeddedBrowserException();

        if (userAgent.equals(SwingVaadinConsts.UserAgent.JCEFBROWSER_AGENT)) {
            emitter = new JCefEventEmitter();
        } else if (userAgent.equals(SwingVaadinConsts.UserAgent.JXBROWSER_AGENT)) {
            emitter = new JxBrowserEventEmitter();
        }
        return emitter;
    }
}

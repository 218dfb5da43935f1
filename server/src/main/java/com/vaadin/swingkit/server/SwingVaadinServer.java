/*
 * Tells server code whether the current UI's browser application name matches a known Swing user
 * agent.
 */
package com.vaadin.swingkit.server;

import com.vaadin.flow.component.UI;
import com.vaadin.swingkit.core.SwingVaadinConsts;

public final class SwingVaadinServer {
	
	private SwingVaadinServer() {
	}

	public static boolean isSwingRendered() {
		// Needs a UI bound to the calling thread; unknown names give null, so false.
		SwingVaadinConsts.UserAgent userAgent = SwingVaadinConsts.UserAgent.getFromName(UI.getCurrent().getSession().getBrowser().getBrowserApplication());
		return (userAgent != null);
	}
}

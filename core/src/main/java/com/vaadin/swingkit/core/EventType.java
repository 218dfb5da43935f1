/*
 * Holds string constants that name event types; the private constructor keeps the class from being
 * instantiated.
 */
package com.vaadin.swingkit.core;

public final class EventType {

	private EventType() {
	}

	public static final String ATTACH = "attach-bridge";

	public static final String DETACH = "detach-bridge";

	public static final String EXCEPTION = "exception";

}

/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.vaadin.swingkit.core;

public class EmbeddedBrowserException extends RuntimeException {

	public EmbeddedBrowserException(String message) {
		super(message);
	}

}

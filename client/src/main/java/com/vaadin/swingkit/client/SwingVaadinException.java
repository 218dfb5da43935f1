/*
 * Checked exception used for remote invocation failures, response timeouts, and wrapped reflection
 * errors while building panels.
 */
package com.vaadin.swingkit.client;

public class SwingVaadinException extends Exception {

    /**
     * The detail message becomes the cause's toString().
     */
    public SwingVaadinException(Exception origin) {
        super(origin);
    }

    public SwingVaadinException(String message) {
        super(message);
    }

    public SwingVaadinException(String message, Exception origin) {
        super(message, origin);
    }
}

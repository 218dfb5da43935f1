/*
 * Unchecked signal that no supported embedded browser was detected.
 */
package com.vaadin.swingkit.server;

public class NoEmbeddedBrowserException extends RuntimeException {
    NoEmbeddedBrowserException() {
        super("No Embedded browser environment detected.");
    }
}

/* Stand-in for the web framework class of this name, not the framework itself: only what this project calls. */
package com.vaadin.flow.server;

public class ErrorEvent {
    private final Throwable throwable;

    public ErrorEvent(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}

/* Stand-in for the web framework class of this name, not the framework itself: only what this project calls. */
package com.vaadin.flow.server;

public class ServiceInitEvent {
    private final VaadinService source;

    public ServiceInitEvent(VaadinService source) {
        this.source = source;
    }

    public VaadinService getSource() {
        return source;
    }
}

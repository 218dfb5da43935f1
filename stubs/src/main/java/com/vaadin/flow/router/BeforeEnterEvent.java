/* Stand-in for the web framework class of this name, not the framework itself: only what this project calls. */
package com.vaadin.flow.router;

public class BeforeEnterEvent {
    private final Class<?> navigationTarget;

    public BeforeEnterEvent(Class<?> navigationTarget) {
        this.navigationTarget = navigationTarget;
    }

    public Class<?> getNavigationTarget() {
        return navigationTarget;
    }
}

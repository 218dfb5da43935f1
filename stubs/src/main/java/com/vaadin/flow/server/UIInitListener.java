/* Stand-in for the web framework class of this name, not the framework itself: only what this project calls. */
package com.vaadin.flow.server;

@FunctionalInterface
public interface UIInitListener {
    void uiInit(UIInitEvent event);
}

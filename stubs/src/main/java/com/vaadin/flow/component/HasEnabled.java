/* Stand-in for the web framework class of this name, not the framework itself: only what this project calls. */
package com.vaadin.flow.component;

public interface HasEnabled extends HasElement {
    void setEnabled(boolean enabled);

    boolean isEnabled();
}

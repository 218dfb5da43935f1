/* Stand-in for the web framework class of this name, not the framework itself: only what this project calls. */
package com.vaadin.flow.server;

import com.vaadin.flow.component.UI;

public class UIInitEvent {
    private final UI ui;

    public UIInitEvent(UI ui) {
        this.ui = ui;
    }

    public UI getUI() {
        return ui;
    }
}

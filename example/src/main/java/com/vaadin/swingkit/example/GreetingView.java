/*
 * Serves the Greeter calls that arrive from Swing. greet rejects a null or blank name first, then
 * refuses while the view is disabled, and otherwise emits a greeted event carrying the name before
 * returning the greeting. The enabled flag lives in a field that setEnabled sets and greet reads.
 */
package com.vaadin.swingkit.example;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasEnabled;
import com.vaadin.swingkit.core.VaadinSwingEventBuilder;
import com.vaadin.swingkit.server.Bridge;
import com.vaadin.swingkit.server.EventEmitterFactory;

/**
 * The example's server view: Swing can greet through it, and it tells Swing whom it greeted.
 */
@Bridge
public class GreetingView extends Component implements Greeter, HasEnabled {

    private boolean enabled = true;

    @Override
    public String greet(String name) {
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("Enter a name to greet");
        }
        if (!enabled) {
            throw new IllegalStateException("The view is disabled");
        }
        // The event goes out before the answer is returned, e.g. greet("Cy") sends greeted with
        // name Cy and returns Hello, Cy!.
        EventEmitterFactory.newEventEmitter().emit(new VaadinSwingEventBuilder("greeted").addParam("name", name).build());
        return "Hello, " + name + "!";
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}

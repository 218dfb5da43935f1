package com.vaadin.swingkit.example;

import com.vaadin.swingkit.core.SwingVaadinCallable;

/**
 * What the Swing side may call on the example's server view.
 */
public interface Greeter extends SwingVaadinCallable {

    String greet(String name);
}

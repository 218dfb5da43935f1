/* Stand-in for the web framework class of this name, not the framework itself: only what this project calls. */
package com.vaadin.flow.component;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a method that the page may call through the element's $server. */
@Retention(RetentionPolicy.RUNTIME)
public @interface ClientCallable {
}

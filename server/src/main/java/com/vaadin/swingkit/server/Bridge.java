package com.vaadin.swingkit.server;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is thought to be used with routes for the {@code View}
 * classes, specially when the app is intended to be embedded in another swing
 * application.
 * <p>
 * This annotation marks which routes should include the {@link SwingBridge} so
 * the support for communication used by Vaadin2Swing is loaded only on those
 * Views.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Bridge {
}

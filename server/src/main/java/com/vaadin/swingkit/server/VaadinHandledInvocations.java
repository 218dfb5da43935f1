/*
 * Routes a method invocation from the Swing side either to the superclass's built-in handling or
 * to a component of the current Vaadin UI that implements the requested interface.
 * searchForInterface finds that component and caches it by interface class name, and invoke then
 * resolves the described method against it by reflection. Exceptions raised during the call come
 * back as the result object and are not thrown.
 */
package com.vaadin.swingkit.server;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.swingkit.core.HandledInvocations;
import com.vaadin.swingkit.core.MethodDescription;
import com.vaadin.swingkit.core.MethodInvocation;
import com.vaadin.swingkit.core.SwingVaadinCallable;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HandledInvocations for Vaadin
 * <p>
 * When an invocation can be handled by Vaadin, only one Component is
 * available to handle this request, if none is available, then no result
 * is returned.
 * <p>
 * Note that we only return 1 result from a given method call because this
 * is invoked from a Swing app, and a Swing interface can only return a
 * single result.
 */
class VaadinHandledInvocations extends HandledInvocations {

    private final Logger log = LoggerFactory.getLogger(VaadinHandledInvocations.class);

    /**
     * Maps an interface class name to the first matching UI child; only hits are stored and
     * entries are never removed, so a miss is searched again on each call.
     */
    private HashMap<String, SwingVaadinCallable> swingCallableInstanceCache = new HashMap<>();

    public VaadinHandledInvocations() {
        super();
    }

    /**
     * Returns null when no component matches or the method cannot be resolved.
     */
    @Override
    public Object invoke(MethodInvocation methodInvocation) throws IOException, ClassNotFoundException {
        Object result = null;
        // look for an internally handled call
        if (isHandled(methodInvocation)) {
            // Invocations the superclass recognizes never reach the UI search.
            result = super.invoke(methodInvocation);
        } else {
            // search the current UI for components which implements the SwingVaadinCallable
            Optional<SwingVaadinCallable> swc = searchForInterface(methodInvocation.getMethodDescription());
            if (swc.isPresent()) {
                Method swcMethod = null;
                try {
                    // The method is resolved with the component's class loader so its types match
                    // those the component was loaded with; a missing class or method is only
                    // logged and leaves swcMethod null.
                    swcMethod = descriptionToMethod(methodInvocation.getMethodDescription(), swc.get().getClass().getClassLoader());
                } catch (ClassNotFoundException e) {
                    log.warn("Unable to find the requested SwingVaadinCallable interface", e);
                } catch (NoSuchMethodException e) {
                    log.warn("Unable to find the SwingVaadinCallable method requested", e);
                }
                if (swcMethod != null) {
                    try {
                        // resolve the method call
                        if (log.isDebugEnabled())
                            log.debug("Invoking {}[{}] over {} ({}[{}])", swcMethod, swcMethod.getDeclaringClass().getClassLoader(), swc, swc.get().getClass(), swc.get().getClass().getClassLoader());
                        result = swcMethod.invoke(swc.get(), methodInvocation.getArgValues());
                    } catch (InvocationTargetException e) {
                        log.warn("Handled exception thrown by handled invocation.", e);
                        // Unwraps to what the target method threw, for example an
                        // IllegalStateException is returned as is; the wrapper is returned only
                        // when it carries no cause.
                        result = e.getTargetException() == null ? e : e.getTargetException();
                    } catch (Exception e) {
                        log.error("Non handled thrown by handled invocation.", e);
                        // Reflective failures such as IllegalAccessException or a mismatched
                        // argument also become the result.
                        result = e;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Only direct children of the current UI are examined, not deeper descendants, and the first
     * one assignable to the named interface wins.
     */
    private Optional<SwingVaadinCallable> searchForInterface(MethodDescription methodDescription) {
        String className = methodDescription.getClassName();
        if (!swingCallableInstanceCache.containsKey(className)) {
            Optional<Component> applicableComponent = Optional.empty();
            try {
                applicableComponent = UI.getCurrent().getChildren().filter(c -> {
                    boolean isAssignable = false;
                    Class<? extends SwingVaadinCallable> swingInterface = null;
                    try {
                        // Each candidate loads the interface through its own class loader, with
                        // initialization; if that loader cannot see the class, the error is logged
                        // and the candidate is rejected.
                        swingInterface = (Class<? extends SwingVaadinCallable>) Class.forName(className, true, c.getClass().getClassLoader());
                        isAssignable = swingInterface.isAssignableFrom(c.getClass());
                    } catch (ClassNotFoundException ex) {
                        log.error("Class {} not found in {}",
                                className, c.getClass().getClassLoader());
                    }
                    if (log.isDebugEnabled() && swingInterface != null) {
                        log.debug("Is {} assignable to {}? -> {}", swingInterface.getName(), c.getClass().getName(), isAssignable);
                        log.debug("Is {} assignable to {}? -> {}",
                                swingInterface.getClassLoader(),
                                c.getClass().getClassLoader(), isAssignable);
                    }
                    return isAssignable;
                }).findFirst();
            } catch (Exception e) {
                // Also catches a null current UI, leaving the result empty.
                log.warn("An unknown error happened when retrieving the remove swing/vaadin interface: " + className, e);
            }
            if (applicableComponent.isEmpty()) {
                log.warn("Cannot find an implementation of a SwingVaadinCallable in the current UI");
            } else {
                swingCallableInstanceCache.put(className, (SwingVaadinCallable) applicableComponent.get());
            }
        }
        return Optional.ofNullable(swingCallableInstanceCache.get(className));
    }
}

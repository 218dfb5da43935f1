/*
 * A handler that produces a result of type V from a method invocation.
 */
package com.vaadin.swingkit.core;

public interface SwingVaadinInvocation<V> {
	
	public V invoke(MethodInvocation methodInvocation);
	
}

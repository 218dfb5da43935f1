/*
 * Maps method descriptions to handlers and sends each incoming method invocation to the handler
 * registered under an equal description. A second register call with an equal description replaces
 * the earlier handler. invoke looks the handler up by the invocation's description and returns
 * null when none matches. A separate cache turns descriptions into reflective Method objects
 * through a given class loader.
 */
package com.vaadin.swingkit.core;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Data structure for the registration of handlers for forwarding method
 * invocations from the browser to a local object.
 */
public class HandledInvocations {

	private HashMap<MethodDescription, SwingVaadinInvocation> registrations;

	private HashMap<MethodDescription, Method> methodCache = new HashMap<>();

	public HandledInvocations() {
		this.registrations = new HashMap<>();
	}

	public void register(MethodDescription description, SwingVaadinInvocation runner) {
		registrations.put(description, runner);
	}

	public void register(String className, String returnType, String methodName, String[] argTypes,
			SwingVaadinInvocation runner) {
		MethodDescription description = new MethodDescription();
		description.setClassName(className);
		description.setMethodName(methodName);
		description.setReturnType(returnType);
		description.setArgTypes(argTypes);
		register(description, runner);
	}

	/**
	 * Returns null both when no handler matches and when the handler itself returns null, so the
	 * result alone does not tell these cases apart.
	 */
	public Object invoke(MethodInvocation methodInvocation) throws ClassNotFoundException, IOException {
		if (isHandled(methodInvocation)) {
			return registrations.get(methodInvocation.getMethodDescription()).invoke(methodInvocation);
		} else {
			return null;
		}
	}

	public boolean isHandled(MethodInvocation methodInvocation) {
		return registrations.containsKey(methodInvocation.getMethodDescription());
	}

	/**
	 * Resolves the class and each argument type through cl, then caches the Method under the
	 * description alone. A later call with a different loader therefore gets the first cached
	 * result.
	 */
	protected Method descriptionToMethod(MethodDescription desc, ClassLoader cl)
			throws ClassNotFoundException, NoSuchMethodException {
		if (!methodCache.containsKey(desc)) {
			methodCache.put(desc,
					Class.forName(desc.getClassName(), true, cl).getMethod(desc.getMethodName(),
							Arrays.stream(desc.getArgTypes()).map((argClassName) -> {
								try {
									return InvocationUtils.forName(argClassName, cl);
								} catch (ClassNotFoundException e) {
									// The stream lambda cannot throw the checked exception, so it
									// is wrapped in an unchecked one.
									throw new TypeNotPresentException(argClassName, e);
								}
							}).toArray(Class[]::new)));
		}
		return methodCache.get(desc);
	}

	public MethodDescription[] getHandledInvocations() {
		return registrations.keySet().toArray(new MethodDescription[0]);
	}

}

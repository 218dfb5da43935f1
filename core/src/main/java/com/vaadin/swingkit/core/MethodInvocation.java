package com.vaadin.swingkit.core;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A call of a described method with its argument values, sent from Swing to the
 * server under an id that the response carries back.
 */
public class MethodInvocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private MethodDescription methodDescription;

	private Object[] argValues;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public MethodDescription getMethodDescription() {
		return methodDescription;
	}

	public void setMethodDescription(MethodDescription methodDescription) {
		this.methodDescription = methodDescription;
	}

	public Object[] getArgValues() {
		return argValues;
	}

	public void setArgValues(Object[] argValues) {
		this.argValues = argValues;
	}

	@Override
	public String toString() {
		return "MethodInvocation[" + id + "] " + methodDescription + " " + Arrays.toString(argValues);
	}

}

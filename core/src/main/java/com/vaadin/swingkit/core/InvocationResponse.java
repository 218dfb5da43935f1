package com.vaadin.swingkit.core;

import java.io.Serializable;

/**
 * The answer to a {@link MethodInvocation}: its id, the name of the method's
 * return type and the returned value, or the exception that the call threw.
 */
public class InvocationResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String classType;

	private Object data;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "InvocationResponse[" + id + "] " + classType + ": " + data;
	}

}

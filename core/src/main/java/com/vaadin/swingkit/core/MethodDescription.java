/*
 * Serves as a wire-safe key for a method: two descriptions are equal when the class, method and
 * return type names match and the argument type arrays hold the same names in order, so a
 * description decoded on the other side matches the one registered there. toString renders it as
 * return type, qualified name and argument list, e.g. void
 * javax.swing.JComponent.setEnabled(boolean).
 */
package com.vaadin.swingkit.core;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * Names a method by its declaring class, name, return type and argument types,
 * so that it can cross the wire and be found again on the other side.
 */
public class MethodDescription implements Serializable {

	private static final long serialVersionUID = 1L;

	private String className;

	private String methodName;

	private String returnType;

	private String[] argTypes;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public String[] getArgTypes() {
		return argTypes;
	}

	public void setArgTypes(String[] argTypes) {
		this.argTypes = argTypes;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof MethodDescription)) {
			return false;
		}
		MethodDescription other = (MethodDescription) o;
		// Arrays.equals compares the argument names element by element; plain equals on arrays
		// would compare identity.
		return Objects.equals(className, other.className) && Objects.equals(methodName, other.methodName)
				&& Objects.equals(returnType, other.returnType) && Arrays.equals(argTypes, other.argTypes);
	}

	@Override
	public int hashCode() {
		// Hashes the same fields as equals, the array by content, so equal descriptions always
		// hash alike.
		return Objects.hash(className, methodName, returnType) * 31 + Arrays.hashCode(argTypes);
	}

	@Override
	public String toString() {
		return returnType + " " + className + "." + methodName + "(" + String.join(", ", argTypes) + ")";
	}

}

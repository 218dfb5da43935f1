package com.vaadin.swingkit.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Objects;

/**
 * A builder for a {@link VaadinSwingEvent} object.
 */
public final class VaadinSwingEventBuilder {

	private String type;

	private final HashMap<String, Serializable> params;

	/**
	 * Creates a builder for a {@link VaadinSwingEvent} with the given type and
	 * no additional data.
	 * 
	 * @param type
	 *            the type of the event to build
	 */
	public VaadinSwingEventBuilder(String type) {
		this.type = Objects.requireNonNull(type);
		this.params = new HashMap<>();
	}

	/**
	 * Sets the type to the given value.
	 * 
	 * @param type
	 *            the new type for the event
	 * @return this
	 */
	public VaadinSwingEventBuilder type(String type) {
		this.type = type;
		return this;
	}

	/**
	 * Adds the given parameter to the event.
	 * 
	 * @param name
	 *            the name of the parameter
	 * @param value
	 *            the value of the parameter. Note that it must be a
	 *            {@link Serializable} object.
	 * @return this
	 */
	public VaadinSwingEventBuilder addParam(String name, Serializable value) {
		this.params.put(name, value);
		return this;
	}

	/**
	 * Removes from the event the parameter with the provided name.
	 * 
	 * @param name
	 *            the name of the parameter to remove
	 * @return this
	 */
	public VaadinSwingEventBuilder removeParam(String name) {
		this.params.remove(name);
		return this;
	}

	/**
	 * Removes all the additional parameters of the event.
	 * 
	 * @return this
	 */
	public VaadinSwingEventBuilder clearParams() {
		this.params.clear();
		return this;
	}

	/**
	 * Creates a {@link VaadinSwingEvent} object with the currently set type and
	 * parameters.
	 * 
	 * @return a {@link VaadinSwingEvent} object with the currently set type and
	 *         parameters.
	 */
	public VaadinSwingEvent build() {
		return new VaadinSwingEvent(type, new HashMap<>(this.params));
	}

}

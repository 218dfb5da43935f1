package com.vaadin.swingkit.core;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This class is a wrapper around the information provided in a SwingKit
 * event.
 * 
 * The information includes:
 * <ul>
 * <li>A string representing the type of the event</li>
 * <li>A {@code HashMap<String, Serializable>} containing additional user
 * defined data for the event indexed by their name</li>
 * </ul>
 */
public final class VaadinSwingEvent implements Serializable {

	private static final long serialVersionUID = 1729670450318302907L;

	private final String type;

	private final HashMap<String, Serializable> params;

	/**
	 * Create a new event of the given type. No parameters are added to the
	 * event.
	 * 
	 * @param type
	 *            the type of the event
	 */
	public VaadinSwingEvent(String type) {
		this.type = type;
		this.params = new HashMap<>(0);
	}

	/**
	 * Create an event with the given type and with the given parameters.
	 * 
	 * @param type
	 *            the type of the event.
	 * @param params
	 *            the additional data of the event.
	 */
	public VaadinSwingEvent(String type, HashMap<String, Serializable> params) {
		this.type = type;
		this.params = params;
	}

	/**
	 * @return a copy of the parameters of the event.
	 */
	public HashMap<String, Serializable> getParams() {
		return new HashMap<>(this.params);
	}

	/**
	 * @return the type of the event.
	 */
	public String getType() {
		return this.type;
	}

}

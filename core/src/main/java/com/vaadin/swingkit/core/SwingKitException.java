/*
 * An enum with two constants that classify failures; as an enum it serializes by name.
 */
package com.vaadin.swingkit.core;

import java.io.Serializable;

public enum SwingKitException implements Serializable {

	VAADIN_EXCEPTION,

	NETWORK_EXCEPTION

}

/*
 * Checks the invocation round trip: InvocationUtils builds a MethodInvocation from a reflected
 * Method and its arguments, encodes it and decodes it. HandledInvocations dispatches an invocation
 * to a handler only when its description matches one registered by class, return type, method name
 * and argument type names. Responses, including one whose data is an exception, survive the same
 * encoding.
 */
package com.vaadin.swingkit.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

class InvocationUtilsTest {

	@Test
	void invocationAndResponseSurviveEncodeAndDecode() throws Exception {
		// create derives the description from the Method and gives the invocation an id that
		// decoding keeps.
		MethodInvocation sent = InvocationUtils.create(JComponent.class.getMethod("setEnabled", boolean.class),
				new Object[] { false });
		MethodInvocation received = InvocationUtils.decode(InvocationUtils.encode(sent));
		assertEquals(sent.getId(), received.getId());
		assertEquals(sent.getMethodDescription(), received.getMethodDescription());
		assertArrayEquals(new Object[] { false }, received.getArgValues());

		InvocationResponse response = new InvocationResponse();
		response.setId(received.getId());
		response.setClassType("java.lang.String");
		// An exception travels as the response's data, with the declared return type kept
		// alongside it.
		response.setData(new IllegalStateException("remote"));
		InvocationResponse back = InvocationUtils.decode(InvocationUtils.encode(response));
		assertEquals(sent.getId(), back.getId());
		assertEquals("java.lang.String", back.getClassType());
		assertEquals("remote", ((Exception) back.getData()).getMessage());
	}

	@Test
	void onlyRegisteredDescriptionsAreDispatched() throws Exception {
		HandledInvocations invocations = new HandledInvocations();
		// Registered the way the server's bridge registers setEnabled.
		invocations.register("javax.swing.JComponent", "void", "setEnabled", new String[] { "boolean" },
				invocation -> "ran " + invocation.getArgValues()[0]);

		// This encode overload takes the Method and arguments directly; the decoded description
		// must equal the one registered from plain strings.
		MethodInvocation setEnabled = InvocationUtils.decode(InvocationUtils.encode(
				JComponent.class.getMethod("setEnabled", boolean.class), new Object[] { true }));
		assertTrue(invocations.isHandled(setEnabled));
		assertEquals("ran true", invocations.invoke(setEnabled));

		MethodInvocation setVisible = InvocationUtils.create(JComponent.class.getMethod("setVisible", boolean.class),
				new Object[] { true });
		assertFalse(invocations.isHandled(setVisible));
		// An unregistered description is not dispatched, and invoke returns null for it.
		assertNull(invocations.invoke(setVisible));
	}

	@Test
	void descriptionsFindMethodsWithPrimitiveArguments() throws Exception {
		Method setEnabled = JComponent.class.getMethod("setEnabled", boolean.class);
		// The description keeps the primitive name boolean, and the lookup must resolve it back to
		// the boolean.class parameter; null argument values are accepted when only the description
		// is used.
		assertEquals(setEnabled, new HandledInvocations().descriptionToMethod(
				InvocationUtils.create(setEnabled, null).getMethodDescription(), getClass().getClassLoader()));
	}

}

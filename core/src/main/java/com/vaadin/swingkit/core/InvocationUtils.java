/*
 * Converts method calls and other objects to and from Base64 text of Java serialization. create
 * records a Method as its class, method, return and parameter type names, together with the
 * argument values and a random id. encode serializes any object, and decode reverses it,
 * optionally through an input filter. forName turns the recorded type names back into classes,
 * primitives included.
 */
package com.vaadin.swingkit.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

public class InvocationUtils {

	/**
	 * Class.forName cannot load primitive names such as int, so forName checks these first.
	 */
	private static final List<Class<?>> PRIMITIVE_TYPES = List.of(boolean.class, byte.class, char.class, short.class,
			int.class, long.class, float.class, double.class, void.class);

	public static String encode(Object object) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(object);
		// Closing first flushes the bytes the object stream still buffers, so toByteArray holds
		// the whole object.
		oos.close();
		return Base64.getEncoder().encodeToString(baos.toByteArray());
	}

	public static String encode(Method method, Object[] args) throws IOException {
		return encode(InvocationUtils.create(method, args));
	}

	public static MethodInvocation create(Method method, Object[] args) {
		MethodInvocation mi = new MethodInvocation();
		mi.setArgValues(args);
		MethodDescription md = new MethodDescription();
		md.setMethodName(method.getName());
		md.setClassName(method.getDeclaringClass().getName());
		// Array types get their JVM names here, for example "[I" for int[], and Class.forName can
		// load these back.
		md.setReturnType(method.getReturnType().getName());
		md.setArgTypes(Arrays.stream(method.getParameterTypes())
				.map((pt) -> (pt.getName())).toArray(String[]::new));
		mi.setMethodDescription(md);
		// Each call gets a fresh random id, so two calls of the same method with equal arguments
		// still differ.
		mi.setId(UUID.randomUUID().toString());
		return mi;
	}

	public static <E> E decode(String encoded) throws IOException, ClassNotFoundException {
		// A null filter lets the stream read every class it names.
		return decode(encoded, null);
	}

	/**
	 * Decodes as {@link #decode(String)} does, reading only the classes that the filter allows (any, if it is null).
	 */
	@SuppressWarnings("unchecked")
	public static <E> E decode(String encoded, ObjectInputFilter filter)
			throws IOException, ClassNotFoundException {
		byte[] data = Base64.getDecoder().decode(encoded);
		ObjectInputStream ois = new ObjectInputStream(
				new ByteArrayInputStream(data));
		if (filter != null) {
			ois.setObjectInputFilter(filter);
		}
		Object o = ois.readObject();
		ois.close();
		return (E) o;
	}

	/**
	 * Loads a type by the name that a method description or response gives it, primitive types included.
	 */
	public static Class<?> forName(String className, ClassLoader cl) throws ClassNotFoundException {
		for (Class<?> type : PRIMITIVE_TYPES) {
			if (type.getName().equals(className)) {
				return type;
			}
		}
		return Class.forName(className, true, cl);
	}

}

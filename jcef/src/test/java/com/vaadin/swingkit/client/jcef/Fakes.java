package com.vaadin.swingkit.client.jcef;

import java.lang.reflect.Constructor;

import javassist.util.proxy.Proxy;
import javassist.util.proxy.ProxyFactory;

/**
 * JCEF objects for tests that need no browser: every method returns the given answer where its type fits.
 */
final class Fakes {

    private Fakes() {
    }

    static <T> T fake(Class<T> type, Object answer) throws ReflectiveOperationException {
        ProxyFactory factory = new ProxyFactory();
        if (type.isInterface()) {
            factory.setInterfaces(new Class[] {type});
        } else {
            factory.setSuperclass(type);
        }
        Constructor<?> constructor = factory.createClass().getDeclaredConstructor();
        constructor.setAccessible(true);
        Object fake = constructor.newInstance();
        ((Proxy) fake).setHandler((self, method, proceed, args) ->
                method.getReturnType().isInstance(answer) ? answer : null);
        return type.cast(fake);
    }
}

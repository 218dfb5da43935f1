package com.vaadin.swingkit.client;

import com.vaadin.swingkit.core.InvocationUtils;

import java.lang.reflect.Method;

import javassist.util.proxy.MethodFilter;
import javassist.util.proxy.MethodHandler;

/**
 * This is a proxy that handles the invocations of setEnabled on a JVaadinPanel.
 * The invocation is forwarded to the Vaadin remote server through a js call, and then the original
 * method implemented in the superclass is invoked.
 */
class VaadinPanelProxyHandler implements MethodHandler, MethodFilter {

    @Override
    public Object invoke(Object self, Method m, Method proceed, Object[] args) throws Throwable {
        JVaadinPanel panel = (JVaadinPanel) self;

        // Quotes are escaped the same way as in VaadinCallableProxyHandler.
        String invocation = InvocationUtils.encode(m, args);

        // The browser is told first, then the local setEnabled runs. Nothing waits for a response.
        panel.executeJs("document.getElementsByTagName(\"swing-bridge\").item(0).$server.invoke(" +
                "\""+invocation.replaceAll("\\\"","\\\\\"")+"\");");

        return proceed.invoke(self, args);
    }

    @Override
    public boolean isHandled(Method method) {
        // Matches by name only, so every setEnabled overload is intercepted.
        return method.getName().equals("setEnabled");
    }

}

package com.vaadin.swingkit.client;

import com.vaadin.swingkit.core.SwingVaadinCallable;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.locks.ReentrantLock;

import javassist.util.proxy.Proxy;
import javassist.util.proxy.ProxyFactory;

/**
 * This class is a lazily created singleton which handles the dynamic generation and the usage of a Proxy.
 * The Proxy is responsible to handle the behaviour of a JVaadinPanel (which is a Swing Component).
 *
 */
class VaadinPanelProxyBuilder {

    /**
     * Created lazily with the same lock-and-recheck pattern as SwingVaadinClient.
     */
    private static VaadinPanelProxyBuilder instance; //NOSONAR

    private static final ReentrantLock lock = new ReentrantLock();

    static VaadinPanelProxyBuilder getInstance() {
        if (instance == null) {
            lock.lock();
            try {
                if (instance == null) {
                    instance = new VaadinPanelProxyBuilder();
                }
            } finally {
                lock.unlock();
            }
        }
        return instance;
    }

    /**
     * One factory shared by all newPanel calls.
     */
    private final ProxyFactory proxyFactory;

    private VaadinPanelProxyBuilder() {
        this.proxyFactory = new ProxyFactory();
        // Lets javassist reuse generated proxy classes instead of generating one per call.
        proxyFactory.setUseCache(true);
    }

    /**
     * Instantiation of the dynamic Proxy. Creation of the JVaadinPanel proxied object.
     * @return
     *      a new instance of the given JVaadinPanel class, which is also a Proxy. The Proxy manages the
     *      invocation of the handled methods and forwards them to the Vaadin server.
     * @throws InvocationTargetException
     *      if the panel constructor throws an exception
     * @throws InstantiationException
     *      if the proxy class cannot be instantiated
     * @throws IllegalAccessException
     *      if the constructor is not accessible
     * @throws NoSuchMethodException
     *      if there is no no-argument constructor
     */
    synchronized JVaadinPanel newPanel(Class<? extends JVaadinPanel> panelClass) throws InvocationTargetException, InstantiationException,
            IllegalAccessException, NoSuchMethodException {

        // Superclass and filter are set on the shared factory right before createClass reads them,
        // one call at a time.
        proxyFactory.setSuperclass(panelClass);
        VaadinPanelProxyHandler handler = new VaadinPanelProxyHandler();
        // The same object filters and handles, so only methods it accepts (setEnabled) are
        // intercepted.
        proxyFactory.setFilter(handler);
        // panelClass needs an accessible no-argument constructor, otherwise NoSuchMethodException.
        JVaadinPanel panel = (JVaadinPanel) proxyFactory.createClass().getDeclaredConstructor().newInstance();

        ((Proxy)panel).setHandler(handler);

        return panel;
    }

    <T> T newSwingVaadinInterface(JVaadinPanel vaadinPanel, Class<? extends SwingVaadinCallable> swingVaadinCallable)
            throws InvocationTargetException, InstantiationException,
            IllegalAccessException, NoSuchMethodException {

        // A fresh factory per call, so this proxy takes neither the panel factory's superclass nor
        // its filter.
        ProxyFactory proxyFactory = new ProxyFactory();
        proxyFactory.setInterfaces(new Class[] {swingVaadinCallable});

        // Bound to vaadinPanel: every call on the proxy runs its script in that panel's browser.
        VaadinCallableProxyHandler handler = new VaadinCallableProxyHandler(vaadinPanel);
        // No filter is set, so the interface's abstract methods reach the handler as remote calls.
        T proxy = (T) proxyFactory.createClass().getDeclaredConstructor().newInstance();

        ((Proxy)proxy).setHandler(handler);

        return proxy;
    }
}

package com.vaadin.swingkit.client;

import com.vaadin.swingkit.core.InvocationUtils;
import com.vaadin.swingkit.core.MethodInvocation;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import javassist.util.proxy.MethodHandler;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a proxy that handle all the invocations of a method directed to a call to a Vaadin remote server component
 */
class VaadinCallableProxyHandler implements MethodHandler {

    private final Logger log = LoggerFactory.getLogger(VaadinCallableProxyHandler.class);

    VaadinCallableProxyHandler(JVaadinPanel panel) {
        this.vaadinPanel = panel; //NOSONAR
    }

    private JVaadinPanel vaadinPanel;

    /**
     * Intercepts the invocation of the method and returns the response from the remote call via vaadin call
     *
     * @param self
     *      is an instance of the Proxy
     * @param m
     *      the overridden method declared in the super class or interface (or the constructor)
     * @param proceed
     *      the forwarder method that invokes the method m. It is null if m is abstract.
     * @param args
     *      an array of objects containing the values of the arguments
     * @return will return the object value if remote method return a value.
     * @throws Throwable any exception can be thrown
     */
    @Override
    public Object invoke(Object self, Method m, Method proceed, Object[] args) throws Throwable {
        // Each call holds its own value, so calls through this proxy at the same time keep apart.
        // On the event thread both are written by the worker thread and read after loop.enter
        // returns; the failure is what the worker's wait threw, rethrown on the event thread.
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();

        // A non-null proceed means m has a local body, so it runs locally without a remote call.
        if (proceed != null) {
            result.set(proceed.invoke(self, args));
        } else {
            MethodInvocation invocation = InvocationUtils.create(m, args);
            // Registered before the script is sent, so an early response finds a semaphore to
            // release.
            SwingVaadinClient.getRequestsManager().registerRequest(invocation.getId());
            String encInvocation = InvocationUtils.encode(invocation);

            // Blocking the event thread would freeze Swing. The secondary loop keeps dispatching
            // events while a worker thread sends the script and waits.
            if (SwingUtilities.isEventDispatchThread()) {
                log.info("Request is from event queue - using secondary loop");
                SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each double quote becomes \" so the encoding fits inside a JS string
                            // literal, e.g. a"b becomes a\"b.
                            vaadinPanel.executeJs("document.getElementsByTagName(\"swing-bridge\").item(0).$server.invoke(" +
                                    "\""+encInvocation.replaceAll("\\\"","\\\\\"")+"\");");
                            try {
                                result.set(SwingVaadinClient.getRequestsManager().waitForResponse(invocation.getId()));
                            } catch (Exception e) {
                                failure.set(e);
                            }
                        } finally {
                            // Exits in finally so the event thread always leaves the secondary
                            // loop, even when the wait fails.
                            loop.exit();
                        }
                    }
                }).start();

                // Blocks here while still pumping events, until the worker calls exit.
                loop.enter();
                // Timeouts and remote exceptions reach the caller here too.
                if (failure.get() != null) {
                    throw failure.get();
                }
            } else {
                // executeJs runs on the event thread. The calling thread then waits itself,
                // outside the event thread.
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        vaadinPanel.executeJs("document.getElementsByTagName(\"swing-bridge\").item(0).$server.invoke(" +
                                "\""+encInvocation.replaceAll("\\\"","\\\\\"")+"\");");
                    }
                });

                // Timeouts and remote exceptions reach the caller directly on this path.
                result.set(SwingVaadinClient.getRequestsManager().waitForResponse(invocation.getId()));
            }
        }

        return result.get();
    }

}

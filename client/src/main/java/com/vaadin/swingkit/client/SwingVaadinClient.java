package com.vaadin.swingkit.client;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * SwingVaadinClient gives access to the VaadinPanelBuilder implementation found in the classpath,
 * the requests manager and the configuration.
 */

public final class SwingVaadinClient { //NOSONAR

    private SwingVaadinClient() {
        //not called
    }

    /**
     * JCEF is tried first, so it wins when both implementations are on the classpath.
     */
    private static final String VAADIN_PANEL_BUILDER_JCEF = "com.vaadin.swingkit.client.jcef.JCefVaadinPanelBuilder"; //NOSONAR

    private static final String VAADIN_PANEL_BUILDER_JXBROWSER = "com.vaadin.swingkit.client.jxbrowser." +
            "JxBrowserVaadinPanelBuilder"; //NOSONAR

    /**
     * This is the implementation of the builder
     */
    private static volatile VaadinPanelBuilder builder; //NOSONAR

    private static VaadinRequestsManager requestsManager; //NOSONAR

    private static SwingKitConfiguration configuration; //NOSONAR

    private static final ReentrantLock lock = new ReentrantLock(); //NOSONAR

    /**
     * The builder doubles as the "initialised" flag. The lock is taken only while it is null, and
     * all three fields are set together under it, the builder last.
     */
    private static void init() {
        if (builder == null) {
            lock.lock();
            try {
                if (builder == null) {
                    // If fetchImpl throws, builder stays null and the next call retries the
                    // lookup.
                    requestsManager = new VaadinRequestsManager();
                    configuration = new SwingKitConfiguration();
                    builder = fetchImpl();
                }
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Returns the builder
     *
     * @return the builder instance
     */
    public static VaadinPanelBuilder getBuilder() {
        init();
        return builder;
    }

    /**
     * Returns the configuration
     *
     * @return the configuration instance
     */
    public static SwingKitConfiguration getConfiguration() {
        init();
        return configuration;
    }

    /**
     * Returns the requests manager
     *
     * @return the requests manager instance
     */
    public static VaadinRequestsManager getRequestsManager() {
        init();
        return requestsManager;
    }

    /**
     * Needs an accessible no-argument constructor in the found class. Reflection failures are
     * rethrown unchecked.
     */
    private static VaadinPanelBuilder fetchImpl() {
        Class<? extends VaadinPanelBuilder> builderClass;
        try {
            builderClass = (Class<? extends VaadinPanelBuilder>) Class.forName(VAADIN_PANEL_BUILDER_JCEF);
        } catch (ClassNotFoundException e) {
            try {
                builderClass = (Class<? extends VaadinPanelBuilder>) Class.forName(VAADIN_PANEL_BUILDER_JXBROWSER);
            } catch (ClassNotFoundException ex) {
                // Reached only when neither class can be loaded.
                throw new RuntimeException("Can't find VaadinPanelBuilder implementations in the classpath, " +
                        "import either swing-vaadin-client-jcef or swing-vaadin-client-jxbrowser");
            }
        }
        try {
            return builderClass.getDeclaredConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

}

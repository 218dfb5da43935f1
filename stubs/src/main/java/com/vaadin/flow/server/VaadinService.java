/* Stand-in for the web framework class of this name, not the framework itself: only what this project calls. */
package com.vaadin.flow.server;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.function.DeploymentConfiguration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VaadinService {

    private static final ThreadLocal<VaadinService> current = new ThreadLocal<>();

    private final DeploymentConfiguration deploymentConfiguration;
    private final List<UIInitListener> uiInitListeners = new CopyOnWriteArrayList<>();

    public VaadinService(DeploymentConfiguration deploymentConfiguration) {
        this.deploymentConfiguration = deploymentConfiguration;
    }

    public static VaadinService getCurrent() {
        return current.get();
    }

    public static void setCurrent(VaadinService service) {
        current.set(service);
    }

    public DeploymentConfiguration getDeploymentConfiguration() {
        return deploymentConfiguration;
    }

    public ClassLoader getClassLoader() {
        return getClass().getClassLoader();
    }

    public void addUIInitListener(UIInitListener listener) {
        uiInitListeners.add(listener);
    }

    /** Called by the host for each new UI. */
    public void fireUIInitListeners(UI ui) {
        UIInitEvent event = new UIInitEvent(ui);
        uiInitListeners.forEach(listener -> listener.uiInit(event));
    }
}

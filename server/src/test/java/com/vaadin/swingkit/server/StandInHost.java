/*
 * Sets up the server part the way a host application would, then loads one page. open builds a
 * service and a UI for the given user-agent name. It then registers SwingServiceInitListener,
 * fires the UI init listeners and navigates to a route. bridges, scripts and payload read back the
 * bridges added, the scripts sent and their decoded payloads. GreetingView is the @Bridge route
 * and PlainView the route without a bridge.
 */
package com.vaadin.swingkit.server;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasEnabled;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.page.PendingJavaScriptResult;
import com.vaadin.flow.server.ServiceInitEvent;
import com.vaadin.flow.server.VaadinService;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.server.WebBrowser;
import com.vaadin.swingkit.core.InvocationUtils;
import com.vaadin.swingkit.core.SwingVaadinCallable;

import java.util.List;

/**
 * Joins the server part as a host does, on the stand-in framework, with the routes the tests navigate to.
 */
final class StandInHost {

    /**
     * A single listener is shared by every open call.
     */
    static final SwingServiceInitListener LISTENER = new SwingServiceInitListener();

    private StandInHost() {
    }

    /** A page load: a UI whose browser application is the user agent, navigated to the route. */
    static UI open(String userAgent, Class<? extends Component> route, boolean productionMode) throws Exception {
        // productionMode false makes SwingBridge's class initialisation fail without a licence, as
        // LicenseHelperTest expects.
        VaadinService service = new VaadinService(() -> productionMode);
        VaadinService.setCurrent(service);
        // The listener must register before the UI exists so that its UI init listener is fired
        // for it.
        LISTENER.serviceInit(new ServiceInitEvent(service));
        UI ui = new UI(new VaadinSession(new WebBrowser(userAgent)));
        // The UI is made current before the listeners run, since the bridge and the emitters read
        // UI.getCurrent.
        UI.setCurrent(ui);
        service.fireUIInitListeners(ui);
        // Navigation runs the before-enter listener, which adds a SwingBridge only for @Bridge
        // routes.
        ui.navigate(route);
        return ui;
    }

    static List<SwingBridge> bridges(UI ui) {
        return ui.getChildren().filter(SwingBridge.class::isInstance).map(SwingBridge.class::cast).toList();
    }

    static List<String> scripts(List<PendingJavaScriptResult> calls) {
        return calls.stream().map(PendingJavaScriptResult::getExpression).toList();
    }

    /** Decodes the payload that a query script hands to Swing. */
    static <T> T payload(String script) throws Exception {
        // The payload lies between the first two single quotes, so for "f('X')" start points at X.
        int start = script.indexOf('\'') + 1;
        // Relies on the encoded payload containing no single quote.
        return InvocationUtils.decode(script.substring(start, script.indexOf('\'', start)));
    }

    public interface Greeter extends SwingVaadinCallable {
        String greet(String name);
    }

    @Bridge
    public static class GreetingView extends Component implements Greeter, HasEnabled {
        private boolean enabled = true;

        @Override
        public String greet(String name) {
            // An empty name throws, which the tests use to see an exception travel back as
            // response data.
            if (name.isEmpty()) {
                throw new IllegalArgumentException("No name");
            }
            return "Hello " + name;
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class PlainView extends Component {
    }
}

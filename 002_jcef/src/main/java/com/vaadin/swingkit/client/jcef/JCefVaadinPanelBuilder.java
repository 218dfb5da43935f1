package com.vaadin.swingkit.client.jcef;

import com.vaadin.swingkit.client.JVaadinPanel;
import com.vaadin.swingkit.client.SwingVaadinException;
import com.vaadin.swingkit.client.VaadinPanelBuilder;

import java.io.File;
import java.io.IOException;

import me.friwi.jcefmaven.CefAppBuilder;
import me.friwi.jcefmaven.CefInitializationException;
import me.friwi.jcefmaven.MavenCefAppHandlerAdapter;
import me.friwi.jcefmaven.UnsupportedPlatformException;
import me.friwi.jcefmaven.impl.progress.ConsoleProgressHandler;

import org.cef.CefApp;
import org.cef.CefClient;
import org.cef.OS;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefMessageRouter;

public class JCefVaadinPanelBuilder extends VaadinPanelBuilder {

    /**
     * Shared by every panel: CEF is set up once, on the first fillPanel, and every browser comes
     * from this one client.
     */
    private static CefClient client;
    private static VaadinJCefEventNotifier actionMessageHandler;
    private static VaadinJCefLoadHandler loadHandler;

    private void init() throws UnsupportedPlatformException, CefInitializationException, IOException, InterruptedException {
        final CefAppBuilder builder = new CefAppBuilder();
        // The native bundle is installed under the user's home directory, in .jcef-bundle.
        builder.setInstallDir(new File(new File(System.getProperty("user.home")), ".jcef-bundle"));
        builder.setProgressHandler(new ConsoleProgressHandler() {
        });
        // On Linux the GPU is disabled and rendering is windowless; createBrowser below passes the
        // same OS.isLinux() flag so each browser matches this setting.
        if (OS.isLinux()) {
            builder.addJcefArgs("--disable-gpu");
        }
        builder.getCefSettings().windowless_rendering_enabled = OS.isLinux();
        builder.getCefSettings().user_agent = "JCefBrowser";
        builder.setAppHandler(new MavenCefAppHandlerAdapter() {
            @Override
            public void stateHasChanged(CefApp.CefAppState state) {
                // When CEF terminates, the whole JVM exits with status 0.
                if (state == CefApp.CefAppState.TERMINATED) System.exit(0);
            }
        });
        CefApp app = builder.build();
        client = app.createClient();
        CefMessageRouter.CefMessageRouterConfig config = new CefMessageRouter.CefMessageRouterConfig();
        // These are the JavaScript function names the page calls to reach
        // VaadinQueryMessageHandler; renaming them cuts that link.
        config.jsQueryFunction = "vaadinQuery";
        config.jsCancelFunction = "vaadinQueryCancel";
        CefMessageRouter messageRouter = CefMessageRouter.create(config);
        messageRouter.addHandler(new VaadinQueryMessageHandler(), true);
        client.addMessageRouter(messageRouter);

        // Event router
        CefMessageRouter.CefMessageRouterConfig actionConfig = new CefMessageRouter.CefMessageRouterConfig();
        // A second router with its own function names, so action events reach the event notifier
        // and not the query handler.
        actionConfig.jsQueryFunction = "vaadinActionQuery";
        actionConfig.jsCancelFunction = "vaadinActionQueryCancel";
        CefMessageRouter actionMessageRouter = CefMessageRouter.create(actionConfig);
        actionMessageHandler = new VaadinJCefEventNotifier();
        actionMessageRouter.addHandler(actionMessageHandler, true);
        client.addMessageRouter(actionMessageRouter);

        // Load Handler
        loadHandler = new VaadinJCefLoadHandler();
        client.addLoadHandler(loadHandler);

        // Request handler
        client.addRequestHandler(new VaadinJCefRequestHandler());
    }

    @Override
    protected void fillPanel(String viewUrl, JVaadinPanel panel) throws SwingVaadinException {
        // The first call builds CEF and the shared handlers; any failure is wrapped in
        // SwingVaadinException.
        if(client == null) {
            try {
                init();
            } catch(Exception e) {
                throw new SwingVaadinException(e);
            }
        }
        CefBrowser browser = client.createBrowser(viewUrl, OS.isLinux(), false);
        // The panel must be a JCefJVaadinPanel, as getPanelClass declares; both handlers map this
        // browser to it so their callbacks can find the panel.
        actionMessageHandler.addPanel(browser, (JCefJVaadinPanel) panel);
        loadHandler.addPanel(browser, (JCefJVaadinPanel) panel);
        ((JCefJVaadinPanel) panel).addCefBrowser(browser);
    }

    @Override
    protected Class<? extends JVaadinPanel> getPanelClass() {
        return JCefJVaadinPanel.class;
    }
}

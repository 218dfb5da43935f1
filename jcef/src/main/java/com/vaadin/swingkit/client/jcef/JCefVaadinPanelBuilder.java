/*
 * Fills each Vaadin panel with an embedded JCEF browser and starts the shared CEF runtime on first
 * use. The first fillPanel call runs init, which builds the CEF app, sets up two JavaScript
 * message routers, a load handler, a request handler and optionally a focus handler, all on one
 * static client. Later calls reuse that client. Each new browser is registered with the event
 * notifier and the load handler, which map browser callbacks back to the panel, and is then
 * attached to the panel.
 */
package com.vaadin.swingkit.client.jcef;

import com.vaadin.swingkit.client.JVaadinPanel;
import com.vaadin.swingkit.client.SwingVaadinClient;
import com.vaadin.swingkit.client.SwingVaadinException;
import com.vaadin.swingkit.client.VaadinPanelBuilder;
import com.vaadin.swingkit.core.SwingVaadinConsts;

import java.awt.KeyboardFocusManager;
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

/**
 * Implementation of the Swing Vaadin integration using JCef.
 */
public class JCefVaadinPanelBuilder extends VaadinPanelBuilder {

	/**
	 * Static, so every builder instance shares one client and its handlers; null means init has
	 * not yet completed.
	 */
	private static CefClient client;
	private static VaadinJCefEventNotifier actionMessageHandler;
	private static VaadinJCefLoadHandler loadHandler;

	private void init() throws UnsupportedPlatformException, CefInitializationException, IOException, InterruptedException {

		CefAppBuilder builder = new CefAppBuilder();

		// The CEF bundle lives in a ".jcef-bundle" folder under the user's home directory.
		builder.setInstallDir(new File(new File(System.getProperty("user.home")), ".jcef-bundle"));

		builder.setProgressHandler(new ConsoleProgressHandler());

		// On Linux the GPU is disabled and windowless rendering is switched on, matching the
		// offscreen flag that fillPanel passes to createBrowser.
		if (OS.isLinux()) {
			builder.addJcefArgs("--disable-gpu");
		}
		
		builder.getCefSettings().windowless_rendering_enabled = OS.isLinux();
		builder.getCefSettings().user_agent= SwingVaadinConsts.JCEFBROWSER_AGENT_NAME;

		// CefApp addition using an adapter
		builder.setAppHandler(new MavenCefAppHandlerAdapter() {
			@Override
			public void stateHasChanged(CefApp.CefAppState state) {
				// Shutdown the app if the native CEF part is terminated
				if (state == CefApp.CefAppState.TERMINATED) {
					// Exits the whole JVM once the native CEF side reports TERMINATED.
					System.exit(0);
				}
			}
		});

		// Any failure while building is thrown from init and wrapped by fillPanel.
		CefApp app = builder.build();
		client = app.createClient();
		CefMessageRouter.CefMessageRouterConfig config = new CefMessageRouter.CefMessageRouterConfig();
		config.jsQueryFunction = SwingVaadinConsts.JAVASCRIPT_VAADIN_QUERY;
		config.jsCancelFunction = SwingVaadinConsts.JAVASCRIPT_VAADIN_QUERY_CANCEL;
		// Two routers with different JavaScript function names keep plain queries and action
		// messages apart, each with its own handler.
		CefMessageRouter messageRouter = CefMessageRouter.create(config);
		messageRouter.addHandler(new VaadinQueryMessageHandler(), true);
		client.addMessageRouter(messageRouter);

		CefMessageRouter.CefMessageRouterConfig actionConfig = new CefMessageRouter.CefMessageRouterConfig();
		actionConfig.jsQueryFunction = SwingVaadinConsts.JAVASCRIPT_VAADIN_ACTION_QUERY;
		actionConfig.jsCancelFunction = SwingVaadinConsts.JAVASCRIPT_VAADIN_ACTION_QUERY_CANCEL;
		CefMessageRouter actionMessageRouter = CefMessageRouter.create(actionConfig);
		// Kept in a static field so that fillPanel can register every later browser with the same
		// notifier.
		actionMessageHandler = new VaadinJCefEventNotifier();
		actionMessageRouter.addHandler(actionMessageHandler, true);
		client.addMessageRouter(actionMessageRouter);

		loadHandler = new VaadinJCefLoadHandler();
		client.addLoadHandler(loadHandler);
        client.addRequestHandler(new VaadinJCefRequestHandler());
		// With smart focus on, one handler object both records which browser received key events
		// and listens to Swing focus changes.
		if (SwingVaadinClient.getConfiguration().isSmartFocus())  {
            final SwingKitFocusHandler focusHandler = new SwingKitFocusHandler();
            client.addKeyboardHandler(focusHandler);
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(focusHandler);
        }
	}

	@Override
	protected void fillPanel(String viewUrl, JVaadinPanel panel) throws SwingVaadinException {
		// Lazy start: only a call that finds no client runs init. Any checked or runtime exception
		// from it is rethrown as SwingVaadinException.
		if (client == null){
			try {
				init();
			} catch (Exception ex) {

				throw new SwingVaadinException(ex);
			}
		}

		// offscreen rendering on Linux, not transparent
		CefBrowser browser = client.createBrowser(viewUrl, OS.isLinux(), false);
		// The casts mean a panel that is not a JCefJVaadinPanel causes a ClassCastException.
		actionMessageHandler.addPanel(browser, (JCefJVaadinPanel) panel);
		loadHandler.addPanel(browser, (JCefJVaadinPanel) panel);
		
		((JCefJVaadinPanel) panel).addCefBrowser(browser);


	}

	@Override
	protected Class<? extends JVaadinPanel> getPanelClass() {
		// The panel type this builder expects, matching the casts in fillPanel.
		return JCefJVaadinPanel.class;
	}
}

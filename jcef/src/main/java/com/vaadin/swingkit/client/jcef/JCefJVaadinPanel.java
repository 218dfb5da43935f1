/*
 * Embeds a Chromium browser in the Swing panel and forwards JavaScript execution, reloading,
 * naming and navigation to the CefBrowser given to addCefBrowser. That call must come before
 * reload, setBrowserName or navigateTo, which use the field without a check, while executeJs does
 * nothing until then.
 */
package com.vaadin.swingkit.client.jcef;

import com.vaadin.swingkit.client.JVaadinPanel;

import java.awt.BorderLayout;

import org.cef.browser.CefBrowser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JCefJVaadinPanel extends JVaadinPanel {
    private final Logger log = LoggerFactory.getLogger(JCefJVaadinPanel.class);

    private CefBrowser cefBrowser;

    JCefJVaadinPanel() {
        super();
    }

    @Override
    protected void executeJs(String js) {
        if(cefBrowser != null) {
            log.info("Executing js: {}", js);
            cefBrowser.executeJavaScript(js, null, 666);
        }
    }

    void addCefBrowser(CefBrowser cefBrowser) {
        this.cefBrowser = cefBrowser;
        // The browser's UI component is placed in the panel's center region.
        add(cefBrowser.getUIComponent(), BorderLayout.CENTER);
    }

    @Override
    public void reload() {
        this.ready = false;
        cefBrowser.reload();
    }

    @Override
    protected void setBrowserName(String name) {
        cefBrowser.getUIComponent().setName(name);
    }

    @Override
    protected void navigateTo(String url) {
        cefBrowser.loadURL(url);
    }
}

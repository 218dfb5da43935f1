/*
 * Tests the page shown when a view cannot be reached. The request handler gives a resource handler
 * only for the error page URL. That resource handler then streams an HTML page with a Reload link
 * back to the view's URL. JCEF browser, request and response objects come from Fakes, so each
 * method returns the given URL string where its return type allows it.
 */
package com.vaadin.swingkit.client.jcef;

import static com.vaadin.swingkit.client.jcef.Fakes.fake;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.cef.browser.CefBrowser;
import org.cef.callback.CefCallback;
import org.cef.misc.IntRef;
import org.cef.misc.StringRef;
import org.cef.network.CefRequest;
import org.cef.network.CefResponse;
import org.junit.jupiter.api.Test;

class ErrorPageTest {

    @Test
    void onlyTheErrorPageUrlIsAnswered() throws Exception {
        VaadinJCefResourceRequestHandler handler = new VaadinJCefResourceRequestHandler();
        CefBrowser browser = fake(CefBrowser.class, "http://127.0.0.1:1/view");
        // The error page URL is answered with or without a trailing slash.
        assertNotNull(handler.getResourceHandler(browser, null, fake(CefRequest.class, "http://notreachableerror.html")));
        assertNotNull(handler.getResourceHandler(browser, null, fake(CefRequest.class, "http://notreachableerror.html/")));
        // The view's own URL gets null, as does a URL that only contains the error page name
        // inside a longer path.
        assertNull(handler.getResourceHandler(browser, null, fake(CefRequest.class, "http://127.0.0.1:1/view")));
        assertNull(handler.getResourceHandler(browser, null, fake(CefRequest.class, "http://x/notreachableerror.html.js")));
    }

    @Test
    void pageStreamsInChunksToTheEndWithTheReloadLink() throws Exception {
        VaadinJCefResourceHandler page = new VaadinJCefResourceHandler("http://127.0.0.1:1/view");
        // A one-element array lets the anonymous callback count its calls.
        int[] continued = {0};
        assertTrue(page.processRequest(null, new CefCallback() {
            @Override
            public void Continue() {
                continued[0]++;
            }

            @Override
            public void cancel() {
            }
        }));
        // processRequest must call Continue exactly once before returning.
        assertEquals(1, continued[0]);
        IntRef length = new IntRef();
        // The fake response returns null from every method, so only the length written into the
        // IntRef matters here.
        page.getResponseHeaders(fake(CefResponse.class, null), length, new StringRef());

        ByteArrayOutputStream streamed = new ByteArrayOutputStream();
        byte[] chunk = new byte[100];
        IntRef read = new IntRef();
        // readResponse keeps returning true while bytes remain, so a 100-byte buffer reads the
        // page over several rounds.
        while (page.readResponse(chunk, chunk.length, read, null)) {
            streamed.write(chunk, 0, read.get());
        }
        String html = streamed.toString(StandardCharsets.UTF_8);
        // The length given in the headers must match the streamed text, so chunked reads neither
        // stop early nor repeat data.
        assertEquals(length.get(), html.length());
        assertTrue(html.endsWith("</html>"));
        assertTrue(html.contains("<a href=\"http://127.0.0.1:1/view\">Reload</a>"));
    }
}

/* Stand-in for the web framework class of this name, not the framework itself: only what this project calls. */
package com.vaadin.flow.component.page;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues the JavaScript calls made on a UI's page until the host takes them to the browser.
 */
public class Page {

    private final List<PendingJavaScriptResult> pending = new ArrayList<>();

    public PendingJavaScriptResult executeJs(String expression) {
        PendingJavaScriptResult call = new PendingJavaScriptResult(expression);
        pending.add(call);
        return call;
    }

    /** Hands the queued calls to the host, in the order they were made, and empties the queue. */
    public List<PendingJavaScriptResult> takePending() {
        List<PendingJavaScriptResult> calls = new ArrayList<>(pending);
        pending.clear();
        return calls;
    }
}

/* Stand-in for the web framework class of this name, not the framework itself: only what this project calls. */
package com.vaadin.flow.component.page;

import elemental.json.JsonValue;

import java.util.function.Consumer;

/**
 * A JavaScript call on its way to the page; its handler runs when the host hands back the page's
 * result.
 */
public class PendingJavaScriptResult {

    private final String expression;
    private Consumer<JsonValue> resultHandler;

    PendingJavaScriptResult(String expression) {
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }

    public void then(Consumer<JsonValue> resultHandler) {
        this.resultHandler = resultHandler;
    }

    /** Called by the host with what the page returned. */
    public void complete(JsonValue result) {
        if (resultHandler != null) {
            resultHandler.accept(result);
        }
    }
}

/*
 * Serves a route-backed page and a small JSON protocol over the JDK HTTP server. A request for /
 * makes a new UI, navigates it to the route and returns the page with that UI's index filled in.
 * POSTs under /ui/<index>/ call a client-callable bridge method (call/<name>), complete an earlier
 * JavaScript call (result/<id>) or just sync. Every /ui answer carries the result plus the
 * JavaScript calls the UI has queued since, each under a fresh id kept in sent until the page
 * posts back, so the exchange continues until nothing is queued.
 */
package com.vaadin.swingkit.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vaadin.flow.component.ClientCallable;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.page.PendingJavaScriptResult;
import com.vaadin.flow.server.ErrorEvent;
import com.vaadin.flow.server.ErrorHandler;
import com.vaadin.flow.server.ServiceInitEvent;
import com.vaadin.flow.server.VaadinService;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.server.WebBrowser;
import com.vaadin.swingkit.server.SwingServiceInitListener;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The host's part, which the web framework does in a real server: serves the route's page on 127.0.0.1,
 * makes a UI per page load, hands the page's $server calls to the swing-bridge component and carries the
 * UI's JavaScript calls to the page and their results back. One thread serves all requests, so a UI is
 * used by one request at a time.
 */
public final class Host {

    private static final Logger log = LoggerFactory.getLogger(Host.class);

    /**
     * %d is replaced with the UI's index; the script posts to /ui/<index>/..., runs each returned
     * JavaScript call, posts its result as a string, and routes the bridge's $server.invoke and
     * ping to call/invoke and call/ping.
     */
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>Greeting view</title></head>"
            + "<body style=\"font-family: sans-serif\"><h1>Greeting view</h1><p>Served by the example's host.</p>"
            + "<swing-bridge></swing-bridge><script>\n"
            + "const bridge = document.querySelector('swing-bridge');\n"
            + "async function send(path, body) {\n"
            + "  const answer = await (await fetch('/ui/%d/' + path, {method: 'POST', body: body || ''})).json();\n"
            + "  for (const call of answer.calls) {\n"
            + "    let result = null;\n"
            + "    try { result = new Function(call.js)(); } catch (e) { console.error(e); }\n"
            + "    send('result/' + call.id, String(result));\n"
            + "  }\n"
            + "  return answer.result;\n"
            + "}\n"
            + "bridge.$server = {invoke: invocation => send('call/invoke', invocation), ping: () => send('call/ping')};\n"
            + "send('sync');\n"
            + "</script></body></html>";

    // Production mode: the code checks the licence at development time only.
    private final VaadinService service = new VaadinService(() -> true);
    private final Class<? extends Component> route;
    /**
     * Indexed by page load; the index is the number in /ui/<index>/ paths.
     */
    private final List<UI> uis = new CopyOnWriteArrayList<>();
    /**
     * Queued JavaScript calls by id until the page posts their result.
     */
    private final Map<Integer, PendingJavaScriptResult> sent = new HashMap<>();
    private final HttpServer server;
    private int lastCallId;

    public Host(Class<? extends Component> route) throws IOException {
        this.route = route;
        new SwingServiceInitListener().serviceInit(new ServiceInitEvent(service));
        // Port 0 lets the system pick a free loopback port, which getUrl reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The UI of the latest page load. */
    public UI getLastUI() {
        // Needs at least one page load; with none the list has no last element.
        return uis.get(uis.size() - 1);
    }

    private void serve(HttpExchange exchange) throws IOException {
        // Example: /ui/0/call/invoke splits into "", ui, 0, call, invoke (length 5); / splits into
        // an empty array; /ui/0/sync has length 4 and only collects queued calls.
        String[] path = exchange.getRequestURI().getPath().split("/");
        // The current service and UI are set per request, since one thread serves all UIs in turn.
        VaadinService.setCurrent(service);
        if (path.length == 0) {
            UI ui = new UI(new VaadinSession(new WebBrowser(exchange.getRequestHeaders().getFirst("User-Agent"))));
            UI.setCurrent(ui);
            uis.add(ui);
            service.fireUIInitListeners(ui);
            run(ui, () -> ui.navigate(route));
            // The new UI's index is its position, uis.size() - 1, which the page puts in its
            // paths.
            respond(exchange, 200, "text/html", String.format(PAGE, uis.size() - 1));
        } else if (path.length >= 4 && path[1].equals("ui")) {
            UI ui = uis.get(Integer.parseInt(path[2]));
            UI.setCurrent(ui);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object[] result = new Object[1];
            if (path[3].equals("call")) {
                // The array lets the lambda hand back the method's return value; it stays null if
                // the call fails.
                run(ui, () -> result[0] = call(ui, path[4], body));
            } else if (path[3].equals("result")) {
                PendingJavaScriptResult call = sent.remove(Integer.parseInt(path[4]));
                // The page sends String(result), so the call completes with true only for the text
                // true and with false otherwise.
                run(ui, () -> call.complete(() -> body.equals("true")));
            }
            StringJoiner calls = new StringJoiner(", ", "[", "]");
            // Numbered from the shared lastCallId so ids stay distinct across UIs and the page can
            // post each result under its own id.
            for (PendingJavaScriptResult call : ui.getPage().takePending()) {
                sent.put(++lastCallId, call);
                calls.add("{\"id\": " + lastCallId + ", \"js\": " + quote(call.getExpression()) + "}");
            }
            respond(exchange, 200, "application/json", "{\"result\": " + quote(result[0]) + ", \"calls\": " + calls + "}");
        } else {
            respond(exchange, 404, "text/plain", "Not found");
        }
    }

    /** Calls the @ClientCallable method of the UI's swing-bridge element that the page named. */
    private static Object call(UI ui, String name, String argument) throws ReflectiveOperationException {
        // The first child whose element tag is swing-bridge; with none, orElseThrow fails and run
        // reports it.
        Component bridge = ui.getChildren().filter(c -> c.getElement().getTag().equals("swing-bridge")).findFirst().orElseThrow();
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(ClientCallable.class)) {
                // Methods without parameters get no argument and any other gets the request body
                // as its one argument; the first @ClientCallable method with a matching name wins.
                return method.getParameterCount() == 0 ? method.invoke(bridge) : method.invoke(bridge, argument);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private interface Step {
        void run() throws Exception;
    }

    /** Runs a step for the UI; what it throws goes to the session's error handler. */
    private static void run(UI ui, Step step) {
        try {
            step.run();
        } catch (Exception e) {
            // Unwraps the reflective wrapper so the handler sees what the bridge method itself
            // threw.
            Throwable error = e instanceof InvocationTargetException ? e.getCause() : e;
            ErrorHandler handler = ui.getSession().getErrorHandler();
            if (handler == null) {
                log.error("Error in the UI", error);
            } else {
                handler.error(new ErrorEvent(error));
            }
        }
    }

    private static String quote(Object value) {
        // Backslashes are escaped before quotes and line breaks, so the backslashes those escapes
        // add are not doubled; e.g. a"b becomes "a\"b". Null becomes the JSON literal null,
        // unquoted.
        return value == null ? "null" : '"' + value.toString().replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r") + '"';
    }

    private static void respond(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

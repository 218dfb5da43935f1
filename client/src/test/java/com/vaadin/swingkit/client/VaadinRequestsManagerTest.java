/*
 * Checks how VaadinRequestsManager pairs a registered request id with the encoded response that
 * later arrives for it. Each request is registered before its answer is sent, and waitForResponse
 * blocks the test thread until the answering thread delivers it or the timeout in seconds runs
 * out. Results come back as data, null for void or for null data, and exceptions come back as the
 * cause of a SwingVaadinException.
 */
package com.vaadin.swingkit.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vaadin.swingkit.core.InvocationResponse;
import com.vaadin.swingkit.core.InvocationUtils;

import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

class VaadinRequestsManagerTest {

    private final VaadinRequestsManager manager = new VaadinRequestsManager();

    /** Answers request id later, from another thread, as the browser's message router does. */
    private void answerLater(String id, String classType, Object data) {
        CompletableFuture.runAsync(() -> {
            try {
                // The delay lets the test thread reach waitForResponse first, so the wake-up path
                // is what gets tested.
                Thread.sleep(100);
                InvocationResponse response = new InvocationResponse();
                response.setId(id);
                response.setClassType(classType);
                response.setData(data);
                // The manager takes the response in its encoded form, as the message router passes
                // it on.
                manager.registerResponse(InvocationUtils.encode(response));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    void waiterWakesWithTheDataOrNullForVoid() throws Exception {
        manager.registerRequest("a");
        answerLater("a", "java.lang.String", "Hello");
        assertEquals("Hello", manager.waitForResponse("a", 5));

        manager.registerRequest("b");
        answerLater("b", "void", null);
        assertNull(manager.waitForResponse("b", 5));

        manager.registerRequest("e");
        answerLater("e", "boolean", true);
        assertEquals(true, manager.waitForResponse("e", 5));

        manager.registerRequest("f");
        answerLater("f", "java.lang.String", null);
        assertNull(manager.waitForResponse("f", 5));
    }

    @Test
    void remoteExceptionAndTimeoutBecomeSwingVaadinException() {
        IllegalArgumentException remote = new IllegalArgumentException("empty name");
        manager.registerRequest("c");
        answerLater("c", "java.lang.String", remote);
        SwingVaadinException thrown = assertThrows(SwingVaadinException.class, () -> manager.waitForResponse("c", 5));
        // The cause is compared by message and class rather than by identity.
        assertEquals(remote.getMessage(), thrown.getCause().getMessage());
        assertSame(IllegalArgumentException.class, thrown.getCause().getClass());

        manager.registerRequest("g");
        // An exception is raised even when the declared return type is void.
        answerLater("g", "void", remote);
        assertSame(remote.getClass(), assertThrows(SwingVaadinException.class, () -> manager.waitForResponse("g", 5))
                .getCause().getClass());

        manager.registerRequest("d");
        // A message that is not a valid response is taken without an exception and leaves request
        // d unanswered.
        manager.registerResponse("not a response");
        // With nothing answering d and a 0 second timeout, the wait fails with a message naming
        // the timeout used.
        thrown = assertThrows(SwingVaadinException.class, () -> manager.waitForResponse("d", 0));
        assertTrue(thrown.getMessage().startsWith("Response not ready in specified timeout (0s)"));
    }
}

package com.vaadin.swingkit.client;

import com.vaadin.swingkit.core.InvocationResponse;
import com.vaadin.swingkit.core.InvocationUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a requests manager for synchronizing the requesting threads with the responses received.
 */
public class VaadinRequestsManager {

    private final Logger log = LoggerFactory.getLogger(VaadinRequestsManager.class);

    /**
     * Request id to a zero-permit semaphore, released once per matching response.
     */
    private ConcurrentHashMap<String, Semaphore> status = new ConcurrentHashMap<>(); //NOSONAR

    /**
     * Request id to the decoded data, or to the exception thrown while reading it.
     */
    private ConcurrentHashMap<String, Object> responses = new ConcurrentHashMap<>(); //NOSONAR

    /**
     * This method register request inside a concurrent hashmap to avoid conflicts between threads.
     * It also instantiate a semaphore with zero permits which will acquire at the moment of the
     * return value
     * @param id id of request
     */
    public void registerRequest(String id) {
        // Registering an id again replaces its semaphore, so a thread waiting on the old one is
        // not released.
        status.put(id, new Semaphore(0));
    }

    /**
     * This method register the result of the method invoked in the remote panel.
     * It also increment the semaphore in order to sync it with the thread waited in the proxy
     * @param encodedResponse encoded response received from the remote panel
     */
    public void registerResponse(String encodedResponse) {
        log.info("Response encoded: {}", encodedResponse);

        InvocationResponse ir = null;

        try {
            ir = InvocationUtils.decode(encodedResponse);
            log.info("Response decoded: {}", ir);

            // A response without data (void, or a null result) stores nothing. The waiter gets null
            // and a missing-result warning. A void method's remote exception is stored.
            if (ir.getData() != null) {
                // Loads the response class before reading the data. A primitive's data comes boxed.
                InvocationUtils.forName(ir.getClassType(), VaadinRequestsManager.class.getClassLoader());

                // Stored only once the class loads. A ClassNotFoundException is stored instead
                // through the catch.
                responses.put(ir.getId(), ir.getData());
            }
        } catch (Exception ex) {
            if (ir == null) {
                // Undecoded, the response names no request, so no waiter can be told.
                log.error("Response could not be decoded", ex);
                return;
            }
            responses.put(ir.getId(), ex);
        }

        // A response for an unregistered id is stored but releases nobody.
        if (status.containsKey(ir.getId())) {
            status.get(ir.getId()).release();
        }
    }

    /**
     * Handles the response from the embedded remote browser.
     *
     * @param id id of request
     * @param timeout defined timeout in seconds
     * @return response object
     * @throws InterruptedException could be thrown due to interruption of the waiting thread
     * @throws SwingVaadinException if exception occurs remotely or timeout reached
     */
    public <T> T waitForResponse(String id, long timeout)
            throws InterruptedException, SwingVaadinException {

        Object response = null;
        boolean acquired = false;

        try {
            log.info("Waiting on: {}", status.get(id));
            // The id must already be registered. With timeout 300 this waits up to five minutes.
            acquired = status.get(id).tryAcquire(timeout, TimeUnit.SECONDS);
        } finally {
            // Removed even on timeout or interrupt, so nothing stays stored for this id unless a
            // response arrives later.
            response = responses.remove(id);
        }

        // Acquired with no stored response means a void or missing result, and null is returned.
        if (acquired) {
            if (response == null) {
                log.warn("Result is missing - ID: {}", id);
            } else if (response instanceof Exception) {
                // The stored exception becomes the cause.
                SwingVaadinException exception = new SwingVaadinException("Exception occurred in remote vaadin " +
                        "invocation", (Exception) response);

                log.error(exception.getMessage());
                throw exception;
            }

            // Unchecked cast. A wrong T shows up as a ClassCastException where the caller uses the
            // result.
            return (T) response;
        } else {
            // Thrown when no response arrives in time.
            SwingVaadinException exception = new SwingVaadinException("Response not ready in specified timeout (" +
                        timeout + "s) - ID " + id);
            log.error(exception.getMessage());
            throw exception;
        }
    }

    /**
     * Get response with timeout defined in configuration.
     * @see SwingKitConfiguration
     * @param id id of request
     * @return response object
     * @throws Exception if exception occurs
     */
    public <T> T waitForResponse(String id) throws Exception {
        // Uses the configured timeout, 300 seconds unless changed.
        return waitForResponse(id, SwingVaadinClient.getConfiguration().getTimeout());
    }
}

package com.vaadin.swingkit.client;

public class SwingKitConfiguration { //NOSONAR

    /**
     * Seconds. 300 means waiting up to five minutes for a remote response.
     */
    public static final long DEFAULT_TIMEOUT = 300;
    private long timeout = DEFAULT_TIMEOUT;

    public SwingKitConfiguration() {
        reset();
    }

    /**
     * Reset the configuration defaults.
     */
    public void reset() {
        timeout = DEFAULT_TIMEOUT;
    }

    /**
     * Gets the timeout.
     *
     * @return the timeout value in seconds (default: 300).
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * Sets the timeout in seconds.
     *
     * @param timeout value in seconds.
     */
    public void setTimeout(long timeout) {
        // Stored unchecked. It is used by waitForResponse(String).
        this.timeout = timeout;
    }
}

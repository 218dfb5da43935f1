package com.vaadin.swingkit.client;

public class SwingKitConfiguration { //NOSONAR

    /**
     * Seconds. 300 means waiting up to five minutes for a remote response.
     */
    public static final long DEFAULT_TIMEOUT = 300;
    private long timeout = DEFAULT_TIMEOUT;

    /**
     * Off unless set: smart focus makes a browser release the keyboard focus when Swing moves it.
     */
    public static final boolean DEFAULT_SMART_FOCUS = false;
    private boolean smartFocus = DEFAULT_SMART_FOCUS;

    public SwingKitConfiguration() {
        reset();
    }

    /**
     * Reset the configuration defaults.
     */
    public void reset() {
        timeout = DEFAULT_TIMEOUT;
        smartFocus = DEFAULT_SMART_FOCUS;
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

    /**
     * Tells whether smart focus is on. It is read once, when the first panel sets up CEF.
     *
     * @return true if smart focus is on (default: false).
     */
    public boolean isSmartFocus() {
        return smartFocus;
    }

    /**
     * Turns smart focus on or off. Set it before the first panel is built.
     *
     * @param smartFocus true to turn smart focus on.
     */
    public void setSmartFocus(boolean smartFocus) {
        this.smartFocus = smartFocus;
    }
}

package com.vaadin.swingkit.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vaadin.swingkit.server.StandInHost.GreetingView;

import org.junit.jupiter.api.Test;

/**
 * Runs in a JVM of its own (see the pom): the refusal leaves SwingBridge unusable in the JVM that sees it.
 */
class LicenseHelperTest {

    @Test
    void developmentModeIsRefusedWithoutALicence() {
        ExceptionInInitializerError refused = assertThrows(ExceptionInInitializerError.class,
                () -> StandInHost.open("JCefBrowser", GreetingView.class, false));
        assertEquals(IllegalStateException.class, refused.getCause().getClass());
        assertTrue(refused.getCause().getMessage().startsWith("No valid licence for swing-kit 1.0.0-SNAPSHOT"));
    }
}

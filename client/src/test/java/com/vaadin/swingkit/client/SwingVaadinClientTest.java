/*
 * Checks that with no browser builder on the test class path, getBuilder throws a RuntimeException
 * whose message names both client modules to import.
 */
package com.vaadin.swingkit.client;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SwingVaadinClientTest {

    @Test
    void withNoBuilderOnTheClassPathTheClientSaysWhatToImport() {
        RuntimeException thrown = assertThrows(RuntimeException.class, SwingVaadinClient::getBuilder);
        assertTrue(thrown.getMessage().contains("import either swing-vaadin-client-jcef or swing-vaadin-client-jxbrowser"));
    }
}

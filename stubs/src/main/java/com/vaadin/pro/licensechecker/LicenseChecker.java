/* Stand-in for the licence checker class of this name, not the checker itself: it always refuses. */
package com.vaadin.pro.licensechecker;

public final class LicenseChecker {

    private LicenseChecker() {
    }

    /** No licence server stands behind this stand-in, so no product is ever licensed. */
    public static void checkLicenseFromStaticBlock(String productName, String productVersion, BuildType buildType) {
        throw new IllegalStateException("No valid licence for " + productName + " " + productVersion + " (" + buildType + ")");
    }
}

/*
 * Runs the commercial license check for this kit during development, reading the product name and
 * version from a bundled properties file.
 */
package com.vaadin.swingkit.server;

import com.vaadin.flow.server.VaadinService;
import com.vaadin.pro.licensechecker.BuildType;
import com.vaadin.pro.licensechecker.LicenseChecker;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class LicenseHelper {

    private static final Logger LOG = LoggerFactory.getLogger(LicenseHelper.class);

    private LicenseHelper() {
    }

    /**
     * Does nothing when no VaadinService is current, such as at startup, or when in production
     * mode; otherwise it checks again on every call.
     */
    static void checkLicense() {
        VaadinService vaadinService = VaadinService.getCurrent();
        // might not exist at startup time
        if (vaadinService != null) {
            // note that we are explicitly only checking at development time
            boolean isProductionMode = vaadinService.getDeploymentConfiguration()
                    .isProductionMode();
            if (!isProductionMode) {
                try (
                        InputStream propertiesStream = vaadinService.getClassLoader()
                                .getResourceAsStream("swing-kit.properties")
                ) {
                    Properties properties = new Properties();
                    properties.load(propertiesStream);

                    String productName = properties.getProperty("cvdlName");
                    String productVersion = properties.getProperty("version");
                    // A missing cvdlName or version key reaches the checker as null.
                    LicenseChecker.checkLicenseFromStaticBlock(productName, productVersion, BuildType.DEVELOPMENT);
                } catch (IOException e) {
                    LOG.warn("License not checked due to an error reading properties file.", e);
                    // The read error is logged, then rethrown unchecked so that the caller fails.
                    throw new RuntimeException(e);
                }
            }
        }
    }
}

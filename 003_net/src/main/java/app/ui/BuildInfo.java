/*
 * Reads the Build-Number and Edition attributes from the main section of the manifest of the jar
 * that holds this class. When no manifest or attribute is found it returns empty strings, or "dev"
 * for the edition.
 */
package app.ui;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads build information from the manifest of the jar this class is loaded from.
 */
public class BuildInfo {

    private static final Logger LOG = LoggerFactory.getLogger(BuildInfo.class);
    public static final String BUILD_NUMBER_KEY = "Build-Number";
    public static final String EDITION_KEY = "Edition";
    private Manifest manifest = null;

    public BuildInfo() {
        String classFilePath = this.getClass().getProtectionDomain().getCodeSource().getLocation().getFile();
        // When the class is loaded from a directory rather than a .jar file, manifest stays null
        // and every lookup yields the empty string.
        if (!isJarPath(classFilePath)) {
            return;
        }
        try {
            // Plus signs are escaped first so URLDecoder keeps them instead of turning them into
            // spaces.
            String jarFilePath = URLDecoder.decode(classFilePath.replace("+", "%2B"), "utf-8");
            try (JarFile jarFileInfo = new JarFile(jarFilePath)) {
                manifest = jarFileInfo.getManifest();
            }
        } catch (IOException e) {
            // A failed read is only logged, and manifest then stays null.
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * Takes a manifest directly and skips the jar lookup.
     */
    BuildInfo(Manifest manifest) {
        this.manifest = manifest;
    }

    private static boolean isJarPath(String filePath) {
        return filePath != null && filePath.toLowerCase().endsWith(".jar");
    }

    public String getBuildNumber() {
        return getValue(BUILD_NUMBER_KEY);
    }

    protected String getValue(String key) {
        String ret = "";
        if (manifest == null) {
            return ret;
        }
        ret = manifest.getMainAttributes().getValue(key);
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    public String getEdition() {
        String edition = getValue(EDITION_KEY);
        if (edition.isEmpty()) {
            edition = "dev";
        }
        return edition;
    }
}

package net.dalvavo.jomt.jutil;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Where the application is installed.
 */
public final class InstallPaths {

    private static final Logger LOG = LoggerFactory.getLogger(InstallPaths.class);

    /** Set on the command line to name the install directory explicitly. */
    public static final String INSTALL_LOCATION_PROPERTY = "dalvavo.install.location";

    private InstallPaths() {
    }

    /**
     * The directory named by the system property, or else the directory that holds the
     * application's classes (the folder of the jar, or the class folder itself). Null when neither
     * can be found.
     */
    public static String getInstallLocation() {
        String location = System.getProperty(INSTALL_LOCATION_PROPERTY);
        if (location != null && !location.isEmpty()) {
            return new File(location).getAbsolutePath();
        }
        CodeSource source = InstallPaths.class.getProtectionDomain().getCodeSource();
        if (source == null || source.getLocation() == null) {
            return null;
        }
        try {
            File file = new File(source.getLocation().toURI());
            File dir = file.isFile() ? file.getParentFile() : file;
            return dir == null ? null : dir.getAbsolutePath();
        } catch (URISyntaxException | IllegalArgumentException e) {
            LOG.warn("cannot resolve the install location.", e);
            return null;
        }
    }

    /**
     * The directory the help files are found under: the install location with a trailing
     * separator, so a relative path of the manual can be appended; "" when the location is
     * unknown.
     */
    public static String getHelpBasePath() {
        String location = getInstallLocation();
        return location == null ? "" : location + File.separator;
    }
}

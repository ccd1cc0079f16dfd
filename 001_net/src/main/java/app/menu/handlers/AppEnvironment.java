/*
 * Routes java.util.logging output into SLF4J and fills in JVM system properties for the edition,
 * build number and config directories, setting only those not already present so values given at
 * launch are kept. initialize reads the edition and build number from the manifest of the jar that
 * holds the given class. When the class is not loaded from a .jar or the manifest cannot be read,
 * it falls back to "dev" and an empty build number. loadManifest stores a non-null manifest in a
 * static field, so the second lookup during initialize reuses it.
 */
package app.menu.handlers;

import com.google.common.base.Strings;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.slf4j.bridge.SLF4JBridgeHandler;

public class AppEnvironment {

	public static void initialize(Class<?> clazz) {
		// Removing the root logger's existing handlers before installing the bridge stops JUL
		// records from being printed by the default console handler as well as being forwarded to
		// SLF4J.
		SLF4JBridgeHandler.removeHandlersForRootLogger();
		SLF4JBridgeHandler.install();

		if (System.getProperty("dalvavo.edition") == null) {
			System.setProperty("dalvavo.edition", readEdition(clazz));
		}

		if (System.getProperty("build.number") == null) {
			System.setProperty("build.number", readBuildNumber(clazz));
		}
	}

	/**
	 * A null directory leaves both properties untouched. Otherwise each property is filled
	 * independently, so a preset log directory is kept while an unset config directory is still
	 * filled in.
	 */
	public static void setConfigDirectory(String projectDirectory) {
		if (projectDirectory == null) {
			return;
		}
		if (System.getProperty("dalvavo.config.dir") == null) {
			System.setProperty("dalvavo.config.dir", projectDirectory);
		}
		if (System.getProperty("dalvavo.config.logdir") == null) {
			System.setProperty("dalvavo.config.logdir", projectDirectory);
		}
	}
	
	private static String readEdition(Class<?> clazz) {
		Manifest manifest = loadManifest(clazz);
		if (manifest == null) {
			return "dev";
		}
		String edition = manifest.getMainAttributes().getValue("Edition");
		return edition != null && !edition.isEmpty() ? edition : "dev";
	}

	private static String readBuildNumber(Class<?> clazz) {
		Manifest manifest = loadManifest(clazz);
		if (manifest == null) {
			return "";
		}
		String buildNumber= manifest.getMainAttributes().getValue("Build-Number");
		return Strings.isNullOrEmpty(buildNumber) ? "" : buildNumber;
	}

	private static Manifest manifestCache;

	private static Manifest loadManifest(Class<?> clazz) {
		if (manifestCache != null) {
			return manifestCache;
		}
		String jarFilePath = getJarFilePath(clazz);
		if (!isJarFile(jarFilePath)) {
			return null;
		}
		try {
			// "+" is escaped to %2B first because URLDecoder would otherwise turn a literal plus
			// in the file name into a space. Escapes such as %20 from the code source URL are
			// decoded to real characters.
			jarFilePath = URLDecoder.decode(jarFilePath.replace("+", "%2B"), "utf-8");
			try (JarFile jarFile = new JarFile(jarFilePath)) {
				manifestCache = jarFile.getManifest();
			}
			return manifestCache;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String getJarFilePath(Class<?> clazz) {
		return clazz.getProtectionDomain().getCodeSource().getLocation().getFile();
	}

	private static boolean isJarFile(String filePath) {
		return filePath != null && filePath.toLowerCase().endsWith(".jar");
	}
}

package app.menu.handlers;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.CodeSource;

/**
 * Finds where a class was loaded from.
 */
public class ClassLocator {

    /**
     * The location of the jar file or class folder the class came from. When the class has no
     * code source, the location of its class file; for a class file inside a jar, the jar.
     */
    public static URL locate(Class<?> type) {
        CodeSource source = type.getProtectionDomain().getCodeSource();
        if (source != null && source.getLocation() != null) {
            return source.getLocation();
        }
        URL resource = type.getResource("/" + type.getName().replace('.', '/') + ".class");
        if (resource != null && "jar".equals(resource.getProtocol())) {
            String path = resource.getPath();
            int separator = path.indexOf("!/");
            try {
                return new URL(separator >= 0 ? path.substring(0, separator) : path);
            } catch (MalformedURLException e) {
                return resource;
            }
        }
        return resource;
    }
}

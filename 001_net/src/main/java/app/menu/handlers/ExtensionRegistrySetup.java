package app.menu.handlers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.spi.RegistryContributor;
import org.eclipse.core.runtime.spi.RegistryStrategy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The extension registry of the program outside an OSGi framework: the extension points and
 * extensions that the plugin.xml files on the class path declare, each file contributed under the
 * symbolic name of the bundle it comes from. The adapter factories the program declares there
 * reach the adapter manager through its AdapterManagerListener.
 */
public final class ExtensionRegistrySetup {

    private static final Logger LOG = LoggerFactory.getLogger(ExtensionRegistrySetup.class);

    /** The contributor of the program's own plugin.xml, which comes from no bundle. */
    private static final String PROGRAM_CONTRIBUTOR = "net.dalvavo.jomt";

    private static final Object TOKEN = new Object();

    private ExtensionRegistrySetup() {
    }

    /** Makes the registry the default one, unless a default registry is set already. */
    public static synchronized void start() {
        if (RegistryFactory.getRegistry() != null) {
            return;
        }
        IExtensionRegistry registry = RegistryFactory.createRegistry(new ProgramStrategy(), TOKEN, null);
        try {
            Enumeration<URL> files = ExtensionRegistrySetup.class.getClassLoader().getResources("plugin.xml");
            while (files.hasMoreElements()) {
                URL file = files.nextElement();
                try (InputStream in = file.openStream()) {
                    registry.addContribution(in, ContributorFactorySimple.createContributor(bundleName(file)), false,
                            file.toString(), null, TOKEN);
                }
            }
            RegistryFactory.setDefaultRegistryProvider(() -> registry);
        } catch (IOException | CoreException e) {
            LOG.error("the extension registry could not be set up", e);
        }
    }

    /** The symbolic name in the manifest beside the file; the program's name where there is none. */
    private static String bundleName(URL pluginXml) {
        String path = pluginXml.toString();
        try (InputStream in = new URL(path.substring(0, path.length() - "plugin.xml".length())
                + "META-INF/MANIFEST.MF").openStream()) {
            String name = new Manifest(in).getMainAttributes().getValue("Bundle-SymbolicName");
            if (name != null) {
                return name.split(";")[0].trim();
            }
        } catch (IOException e) {
            // no manifest beside it: the program's own file
        }
        return PROGRAM_CONTRIBUTOR;
    }

    /** Makes the classes that extensions name with the program's class loader. */
    private static final class ProgramStrategy extends RegistryStrategy {

        ProgramStrategy() {
            super(null, null);
        }

        @Override
        public Object createExecutableExtension(RegistryContributor contributor, String className,
                String overridenContributorName) throws CoreException {
            try {
                return Class.forName(className, true, ExtensionRegistrySetup.class.getClassLoader())
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | LinkageError e) {
                throw new CoreException(new Status(IStatus.ERROR, PROGRAM_CONTRIBUTOR,
                        "cannot make " + className + " of " + contributor.getActualName(), e));
            }
        }
    }
}

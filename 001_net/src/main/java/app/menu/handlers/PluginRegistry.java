package app.menu.handlers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The extension registry of the program when it runs without an OSGi framework: it holds the
 * contributions of every plugin.xml on the class path, among them the adapter factories the
 * adapter manager's listener reads (extension point org.eclipse.core.runtime.adapters).
 */
public final class PluginRegistry {

	private static final Logger LOG = LoggerFactory.getLogger(PluginRegistry.class);

	private static final Object TOKEN = new Object();

	private PluginRegistry() {
	}

	/** Makes the registry the default one unless one is set already. */
	public static synchronized void initialize() {
		if (RegistryFactory.getRegistry() != null) {
			return;
		}
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, TOKEN, TOKEN);
		try {
			Enumeration<URL> files = PluginRegistry.class.getClassLoader().getResources("plugin.xml");
			while (files.hasMoreElements()) {
				URL file = files.nextElement();
				try (InputStream in = file.openStream()) {
					registry.addContribution(in, ContributorFactorySimple.createContributor(file.toString()), false,
							file.toString(), null, TOKEN);
				}
			}
			RegistryFactory.setDefaultRegistryProvider(() -> registry);
		} catch (IOException | CoreException e) {
			LOG.error("the plug-in contributions cannot be read", e);
		}
	}
}

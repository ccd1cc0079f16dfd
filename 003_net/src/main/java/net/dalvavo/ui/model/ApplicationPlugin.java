/*
 * EMF plugin singleton for the model, whose resource locator is the Eclipse plugin instance. The
 * nested class's constructor stores itself in the static field. getPlugin and
 * getPluginResourceLocator return null until that constructor has run.
 */
package net.dalvavo.ui.model;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;

public final class ApplicationPlugin extends EMFPlugin {
	public static final ApplicationPlugin INSTANCE = new ApplicationPlugin();

	private static ApplicationEclipsePlugin plugin;

	public ApplicationPlugin() {
		// The empty array passes no base resource locators to EMFPlugin.
		super(new ResourceLocator[] {});
	}

	@Override
	public ResourceLocator getPluginResourceLocator() {
		return plugin;
	}

	public static ApplicationEclipsePlugin getPlugin() {
		return plugin;
	}

	public static class ApplicationEclipsePlugin extends EMFPlugin.EclipsePlugin {

		public ApplicationEclipsePlugin() {
			plugin = this;
		}
	}

}

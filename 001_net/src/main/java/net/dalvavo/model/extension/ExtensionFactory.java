/*
 * Holds one shared factory, reachable under three static names, whose methods each return a new
 * implementation object for one extension type.
 */
package net.dalvavo.model.extension;

import net.dalvavo.model.extension.impl.HyperlinkImpl;
import net.dalvavo.model.extension.impl.MiniIconImpl;
import net.dalvavo.model.extension.impl.SynchronizationImpl;
import net.dalvavo.model.extension.impl.PreferencesImpl;

/**
 * Creates model extension objects.
 */
public final class ExtensionFactory {

	public static final ExtensionFactory eINSTANCE = new ExtensionFactory();

	public static final ExtensionFactory INSTANCE = eINSTANCE;

	/** The same factory as {@link #eINSTANCE}. */
	public static final ExtensionFactory factory = eINSTANCE;

	/**
	 * Private, so the shared instance is the only one outside code can use.
	 */
	private ExtensionFactory() {
	}

	public Preferences createPreferences() {
		// Each call returns a new, separate object.
		return new PreferencesImpl();
	}

	public Hyperlink createHyperlink() {
		return new HyperlinkImpl();
	}

	public Synchronization createSynchronization() {
		return new SynchronizationImpl();
	}

	public MiniIcon createMiniIcon() {
		return new MiniIconImpl();
	}
}

package net.dalvavo.model.extension;

import net.dalvavo.model.extension.impl.HyperlinkImpl;
import net.dalvavo.model.extension.impl.PreferencesImpl;

/**
 * Creates model extension objects.
 */
public final class ExtensionFactory {

	public static final ExtensionFactory eINSTANCE = new ExtensionFactory();

	public static final ExtensionFactory INSTANCE = eINSTANCE;

	private ExtensionFactory() {
	}

	public Preferences createPreferences() {
		return new PreferencesImpl();
	}

	public Hyperlink createHyperlink() {
		return new HyperlinkImpl();
	}
}

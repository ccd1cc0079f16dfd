package app;

import app.ui.ShadowElements;

/**
 * Whether diagram elements of the open project are drawn with a shadow (the project setting
 * "shadow.on.elements"): the one flag that {@link app.ui.ShadowElements} keeps.
 */
public final class ElementShadow {

	private ElementShadow() {
	}

	public static void setShadow(boolean shadow) {
		ShadowElements.setEnabled(shadow);
	}
}

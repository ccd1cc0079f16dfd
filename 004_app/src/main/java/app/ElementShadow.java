package app;

/**
 * Whether diagram elements of the open project are drawn with a shadow (the project setting
 * "shadow.on.elements").
 */
public final class ElementShadow {

	private static volatile boolean shadow;

	private ElementShadow() {
	}

	public static void setShadow(boolean shadow) {
		ElementShadow.shadow = shadow;
	}

	public static boolean isShadow() {
		return shadow;
	}
}

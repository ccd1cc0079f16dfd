package app;

/**
 * The anti-aliasing settings of the open project ("diagram.editor.rect.anti-aliasing",
 * "diagram.editor.text.anti-aliasing", "diagram.editor.other.anti-aliasing"), read when diagrams
 * are drawn.
 */
public final class RenderingSettings {

	/** Shapes made of rectangles. */
	public static volatile boolean rectAntiAlias;

	/** Texts. */
	public static volatile boolean textAntiAlias;

	/** Lines, curves and all other shapes. */
	public static volatile boolean otherAntiAlias;

	private RenderingSettings() {
	}
}

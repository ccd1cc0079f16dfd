package app;

import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.jmodel.StyleUtil;

/**
 * Styles of shapes.
 */
public final class ShapeStyleUtil {

	private ShapeStyleUtil() {
	}

	/**
	 * Fills the shape with the color; null removes its own fill color.
	 */
	public static void applyColor(Object shape, ColorValue color) {
		StyleUtil.setProperty(shape, "fill.color", color == null ? null : color.getValue());
	}
}

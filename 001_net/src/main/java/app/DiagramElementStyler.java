package app;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.jmodel.StyleUtil;

/**
 * Styles the text of diagram elements kept in style maps, such as the elements of mind maps.
 */
public final class DiagramElementStyler {

	private DiagramElementStyler() {
	}

	/**
	 * Gives the element's text the font color; null removes its own font color.
	 */
	public static void apply(DiagramElement element, ColorValue fontColor) {
		StyleUtil.setProperty(element, "font.color", fontColor == null ? null : fontColor.getValue());
	}
}

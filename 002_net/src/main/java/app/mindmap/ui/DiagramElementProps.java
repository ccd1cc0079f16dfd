package app.mindmap.ui;

import java.util.Map;

import org.eclipse.emf.ecore.EObject;

import net.dalvavo.dd.dg.Style;
import net.dalvavo.notation.mindmap.MMDiagram;

/**
 * The style properties of a mind map, kept in its style map.
 */
public final class DiagramElementProps {

	/**
	 * The key of the branch layout: "left_and_right" puts the topics below the central topic on
	 * both sides, "right" only on the right.
	 */
	public static final String LAYOUT = "layout";

	public static final String DEFAULT_LAYOUT = "left_and_right";

	private DiagramElementProps() {
	}

	/**
	 * The branch layout in the style map, or the default layout when it names none.
	 */
	public static String getLayoutKey(Map<String, String> styleMap) {
		String layout = styleMap == null ? null : styleMap.get(LAYOUT);
		return layout == null ? DEFAULT_LAYOUT : layout;
	}

	/**
	 * The branch layout of the mind map that the style belongs to; the default layout for a style
	 * of anything else.
	 */
	public static String getBranchLayout(Style style) {
		for (EObject o = style; o != null; o = o.eContainer()) {
			if (o instanceof MMDiagram) {
				return getLayoutKey(((MMDiagram) o).getStyleMap());
			}
		}
		return DEFAULT_LAYOUT;
	}

	/**
	 * Sets a style property of the mind map; a null value removes it.
	 */
	public static void setProperty(MMDiagram diagram, String key, String value) {
		if (value == null) {
			diagram.getStyleMap().remove(key);
		} else {
			diagram.getStyleMap().put(key, value);
		}
	}
}

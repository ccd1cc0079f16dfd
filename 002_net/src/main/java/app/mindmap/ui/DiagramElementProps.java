package app.mindmap.ui;

import java.awt.Color;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;

import net.dalvavo.dd.dg.Style;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.golf.widget.LayoutInfo;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;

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
	 * The branch layout set on the element (a topic) that the style belongs to, or null when that
	 * element sets none.
	 */
	public static LayoutInfo findLayout(Style style) {
		String layout = styleValue(style == null ? null : style.eContainer(), LAYOUT);
		return layout == null ? null : new LayoutInfo(layout);
	}

	/**
	 * Sets the branch layout on the element (a topic) that the style belongs to; nothing for a
	 * style of an element without style values.
	 */
	public static void applyLayout(Style style, LayoutInfo layoutInfo) {
		Map<String, String> styleMap = styleMapOf(style == null ? null : style.eContainer());
		if (styleMap != null) {
			styleMap.put(LAYOUT, layoutInfo.getLayout());
		}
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

	/**
	 * Sets a style property of the element (a mind map or a topic); a null value removes it.
	 * Nothing for an element without style values.
	 */
	public static void setProperty(DiagramElement element, String key, String value) {
		Map<String, String> styleMap = styleMapOf(element);
		if (styleMap == null) {
			return;
		}
		if (value == null) {
			styleMap.remove(key);
		} else {
			styleMap.put(key, value);
		}
	}

	/** The key of the shape style of a topic, a boundary or a branch. */
	public static final String SHAPE = "shape";

	/** The key of the line width of a mind map element. */
	public static final String LINE_WIDTH = "line.width";

	/** The key of the gap between a topic and its child topics. */
	public static final String CHILD_OFFSET = "layout.child.offset";

	private static final int DEFAULT_LINE_WIDTH = 1;

	private static final double DEFAULT_CHILD_OFFSET = 40;

	/**
	 * The style map of the element: that of a style map owner, a topic or a mind map; null for
	 * anything else.
	 */
	private static Map<String, String> styleMapOf(Object element) {
		if (element instanceof IStyleMapOwner) {
			return ((IStyleMapOwner) element).getStyleMap();
		}
		if (element instanceof MMTopicShape) {
			return ((MMTopicShape) element).getStyleMap();
		}
		if (element instanceof MMDiagram) {
			return ((MMDiagram) element).getStyleMap();
		}
		if (element instanceof MMBoundaryShape) {
			return ((MMBoundaryShape) element).getStyleMap();
		}
		if (element instanceof MMLinkEdge) {
			return ((MMLinkEdge) element).getStyleMap();
		}
		return null;
	}

	private static String styleValue(Object element, String key) {
		Map<String, String> styleMap = styleMapOf(element);
		return styleMap == null ? null : styleMap.get(key);
	}

	/**
	 * The style value of the mind map; else the value of the key in the mind map styles.
	 */
	public static String getValue(MMDiagram diagram, String key) {
		String value = styleValue(diagram, key);
		return value != null ? value : ResourceManager.getStyleStore().getDefaultValue(key);
	}

	/**
	 * Sets a style value of the mind map; a null value removes it.
	 */
	public static void setValue(MMDiagram diagram, String key, String value) {
		setProperty(diagram, key, value);
	}

	/**
	 * The style value set on the diagram, or null when it has none.
	 */
	public static String getString(Diagram diagram, String key) {
		return styleValue(diagram, key);
	}

	/**
	 * The colour text ("#rrggbb" or "#aarrggbb") set on the diagram, or null.
	 */
	public static String getColorString(Diagram diagram, String key) {
		return styleValue(diagram, key);
	}

	/**
	 * The colour set on the diagram; else the one of the mind map styles; black when neither has
	 * one.
	 */
	public static ColorValue getColor(Diagram diagram, String key) {
		String value = getColorString(diagram, key);
		if (value == null) {
			value = ResourceManager.getStyleStore().getDefaultValue(key);
		}
		return new ColorValue(parse(value));
	}

	/**
	 * The number set on the diagram; else the one of the mind map styles.
	 */
	public static double getDouble(Diagram diagram, String key) {
		String value = getString(diagram, key);
		if (value == null) {
			return ResourceManager.getStyleStore().getDouble(key);
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return ResourceManager.getStyleStore().getDouble(key);
		}
	}

	/**
	 * The integer set on the diagram; else the one of the mind map styles.
	 */
	public static int getInt(Diagram diagram, String key) {
		String value = getString(diagram, key);
		if (value == null) {
			return ResourceManager.getStyleStore().getInt(key);
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return ResourceManager.getStyleStore().getInt(key);
		}
	}

	/**
	 * Reads "#rrggbb" or "#aarrggbb" (with its opacity); black for null or any other text.
	 */
	public static Color parse(String value) {
		ColorValue color = ColorValue.parse(value);
		return color != null ? color.getColor() : Color.BLACK;
	}

	/**
	 * Removes all style values of the element.
	 */
	public static void clearStyle(DiagramElement element) {
		Map<String, String> styleMap = styleMapOf(element);
		if (styleMap != null) {
			styleMap.clear();
		}
	}

	/**
	 * The line width of the element; that of its mind map when the element sets none.
	 */
	public static int getLineWidth(DiagramElement element) {
		String value = styleValue(element, LINE_WIDTH);
		if (value == null && element instanceof MMDiagramElement) {
			value = styleValue(diagramOf(element), LINE_WIDTH);
		}
		try {
			return value != null ? Integer.parseInt(value.trim()) : DEFAULT_LINE_WIDTH;
		} catch (NumberFormatException e) {
			return DEFAULT_LINE_WIDTH;
		}
	}

	public static int getLineWidth(MMDiagramElement element) {
		return getLineWidth((DiagramElement) element);
	}

	private static MMDiagram diagramOf(EObject element) {
		for (EObject o = element; o != null; o = o.eContainer()) {
			if (o instanceof MMDiagram) {
				return (MMDiagram) o;
			}
		}
		return null;
	}

	/** The shape style of the style map owner, or null. */
	public static String getShapeStyle(IStyleMapOwner owner) {
		return owner == null ? null : owner.getStyle(SHAPE);
	}

	/** The shape style of the element, or null. */
	public static String getElementStyle(DiagramElement element) {
		return styleValue(element, SHAPE);
	}

	/** The shape style of the topic, or null. */
	public static String getStyle(MMTopicShape topic) {
		return styleValue(topic, SHAPE);
	}

	/** The shape style of the boundary, or null. */
	public static String getStyle(MMBoundaryShape boundary) {
		return styleValue(boundary, SHAPE);
	}

	/** The line style of the branch, or null. */
	public static String getBranchStyle(MMBranchEdge edge) {
		return styleValue(edge, SHAPE);
	}

	/**
	 * The shape style of the topic, which tells where its branches start ("line" draws the topic
	 * as an underline); the empty text when it has none.
	 */
	public static String getLineStyle(MMTopicShape topic) {
		String style = getStyle(topic);
		return style != null ? style : "";
	}

	/**
	 * The horizontal gap between the topic and its child topics: the value set on its mind map,
	 * else the one of the mind map styles, else 40.
	 */
	public static double getChildOffset(MMTopicShape topic) {
		String value = styleValue(topic.getParentDiagram(), CHILD_OFFSET);
		if (value == null) {
			value = ResourceManager.getStyleStore().getDefaultValue(CHILD_OFFSET);
		}
		try {
			return value != null ? Double.parseDouble(value.trim()) : DEFAULT_CHILD_OFFSET;
		} catch (NumberFormatException e) {
			return DEFAULT_CHILD_OFFSET;
		}
	}

	/** Shows or hides the boundary. */
	public static void setVisible(MMBoundaryShape boundary, boolean visible) {
		boundary.setVisible(visible);
	}

	/** True when the topic has a boundary that is shown. */
	public static boolean isBoundaryVisible(MMTopicShape topic) {
		MMBoundaryShape boundary = topic.getBoundary();
		return boundary != null && boundary.isVisible();
	}

	/** True when the topic has no boundary or its boundary is not shown. */
	public static boolean isBoundaryHidden(MMTopicShape topic) {
		return !isBoundaryVisible(topic);
	}
}

package app;

import java.util.Map;

import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.notation.mindmap.MMDiagramElement;

/**
 * Applies copied styles to the elements of mind maps.
 */
public final class MindmapStyler {

	private MindmapStyler() {
	}

	/**
	 * Sets each style of the map on the element; a null value removes the element's own style.
	 */
	public static void applyStyle(MMDiagramElement element, Map<String, String> styleMap) {
		for (Map.Entry<String, String> entry : styleMap.entrySet()) {
			StyleUtil.setProperty(element, entry.getKey(), entry.getValue());
		}
	}
}

package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jmodel.BinaryRelationPresentation;

/**
 * Gives new relation lines the line shape chosen for the current diagram editor.
 */
public class StyleHelper {

	private StyleHelper() {
	}

	/** The line shape of the current editor ("line", "line_right_angle"...); "line" when none. */
	public static String getLineStyle() {
		return LineShapeUtil.getDefaultShape();
	}

	/** Sets the current editor's line shape on a new relation line. */
	public static void applyStyle(BinaryRelationPresentation presentation) {
		LineShapeUtil.applyDefaultShape(presentation);
	}

	/** Sets the current editor's line shape on a relation line shown again. */
	public static void applyLineStyle(BinaryRelationPresentation presentation) {
		LineShapeUtil.applyDefaultShape(presentation);
	}
}

package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jmodel.BinaryRelationPresentation;

/**
 * Gives relation lines that are created or shown again the line shape they are stored with: the
 * one chosen for the current diagram editor, or a given one.
 */
public class ModelSaver {

    private ModelSaver() {
    }

    /** The line shape of the current editor ("line", "line_right_angle"...); "line" when none. */
    public static String getLineStyle() {
        return LineShapeUtil.getDefaultShape();
    }

    /** Stores the current editor's line shape on a new relation line. */
    public static void save(BinaryRelationPresentation presentation) {
        LineShapeUtil.applyDefaultShape(presentation);
    }

    /** Stores the given line shape on a new relation line. */
    public static void save(BinaryRelationPresentation presentation, String shape) {
        LineShapeUtil.setShape(presentation, shape);
    }

    /** Stores the current editor's line shape on a relation line before it is shown. */
    public static void prepare(BinaryRelationPresentation presentation) {
        LineShapeUtil.applyDefaultShape(presentation);
    }

    /** Stores the current editor's line shape on the path of an association class. */
    public static void store(BinaryRelationPresentation presentation) {
        LineShapeUtil.applyDefaultShape(presentation);
    }
}

/*
 * Applies line shapes to binary relation presentations, taking the default from the current
 * diagram editor. Shapes are stored as the line.shape property, and right-angle shapes also
 * trigger rerouting.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.GlobalState;

import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.LineRouter;
import net.dalvavo.jmodel.PropertyUtil;
import net.dalvavo.jomt.jview.DiagramEditor;

public class LineShapeUtil
{
    public static void applyDefaultShape(BinaryRelationPresentation presentation)
    {
        String shape = getDefaultShape();
        setShape(presentation, shape);
    }

    public static void setShape(BinaryRelationPresentation presentation, String shape)
    {
        PropertyUtil.setProperty(presentation, "line.shape", shape);

        // Only line_right_angle and curve_right_angle reroute, after the property is stored; any
        // other shape only sets the property.
        boolean rightAngle = "line_right_angle".equals(shape) || "curve_right_angle".equals(shape);
        if (rightAngle) {
            LineRouter.routeRightAngle(presentation);
        }
    }

    public static String getDefaultShape()
    {
        DiagramEditor editor = null;
        if (GlobalState.diagramPanel != null) {
            editor = GlobalState.diagramPanel.getCurrentEditor();
        }

        String shape;
        // Falls back to "line" when there is no diagram panel or no current editor.
        if (editor != null) {
            shape = editor.getLineShape();
        } else {
            shape = "line";
        }
        return shape;
    }
}

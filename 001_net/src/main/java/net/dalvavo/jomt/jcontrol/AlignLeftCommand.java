/*
 * Aligns presentations to the leftmost left edge found among them, moving each one only
 * horizontally; AlignVerticalCommand drives the rest of the flow.
 */
package net.dalvavo.jomt.jcontrol;

import app.AlignmentCommandFactory.AlignType;

import java.util.List;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.jmodel.JomtPresentation;

public class AlignLeftCommand extends AlignVerticalCommand {

    @Override
    protected double getAlignAnchor(List<JomtPresentation> presentations) {
        return computeLeftEdge(presentations);
    }

    /**
     * Smallest bounds x among the presentations. An empty list gives Double.MAX_VALUE.
     */
    private double computeLeftEdge(List<JomtPresentation> presentations) {
        double result = Double.MAX_VALUE;
        for (JomtPresentation p : presentations) {
            Area bounds = p.getBounds();
            if (bounds.x < result) {
                result = bounds.x;
            }
        }
        return result;
    }

    @Override
    protected Offset computeOffset(JomtPresentation p, double minX) {
        return new Offset(minX - p.getBounds().x, 0);
    }

    @Override
    protected AlignType getAlignType() {
        return AlignType.LEFT;
    }
}

/*
 * Aligns the horizontal centers of targets on the center x of their combined bounds as computed by
 * NodeFinder, moving each target only along x.
 */
package net.dalvavo.jomt.jcontrol;

import app.AlignmentCommandFactory.AlignType;

import java.util.List;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NodeFinder;

/**
 * AlignVerticalCenterCommand to align the horizontal centers of elements.
 */
public class AlignVerticalCenterCommand extends AlignVerticalCommand {

    @Override
    protected double getAlignAnchor(List<JomtPresentation> targets) {
        return findCenterX(targets);
    }

    /**
     * Finds center X from the selected elements.
     * 
     * @param targets
     *            the selected elements.
     * @return center X.
     */
    public double findCenterX(List<JomtPresentation> targets) {
        // A null list is rejected before it is converted to an array for NodeFinder.
        if (targets == null) {
            throw new IllegalArgumentException("targets is null.");
        }
        return NodeFinder
                .findBounds(targets.toArray(new JomtPresentation[0]), true)
                .getCenterX();
    }

    @Override
    protected Offset computeOffset(JomtPresentation presentation, double toEdge) {
        Area bounds = presentation.getArea();
        // Example: anchor 200, x 100 and width 60 give dx 70, placing the element at x 170 with
        // its center at 200.
        return new Offset(toEdge - bounds.width / 2.0 - bounds.x, 0);
    }

    @Override
    protected AlignType.Kind getAlignType() {
        return AlignType.Kind.VERTICAL_CENTER;
    }
}

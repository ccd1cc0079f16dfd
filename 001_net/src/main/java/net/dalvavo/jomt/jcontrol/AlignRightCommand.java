/*
 * Right-aligns presentations: the anchor is the largest right edge (x plus width) among the
 * targets, and each target gets a purely horizontal offset that puts its right edge on that
 * anchor, while the shared move loop is inherited from AlignVerticalCommand.
 */
package net.dalvavo.jomt.jcontrol;

import app.AlignmentCommandFactory.AlignType;

import java.util.List;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.jmodel.JomtPresentation;

/**
 * AlignRightCommand to align the right edge of elements.
 */
public class AlignRightCommand extends AlignVerticalCommand {
    @Override
    protected double getAlignAnchor(List<JomtPresentation> targets) {
        return findRightEdge(targets);
    }

    /**
     * Finds the right edge from the selected elements.
     * 
     * @param targets
     *            the selected elements
     * @return the right edge
     */
    public double findRightEdge(List<JomtPresentation> targets) {
        if (targets == null) {
            throw new IllegalArgumentException("targets is null.");
        }
        // Starts below any real edge, so an empty list returns negative infinity.
        double right = Double.NEGATIVE_INFINITY;
        for (JomtPresentation target : targets) {
            Area bounds = target.getArea();
            if (bounds.x + bounds.width > right) {
                right = bounds.x + bounds.width;
            }
        }
        return right;
    }

    @Override
    protected Offset computeOffset(JomtPresentation presentation, double toEdge) {
        // Example: anchor 300, x 100 and width 50 give dx 150, so the right edge moves from 150 to
        // 300 and y is untouched.
        return new Offset(toEdge - presentation.getArea().x
                - presentation.getArea().width, 0);
    }

    @Override
    protected AlignType.Kind getAlignType() {
        return AlignType.Kind.RIGHT;
    }
}

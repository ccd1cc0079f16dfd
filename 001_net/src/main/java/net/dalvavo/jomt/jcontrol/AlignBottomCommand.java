/*
 * Moves selected presentations down or up so their bottom edges line up with the lowest bottom
 * edge among them. alignGroup first computes that edge with findBottomEdge. It then shifts each
 * JomtPresentation vertically by the gap between its own bottom and that edge and calls onAligned
 * for it. Nulls and other element types are skipped in both passes. The overrides state that no
 * partition check runs along X, that partitions are taken with the true flag, and that the kind
 * reported to the base class is BOTTOM.
 */
package net.dalvavo.jomt.jcontrol;

import app.AlignmentCommandFactory.AlignType;
import app.menu.handlers.PartitionFinder;

import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;

public class AlignBottomCommand extends AlignCommand {

    @Override
    protected void alignGroup(List<DiagramElement> selections) {
        double y = findBottomEdge(selections);
        for (DiagramElement sel : selections) {
            if ((sel == null) || !(sel instanceof JomtPresentation)) {
                continue;
            }
            JomtPresentation pre = JomtPresentation.class.cast(sel);
            Area area = pre.getBounds();
            // The vertical offset is the edge minus the current bottom; for a box at y 10 with
            // height 30 and an edge of 70, it moves down by 30.
            Offset offset = new Offset(0.0, y - area.height - area.y);
            moveBy(pre, offset);
            onAligned(pre);
        }
    }

    /**
     * Returns the bottom y.
     *
     * @param selections
     *            the selections
     * @return the bottom y.
     */
    public double findBottomEdge(List<DiagramElement> selections) {
        // A null list is rejected outright, while a list without any JomtPresentation returns
        // negative infinity.
        if (selections == null) {
            throw new IllegalArgumentException("targets is null.");
        }
        double topY = Double.NEGATIVE_INFINITY;
        for (DiagramElement sel : selections) {
            if ((sel == null) || !(sel instanceof JomtPresentation)) {
                continue;
            }
            JomtPresentation pre = JomtPresentation.class.cast(sel);
            Area area = pre.getBounds();
            // The bottom edge is y plus height, and the largest value across the selection is
            // kept.
            double y = area.y + area.height;
            if (y > topY) {
                topY = y;
            }
        }
        return topY;
    }

    @Override
    protected boolean hasPartitionByX(List<DiagramElement> elements) {
        // No partition check along the X axis applies to this alignment.
        return false;
    }

    @Override
    protected List<ActivityPartitionPresentation> getPartitions(UMLActivityDiagram v) {
        return PartitionFinder.getPartitions(v, true);
    }
    @Override
    protected AlignType.Kind getAlignType() {
        return AlignType.Kind.BOTTOM;
    }
}

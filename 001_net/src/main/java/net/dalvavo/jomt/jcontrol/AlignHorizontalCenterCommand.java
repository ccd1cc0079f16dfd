/*
 * Moves each presentation vertically so its center lies on the center line of its group's bounding
 * area, leaving x unchanged. Partition grouping and clamping use only the y axis.
 */
package net.dalvavo.jomt.jcontrol;

import app.AlignmentCommandFactory.AlignType;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.PartitionFinder;

import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;

public class AlignHorizontalCenterCommand extends AlignCommand {

    /**
     * Center y of the area DiagramElements.getArea returns for the targets. A null list is
     * rejected.
     */
    public double computeCenterY(List<DiagramElement> targets) {
        if (targets == null) {
            throw new IllegalArgumentException("targets is null.");
        }
        return DiagramElements.getArea(targets, true).getCenterY();
    }

    @Override
    protected void alignGroup(List<DiagramElement> group) {
        double centerY = computeCenterY(group);
        for (DiagramElement object : group) {
            if (object == null || !(object instanceof JomtPresentation)) {
                continue;
            }
            JomtPresentation p = JomtPresentation.class.cast(object);
            Area bounds = p.getBounds();
            double height = bounds.height;
            double oldY = bounds.y;
            // The new top is the center minus half the height. With center 200, height 60 and top
            // 150, the top becomes 170, a move of 20.
            double newValue = centerY - (height / 2);
            double delta = newValue - oldY;
            Offset off = new Offset(0, delta);
            moveBy(p, off);
            onAligned(p);
        }
    }

    @Override
    protected boolean hasPartitionByX(List<DiagramElement> presentations) {
        return false;
    }

    @Override
    protected List<ActivityPartitionPresentation> getPartitions(UMLActivityDiagram activityDiagram) {
        // Partitions are listed through the lookup that passes true.
        return PartitionFinder.getPartitions(activityDiagram, true);
    }

    @Override
    protected AlignType getAlignType() {
        return AlignType.HORIZONTAL_CENTER;
    }
}

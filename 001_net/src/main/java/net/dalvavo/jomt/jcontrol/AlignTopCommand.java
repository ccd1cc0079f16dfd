/*
 * Top-aligns selected elements by moving each presentation vertically so its y equals the smallest
 * y among the presentation targets; nulls and other element types are ignored both when finding
 * that edge and when moving. It also answers false to hasPartitionByX for the shared AlignCommand
 * flow and asks PartitionFinder for partitions with the flag set to true.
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

/**
 * AlignTopCommand to align the top edge of elements.
 */
public class AlignTopCommand extends AlignCommand {

    @Override
    protected void alignGroup(List<DiagramElement> targets) {
        double top = findTopEdge(targets);
        for (DiagramElement target : targets) {
            if (target == null) {
                continue;
            }
            if (!(target instanceof JomtPresentation)) {
                continue;
            }
            JomtPresentation presentation = JomtPresentation.class
                    .cast(target);
            // Example: targets at y 40 and 25 give top 25, so the first moves by -15 and the
            // second by 0; onAligned runs after each move.
            moveBy(presentation, new Offset(0, top
                    - presentation.getArea().y));
            onAligned(presentation);
        }
    }

    /**
     * Finds the top edge from the selected elements.
     * 
     * @param targets
     *            the selected elements
     * @return the top edge
     */
    public double findTopEdge(List<DiagramElement> targets) {
        if (targets == null) {
            throw new IllegalArgumentException("targets is null.");
        }
        // Starts at Double.MAX_VALUE, which is returned unchanged when no target is a
        // presentation.
        double top = Double.MAX_VALUE;
        for (DiagramElement target : targets) {
            if (target == null) {
                continue;
            }
            if (!(target instanceof JomtPresentation)) {
                continue;
            }
            JomtPresentation presentation = JomtPresentation.class
                    .cast(target);
            Area bounds = presentation.getArea();
            if (bounds.y < top) {
                top = bounds.y;
            }
        }
        return top;
    }

    @Override
    protected boolean hasPartitionByX(List<DiagramElement> elements) {
        return false;
    }

    @Override
    protected List<ActivityPartitionPresentation> getPartitions(
            UMLActivityDiagram activityDiagram) {
        return PartitionFinder.getPartitions(activityDiagram, true);
    }

    @Override
    protected AlignType.Kind getAlignType() {
        return AlignType.Kind.TOP;
    }

}

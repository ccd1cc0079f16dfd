/*
 * Sets the selected elements' width to the largest width among them. Label presentations are
 * resized directly in applySize, with action nodes on activity diagrams checked against their
 * swimlane partitions, while shapes get the largest shape width through the inherited set-bounds
 * command with their own height kept.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.PartitionFinder;

import java.util.List;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.SwimlaneIndependable;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.dd.di.Shape;

import org.eclipse.uml2.uml.ActivityPartition;

/**
 * {@link AlignWidthCommand} sets the width of the selected elements to the largest width among them.
 */
public class AlignWidthCommand extends AlignSizeCommand {

    @Override
    protected void applySize(List<Presentation> alignable) {
        // The width is the maximum over all alignable presentations, though only LabelPresentation
        // instances are resized below.
        double width = maxWidth(alignable);
        for (Presentation elm : alignable) {
            if (elm instanceof LabelPresentation) {
                LabelPresentation label = (LabelPresentation) elm;
                // The area is captured before any change so notifyBoundsChanged can report both
                // old and new bounds.
                Area oldBounds = label.getArea();
                label.setAutoResize(false);
                if (!(label.getOwnerDiagram() instanceof UMLActivityDiagram)) {
                    // Outside activity diagrams, a resize-locked action also gets its height set
                    // to the same value as the width.
                    if (isNoResize(label)) {
                        label.setHeight(width);
                    }
                    label.setWidth(width);
                } else if (label instanceof ActivityNodePresentation) {
                    ActivityNodePresentation actionElement = (ActivityNodePresentation) label;
                    UMLActivityDiagram actDiagram = (UMLActivityDiagram) label.getOwnerDiagram();
                    // The partitions found with false and with true are each checked in turn, so
                    // an action node can be resized once per partition found, or once with false
                    // when neither exists.
                    ActivityPartition startPartition = PartitionFinder.findPartition(
                            actDiagram, label.getModelElement(), false);
                    ActivityPartition endPartition = PartitionFinder
                            .findPartition(actDiagram, label.getModelElement(), true);
                    if (startPartition != null) {
                        ActivityPartitionPresentation partPresentation = (ActivityPartitionPresentation) ElementUtils
                                .findPresentations(startPartition).get(0);
                        // The node overflows when its new right side passes the right edge of the
                        // partition's first presentation or its bottom passes the bottom edge.
                        // Example: x 80 plus width 150 against a right edge of 200 overflows.
                        boolean exceededX = label.getLocation().x
                                + width > partPresentation
                                        .getRightEdge();
                        boolean exceededY = label.getLocation().y
                                + label.getHeight() > partPresentation
                                        .getBottomEdge();
                        // An overflowing node that is not swimlane-independent has its origin
                        // reset to its current location and is resized with true; otherwise resize
                        // gets false.
                        if ((exceededX || exceededY)
                                && !((label instanceof SwimlaneIndependable)
                                        && ((SwimlaneIndependable) label).isSwimlaneIndependent())) {
                            actionElement.setOrigin((Point2D2) label.getLocation().clone());
                            actionElement.resize(width, label.getHeight(), true);
                        } else {
                            actionElement.resize(width, label.getHeight(), false);
                        }
                    }
                    // Same check, against the presentation of the other partition.
                    if (endPartition != null) {
                        ActivityPartitionPresentation partPresentation = (ActivityPartitionPresentation) ElementUtils
                                .findPresentations(endPartition).get(0);
                        boolean exceededX = label.getLocation().x
                                + width > partPresentation
                                        .getRightEdge();
                        boolean exceededY = label.getLocation().y
                                + label.getHeight() > partPresentation
                                        .getBottomEdge();
                        if ((exceededX || exceededY)
                                && !((label instanceof SwimlaneIndependable)
                                        && ((SwimlaneIndependable) label).isSwimlaneIndependent())) {
                            actionElement.setOrigin((Point2D2) label.getLocation().clone());
                            actionElement.resize(width, label.getHeight(), true);
                        } else {
                            actionElement.resize(width, label.getHeight(), false);
                        }
                    }
                    if (startPartition == null && endPartition == null) {
                        actionElement.resize(width, label.getHeight(), false);
                    }
                } else {
                    // Other labels on activity diagrams take the width and re-apply their current
                    // height.
                    label.setWidth(width);
                    label.setHeight(label.getHeight());
                }
                // Refresh and bounds notification run for every label handled, with the area
                // captured before any change.
                label.refresh();
                label.notifyBoundsChanged(oldBounds, label.getArea());
            }
        }
    }

    @Override
    protected double computeWidth(Shape shape, List<Shape> shapes) {
        // All shapes take the largest width among the shapes, while the height keeps the inherited
        // default of each shape's own height.
        return maxWidth(shapes);
    }
}

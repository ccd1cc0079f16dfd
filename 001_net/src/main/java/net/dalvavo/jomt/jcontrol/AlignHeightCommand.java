/*
 * Sets every label presentation in a group to one common height from maxHeight, and gives the same
 * value to the shape command path through computeHeight. Outside activity diagrams only the height
 * changes, plus the width for no-resize labels. In activity diagrams, activity nodes are refitted
 * against the partition they belong to on each axis, while other labels just take the new height.
 * Each label's bounds from before the change are passed to adjustBounds along with the new ones.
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

public class AlignHeightCommand extends AlignSizeCommand {

    @Override
    protected void applySize(List<Presentation> presentations) {
        // One height for the whole group, computed before any label is changed.
        double baseHeight = maxHeight(presentations);

        for(Presentation p : presentations) {
            // Presentations that are not labels keep their size.
            if (!(p instanceof LabelPresentation)) {
                continue;
            }
            LabelPresentation rect = (LabelPresentation) p;
            Area oldBounds = rect.getBounds();
            // Auto size is switched off before the explicit size is set.
            rect.setAutoSize(false);
            if (!(rect.getDiagram() instanceof UMLActivityDiagram)) {
                // For no-resize labels the width is also set to the base height, so both sides
                // become equal.
                if (isNoResize(rect)) {
                    rect.setWidth(baseHeight);
                }
                rect.setHeight(baseHeight);
            } else {
                if (rect instanceof ActivityNodePresentation) {
                    ActivityNodePresentation np = (ActivityNodePresentation) rect;
                    UMLActivityDiagram diagram = (UMLActivityDiagram) np.getDiagram();
                    ActivityPartition xPartition = PartitionFinder.find(diagram,
                            rect.getModelElement(),
                            false);
                    ActivityPartition yPartition = PartitionFinder.find(diagram,
                            rect.getModelElement(),
                            true);
                    ActivityPartitionPresentation partitionPresentation;
                    // This branch is taken when the new bottom (y plus base height) or the right
                    // edge passes the partition's max, and the node is not an independent swimlane
                    // element. Then the location is copied onto the node and fitInPartition gets
                    // true; otherwise it gets false. For example, partition maxY 400 with y 350
                    // and base height 80 gives 430, which passes it. The first presentation of the
                    // partition is used.
                    if (xPartition != null) {
                        partitionPresentation = (ActivityPartitionPresentation) ElementUtils.getPresentations(xPartition).get(0);
                        double maxX = partitionPresentation.getMaxX();
                        double np_maxX = rect.getLocation().x + rect.getWidth();
                        double maxY = partitionPresentation.getMaxY();
                        double np_maxY = rect.getLocation().y + baseHeight;
                        if ((np_maxX > maxX || np_maxY > maxY)
                                && (rect instanceof SwimlaneIndependable ==false || ((SwimlaneIndependable) rect).isIndependent() == false)) {
                            np.setLocation((Point2D2) rect.getLocation().clone());
                            np.fitInPartition(rect.getWidth(),
                                    baseHeight,
                                    true);
                        } else {
                            np.fitInPartition(rect.getWidth(),
                                    baseHeight,
                                    false);
                        }
                    }
                    // Same test against the y-axis partition, so a node inside both partitions is
                    // fitted twice.
                    if (yPartition != null) {
                        partitionPresentation = (ActivityPartitionPresentation) ElementUtils.getPresentations(yPartition).get(0);
                        double maxX = partitionPresentation.getMaxX();
                        double np_maxX = rect.getLocation().x + rect.getWidth();
                        double maxY = partitionPresentation.getMaxY();
                        double np_maxY = rect.getLocation().y + baseHeight;
                        if ((np_maxX > maxX || np_maxY > maxY)
                                && (rect instanceof SwimlaneIndependable == false || ((SwimlaneIndependable) rect).isIndependent() == false)) {
                            np.setLocation((Point2D2) rect.getLocation().clone());
                            np.fitInPartition(rect.getWidth(),
                                    baseHeight,
                                    true);
                        } else {
                            np.fitInPartition(rect.getWidth(),
                                    baseHeight,
                                    false);
                        }
                    }
                    // A node in no partition is still sized through fitInPartition with false.
                    if (xPartition == null && yPartition == null) {
                        np.fitInPartition(rect.getWidth(),
                                baseHeight,
                                false);
                    }
                } else {
                    // Labels that are not activity nodes keep their width and take the base
                    // height.
                    rect.setWidth(rect.getWidth());
                    rect.setHeight(baseHeight);
                }
            }
            // Layout is refreshed first, then the old and new bounds are handed to adjustBounds.
            rect.updateLayout();
            rect.adjustBounds(oldBounds, rect.getBounds());
        }
    }

    @Override
    protected double computeHeight(Shape firstShape, List<Shape> shapes) {
        return (maxHeight(shapes));
    }
}

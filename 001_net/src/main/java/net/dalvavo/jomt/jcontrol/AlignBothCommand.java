/*
 * Resizes the selected label presentations to one width and height chosen in a dialog.
 * applyToElements must run first: it opens the dialog, keeps the result in alignPoint and only
 * then hands over to the superclass. The superclass then uses applySize and the
 * computeWidth/computeHeight overrides, all of which read alignPoint. applySize clamps the
 * requested size to each label's minimum and content extent and may shift the label so its right
 * or bottom content edge stays covered. Activity nodes are resized through the node against their
 * swimlane partitions, and the old and new bounds go out through fireBoundsChanged.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.PartitionFinder;
import app.menu.handlers.WindowHost;

import java.util.List;

import javax.swing.JFrame;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.widget.FlavorChecker;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.SwimlaneIndependable;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jomt.jview.AlignSizeDialog;
import net.dalvavo.dd.di.Shape;

import org.eclipse.uml2.uml.ActivityPartition;

public class AlignBothCommand extends AlignSizeCommand {

    /**
     * Dialog result, with x read as the target width and y as the target height; null until
     * applyToElements stores it.
     */
    Point2D2 alignPoint = null;

    @Override
    protected void applyToElements(List<DiagramElement> elements) {
        alignPoint = askTargetPoint(elements);
        // A null result from the dialog ends the command before the superclass touches any
        // element.
        if (alignPoint == null) {
            return;
        }
        super.applyToElements(elements);
    }

    @Override
    protected void applySize(List<Presentation> selections) {
        for (Presentation pre : selections) {
            // Only label presentations are resized; other selections are skipped.
            if (!(pre instanceof LabelPresentation)) {
                continue;
            }
            LabelPresentation lbl = (LabelPresentation) pre;

            // A label already at exactly the requested size is left alone, with no refresh or
            // event.
            if ((lbl.getWidth() == alignPoint.x)
                 && (lbl.getHeight() == alignPoint.y)) {
                continue;
            }

            double w = alignPoint.x;
            double h = alignPoint.y;

            // The bounds are captured before any change so the listeners below get both the old
            // and the new area.
            Area area = lbl.getBounds();

            lbl.setAutoSize(false);

            // The request never goes below the label's minimum; for example, a requested width of
            // 30 with a minimum of 50 becomes 50.
            if (w < lbl.getMinWidth()) {
                w = lbl.getMinWidth();
            }
            if (h < lbl.getMinHeight()) {
                h = lbl.getMinHeight();
            }
            double left = getLeftMargin(lbl);
            double right = getRightMargin(lbl);
            // mw starts from the content left plus content right minus the current width, and is
            // raised to the requested width w if w is larger; mh is built the same way.
            double mw = left
                    + right
                    - lbl.getWidth();
            double top = getTopMargin(lbl);
            double bottom = getBottomMargin(lbl);
            double mh = top
                    + bottom
                    - lbl.getHeight();
            if (w > mw) {
                mw = w;
            }
            if (h > mh) {
                mh = h;
            }

            // When the label shrinks and its content right edge lies beyond the new width, x moves
            // by right minus mw so that edge is still covered; the same holds for y below.
            if ((mw < lbl.getWidth())
                && (right > mw)) {
                double dx = lbl.getLocation().x
                        + right - mw;
                lbl.getLocation().setLocation(
                        dx,
                        lbl.getLocation().y);
            }
            if ((mh < lbl.getHeight())
                && (bottom > mh)) {
                double dy = lbl.getLocation().y
                        + bottom - mh;
                lbl.getLocation()
                        .setLocation(lbl.getLocation().x, dy);
            }
            if (!isNoResize(lbl)) {
                // Activity nodes on an activity diagram are resized through the node so their
                // partitions are checked; other presentations get width and height set directly.
                if (lbl.getDiagram() instanceof UMLActivityDiagram) {
                    if (lbl instanceof ActivityNodePresentation) {
                        ActivityNodePresentation node = (ActivityNodePresentation) lbl;
                        UMLActivityDiagram view = (UMLActivityDiagram) lbl.getDiagram();
                        // The partition is looked up twice with the two flag values, and each one
                        // found is checked on its own.
                        ActivityPartition partition = PartitionFinder.findPartition(view, lbl.getModel(), false);
                        ActivityPartition partition2 = PartitionFinder.findPartition(view, lbl.getModel(), true);
                        if (partition != null) {
                            ActivityPartitionPresentation part = (ActivityPartitionPresentation) ElementUtils
                                    .getPresentations(partition).get(0);
                            double vpW = part.getMaxX();
                            double vpXW = lbl.getLocation().x + mw;

                            double vpH = part
                                    .getMaxY();
                            double vpYH = lbl.getLocation().y + mh;
                            // If the new right or bottom edge passes the partition's max X or Y
                            // and the label is not swimlane independent, the old location is saved
                            // and resize gets true; otherwise it gets false.
                            if (((vpXW > vpW) || (vpYH > vpH)) && (!((lbl instanceof SwimlaneIndependable)) || (!((SwimlaneIndependable)lbl).isSwimlaneIndependent()))) {
                                node.setPreviousLocation((Point2D2) lbl.getLocation().clone());
                                node.resize(mw, mh, true);
                            } else {
                                node.resize(mw, mh, false);
                            }
                        }
                        if (partition2 != null) {
                            ActivityPartitionPresentation part = (ActivityPartitionPresentation) ElementUtils
                                    .getPresentations(partition2).get(0);
                            double vpW = part.getMaxX();
                            double vpXW = lbl.getLocation().x + mw;

                            double vpH = part.getMaxY();
                            double vpYH = lbl.getLocation().y + mh;
                            if (((vpXW > vpW) || (vpYH > vpH)) && (!((lbl instanceof SwimlaneIndependable)) || (!((SwimlaneIndependable)lbl).isSwimlaneIndependent()))) {
                                node.setPreviousLocation((Point2D2) lbl.getLocation().clone());
                                node.resize(mw, mh, true);
                            } else {
                                node.resize(mw, mh, false);
                            }
                        }
                        // A node in neither partition is still resized, with the false flag.
                        if ((partition == null) && (partition2 == null)) {
                            node.resize(mw, mh, false);
                        }
                    } else {
                        lbl.setWidth(mw);
                        lbl.setHeight(mh);
                    }
                } else {
                      lbl.setWidth(mw);
                      lbl.setHeight(mh);
                }
            } else if (mw > mh) {
                   lbl.setWidth(mw);
                   lbl.setHeight(mw);
            } else {
                   lbl.setWidth(mh);
                   lbl.setHeight(mh);
            }
            lbl.refresh();
            lbl.fireBoundsChanged(area, lbl.getBounds());
        }
    }

    private Point2D2 askTargetPoint(List<DiagramElement> elements) {
        FlavorChecker widget = (FlavorChecker) AppContext.EDITING
                .getWindowManager().getMainWidget();
        AlignSizeDialog dialog = new AlignSizeDialog(elements, (JFrame) ((WindowHost) widget).getComponent());
        dialog.setVisible(true);
        return dialog.getResultSize();
    }

    private double getLeftMargin(LabelPresentation l) {
        return l.getContentLeft();
    }

    private double getRightMargin(LabelPresentation l) {
        return l.getContentRight();
    }

    private double getTopMargin(LabelPresentation l) {
        return l.getContentTop();
    }

    private double getBottomMargin(LabelPresentation l) {
        return l.getContentBottom();
    }

    @Override
    protected double computeWidth(Shape master, List<Shape> slaves) {
        // Reads alignPoint, so it is only valid after applyToElements has stored a non-null
        // result.
        return alignPoint.x;
    }

    @Override
    protected double computeHeight(Shape master, List<Shape> slaves) {
        return alignPoint.y;
    }
}

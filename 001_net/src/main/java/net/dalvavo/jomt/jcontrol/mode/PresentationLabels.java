/*
 * Collects and measures the labels drawn around a presentation. getLabels gathers the visible
 * arrow, create/destroy and text labels of a message presentation. Which labels it takes depends
 * on whether the model object is a Message itself, or a Stereotype or Constraint whose rectangle
 * is owned by a message presentation. getTotalHeight, getMaxWidth, getMinX and getMinY then
 * combine such a list with the rectangle into one extent. getBounds gives the area used for a
 * polyline.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.CanvasView;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.model.PolyLineSegments;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.MessageUtil;
import net.dalvavo.jmodel.PolyLinePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.StyleUtil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.Stereotype;

public class PresentationLabels {

    /**
     * Line styles of 5 or less return the line's own area at once. For higher styles, a CanvasView
     * from findBoundsSource would supply its visible rectangle, rebuilt as an Area from min x, min
     * y, width and height. For example, a rectangle at (10, 20) of size 30 by 40 gives Area(10,
     * 20, 30, 40). When no view is returned, the line's area is used.
     */
    public static Area getBounds(PolyLinePresentation linePresentation) {
        if (StyleUtil.getLineStyle(linePresentation) <= 5) {
            return linePresentation.getArea();
        }
        CanvasView presentationToDraw = findBoundsSource(linePresentation);
        if (presentationToDraw == null) {
            return linePresentation.getArea();
        }
        Rectangle2D bounds = presentationToDraw.getVisibleRect();
        return new Area(bounds.getMinX(), bounds.getMinY(), bounds.getWidth(), bounds.getHeight());
    }

    private static CanvasView findBoundsSource(PolyLinePresentation linePresentation) {
        // The segments are walked without effect; no source is ever found.
        for (Object segment : PolyLineSegments.getSegments(linePresentation)) {
        }
        return null;
    }

    /**
     * Always returns a new list, which is empty when the model is of another type, is null, or has
     * no message presentations. Arrow and create/destroy labels are added only when their visible
     * flag is set and their list is non-null. rect is read only in the Stereotype or Constraint
     * branch, where a null rect would throw NullPointerException.
     */
    public static List<LabelPresentation> getLabels(RectPresentation rect, EObject model) {
        List<LabelPresentation> labels = new ArrayList<LabelPresentation>();

        if (model instanceof Message) {
            if (!MessageUtil.getPresentations((Message) model).isEmpty()) {
                // Only the first presentation of the message is used; labels of any further
                // presentations are ignored.
                Object msgTemp = MessageUtil.getPresentations((Message) model).get(0);

                if (msgTemp instanceof CommunicationMessagePresentation) {
                    CommunicationMessagePresentation msg =
                            (CommunicationMessagePresentation) msgTemp;
                    List<LabelPresentation> arrowLabels = msg.getArrowLabels();
                    if (msg.isArrowLabelVisible() && arrowLabels != null) {
                        labels.addAll(arrowLabels);
                    }
                } else if (msgTemp instanceof SequenceMessagePresentation) {
                    SequenceMessagePresentation msg = (SequenceMessagePresentation) msgTemp;
                    List<LabelPresentation> arrowLabels = msg.getArrowLabels();
                    if (msg.isArrowLabelVisible() && arrowLabels != null) {
                        labels.addAll(arrowLabels);
                    }
                    List<LabelPresentation> createDestroyLabels = msg.getCreateDestroyLabels();
                    if (msg.isCreateDestroyVisible() && createDestroyLabels != null) {
                        labels.addAll(createDestroyLabels);
                    }
                }
            }
        } else if (model instanceof Stereotype || model instanceof Constraint) {
            Presentation owner = rect.getOwnerPresentation();
            if (owner != null) {
                if (owner instanceof SequenceMessagePresentation) {
                    SequenceMessagePresentation msg = (SequenceMessagePresentation) owner;
                    if (msg.isArrowLabelVisible() && msg.getArrowLabels() != null) {
                        labels.addAll(msg.getArrowLabels());
                    }
                    if (msg.isCreateDestroyVisible() && msg.getCreateDestroyLabels() != null) {
                        labels.addAll(msg.getCreateDestroyLabels());
                    }
                    // getTextLabel is dereferenced without a null check, so a message presentation
                    // without a text label would throw here; the same holds in the communication
                    // branch.
                    LabelPresentation text = msg.getTextLabel();
                    if (text.isVisible()) {
                        labels.add(text);
                    }
                } else if (owner instanceof CommunicationMessagePresentation) {
                    CommunicationMessagePresentation msg =
                            (CommunicationMessagePresentation) owner;
                    if (msg.isArrowLabelVisible() && msg.getArrowLabels() != null) {
                        labels.addAll(msg.getArrowLabels());
                    }
                    LabelPresentation text = msg.getTextLabel();
                    if (text.isVisible()) {
                        labels.add(text);
                    }
                }
            }
        }
        return labels;
    }

    /**
     * Adds each label's height to the rectangle's height, as if the labels were stacked. For
     * example, a rectangle 40 high with labels of 12 and 15 gives 67. A null list, or entries that
     * are not LabelPresentation, add nothing.
     */
    public static double getTotalHeight(RectPresentation rect, List<LabelPresentation> labels) {
        double totalHeight = rect.getHeight();
        if (labels != null) {
            for (Object label : labels) {
                if (label instanceof LabelPresentation) {
                    totalHeight += ((LabelPresentation) label).getHeight();
                }
            }
        }
        return totalHeight;
    }

    /**
     * Takes the largest width among the rectangle and its labels. For example, a width of 80 with
     * labels of 95 and 60 gives 95. With a null or empty list, the rectangle's width is returned.
     */
    public static double getMaxWidth(RectPresentation rect, List<LabelPresentation> labels) {
        double width = rect.getWidth();
        if (labels != null) {
            for (Object label : labels) {
                if (label instanceof LabelPresentation) {
                    width = Math.max(width, ((LabelPresentation) label).getWidth());
                }
            }
        }
        return width;
    }

    /**
     * Takes the smallest y among the rectangle's location and the labels' locations. For example,
     * a rectangle at y 100 with labels at 85 and 120 gives 85.
     */
    public static double getMinY(RectPresentation rect, List<LabelPresentation> labels) {
        double minY = rect.getLocation().y;
        if (labels != null) {
            for (Object label : labels) {
                if (label instanceof LabelPresentation) {
                    minY = Math.min(minY, ((LabelPresentation) label).getLocation().y);
                }
            }
        }
        return minY;
    }

    /**
     * Same fold as getMinY on x. For example, a rectangle at x 50 with a label at 30 gives 30, and
     * a null list gives 50.
     */
    public static double getMinX(RectPresentation rect, List<LabelPresentation> labels) {
        double minX = rect.getLocation().x;
        if (labels != null) {
            for (Object label : labels) {
                if (label instanceof LabelPresentation) {
                    minX = Math.min(minX, ((LabelPresentation) label).getLocation().x);
                }
            }
        }
        return minX;
    }

}

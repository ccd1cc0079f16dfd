/*
 * Shared base for alignments that move elements only horizontally. alignGroup converts the targets
 * to presentations, asks the subclass for one anchor value, then moves each presentation by the
 * subclass's offset and calls onAligned. It also decides which mind-map elements take part and
 * answers false to hasPartitionByY.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.PartitionFinder;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMGraphicalShape;
import net.dalvavo.notation.mindmap.MMTopicShape;

abstract public class AlignVerticalCommand extends AlignCommand {

    /*
     * (non-Javadoc)
     * 
     * @see net.dalvavo.jomt.jcontrol.AlignCommand#alignGroup(java.util.List)
     */
    @Override
    public void alignGroup(List<DiagramElement> targets) {
        if (targets == null) {
            throw new IllegalArgumentException("targets is null.");
        }
        List<JomtPresentation> presentations = toJomtPresentations(targets);
        // The anchor is computed once from all presentations before any is moved, so later moves
        // cannot shift it.
        double alignAnchor = getAlignAnchor(presentations);
        alignPresentations(presentations, alignAnchor);
    }

    /**
     * Get the anchor to align.
     * 
     * @param targets
     *            elements to align.
     * @return the anchor to align.
     */
    abstract protected double getAlignAnchor(List<JomtPresentation> targets);

    /**
     * Compute the offset to move.
     * 
     * @param presentation
     *            element to move.
     * @param toEdge
     *            the anchor to align.
     * @return the offset.
     */
    abstract protected Offset computeOffset(JomtPresentation presentation,
            double toEdge);

    private void alignPresentations(List<JomtPresentation> presentations,
            double alignAnchor) {
        for (JomtPresentation presentation : presentations) {
            // Each offset is computed from the element's current area right before that element is
            // moved.
            Offset oset = computeOffset(presentation, alignAnchor);
            moveBy(presentation, oset);
            onAligned(presentation);
        }

    }

    @Override
    protected List<DiagramElement> excludeMindmapElements(
            List<DiagramElement> targets) {
        // Works on a copy so the loop can iterate the original while removing: a topic removes its
        // child topics from the copy, a root topic also removes itself, graphical shapes stay, any
        // other mind-map element is removed, and non-mind-map elements are untouched.
        List<DiagramElement> selectesLocal = new ArrayList<DiagramElement>(
                targets);
        for (DiagramElement target : targets) {
            if (target instanceof MMTopicShape) {
                MMTopicShape topic = (MMTopicShape) target;
                selectesLocal.removeAll(topic.getChildTopics());
                if (topic.isRoot()) {
                    selectesLocal.remove(topic);
                }
            } else if (target instanceof MMGraphicalShape) {
                // graphical shapes are kept
            } else if (target instanceof MMDiagramElement) {
                selectesLocal.remove(target);
            }
        }
        return selectesLocal;
    }

    @Override
    protected boolean hasPartitionByY(List<DiagramElement> elements) {
        return false;
    }

    @Override
    protected List<ActivityPartitionPresentation> getPartitions(
            UMLActivityDiagram actDiagram) {
        // Passes false, while AlignTopCommand passes true for the same lookup.
        return PartitionFinder.getPartitions(actDiagram, false);
    }

}

package net.dalvavo.jmodel;

import net.dalvavo.golf.geom2D.Point2D2;

import org.eclipse.emf.ecore.EObject;

/**
 * A free link between two mind map topics, with a name label on it.
 */
public interface MMLinkPresentation extends BinaryRelationPresentation {

    MMTopicPresentation getSourceTopic();

    MMTopicPresentation getTargetTopic();

    /** Where the link leaves the source topic when it runs from source to target. */
    Point2D2 getSourceAnchor(MMTopicPresentation source, MMTopicPresentation target);

    /** Where the link meets the target topic when it runs from source to target. */
    Point2D2 getTargetAnchor(MMTopicPresentation source, MMTopicPresentation target);

    /** The height the name label needs for the given text. */
    double getLabelHeight(String label);

    /** Sets the label text and puts the label at the point. */
    void setLabelPoint(String label, Point2D2 point);

    void setSourcePoint(double x, double y);

    void setTargetPoint(double x, double y);

    /** The element the source end is attached to; null for none. */
    void setSourceElement(EObject element);

    /** The element the target end is attached to; null for none. */
    void setTargetElement(EObject element);
}

package net.dalvavo.jmodel;

import java.util.List;

/**
 * A presentation other presentations can be placed in, such as a classifier holding ports.
 */
public interface PresentationContainer extends RectPresentation {

    /** The presentations placed in the container. */
    default List<Presentation> getContainedPresentations() {
        return getChildren();
    }

    /** The same as getContainedPresentations. */
    default List<Presentation> getContents() {
        return getChildren();
    }

    /** The top-left corner, where the contents are measured from. */
    default net.dalvavo.golf.geom2D.Point2D2 getOrigin() {
        return new net.dalvavo.golf.geom2D.Point2D2(getX(), getY());
    }

    /** The model element the container shows. */
    default org.eclipse.emf.ecore.EObject getTarget() {
        return getModel();
    }
}

package net.dalvavo.jmodel;

import java.util.List;

/**
 * The box of an association class.
 */
public interface AssociationClassPresentation extends ClassifierPresentation {

    /** The dashed lines from this box to association lines. */
    List<AssociationClassAnchorPresentation> getAnchors();

    /** The width the box needs for its name. */
    double getPreferredWidth();

    /** Fits the size to the content. */
    void autoSize();
}

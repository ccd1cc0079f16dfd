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

    /** The namespace that owns the association class; null when there is none. */
    default org.eclipse.uml2.uml.Namespace getNamespace() {
        return getModel() instanceof org.eclipse.uml2.uml.NamedElement
                ? ((org.eclipse.uml2.uml.NamedElement) getModel()).getNamespace() : null;
    }

    /** The lines that start at the class. */
    default java.util.List<BinaryRelationPresentation> getSourceRelations() {
        return getOutgoingRelations();
    }

    /** The lines that end at the class. */
    default java.util.List<BinaryRelationPresentation> getTargetRelations() {
        return getIncomingRelations();
    }
}

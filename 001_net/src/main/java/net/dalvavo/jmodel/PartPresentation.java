package net.dalvavo.jmodel;

import org.eclipse.uml2.uml.Property;

/**
 * A part of a structured classifier.
 */
public interface PartPresentation extends LabelPresentation {

    /** False for parts drawn without room for nested parts. */
    boolean acceptsChildren();

    /** The property the part shows. */
    Property getProperty();

    /** The presentation of the part's type on the same diagram, or null. */
    Presentation getTypePresentation();

    /** Whether the part is drawn as owned by composition (solid border) or by reference. */
    void setComposite(boolean composite);
}

package net.dalvavo.jmodel;

import org.eclipse.uml2.uml.Lifeline;

/**
 * An object box of an object diagram.
 */
public interface ObjectPresentation extends InstanceSpecificationPresentation {

    void setNameVisibility(boolean visible);

    void setClassNameVisibility(boolean visible);

    /** The lifeline the object stands for, or null. */
    Lifeline getLifeline();
}

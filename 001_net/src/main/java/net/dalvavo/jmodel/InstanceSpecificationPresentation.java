package net.dalvavo.jmodel;

import org.eclipse.uml2.uml.Classifier;

/**
 * An instance specification box.
 */
public interface InstanceSpecificationPresentation extends InstancePresentation {

    /** Whether the slots (attribute links) are drawn. */
    void setAttributeLinkVisible(boolean visible);

    /** Whether the values of the slots are drawn. */
    void setAttributeLinkValueVisible(boolean visible);

    /** Whether slots without a value are drawn. */
    void setNoValueAttributeLinkVisible(boolean visible);

    void setTaggedValueVisible(boolean visible);

    /** True when the shown instance has a type: a classifier, or a typed represented element. */
    boolean isTyped();

    /** The first classifier of the shown instance specification, or null. */
    Classifier getClassifier();
}

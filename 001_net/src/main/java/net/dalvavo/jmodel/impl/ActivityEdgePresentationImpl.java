/*
 * Presents a flow of an activity diagram as a binary relation line; it adds only its own EClass,
 * looked up by name, to BinaryRelationPresentationImpl.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ActivityEdgePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A flow between two nodes of an activity diagram.
 */
public class ActivityEdgePresentationImpl extends BinaryRelationPresentationImpl implements ActivityEdgePresentation {

    public ActivityEdgePresentationImpl() {
        this(JmodelPackageImpl.eClass("ActivityEdgePresentation"));
    }

    protected ActivityEdgePresentationImpl(EClass eClass) {
        super(eClass);
    }
}

package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.StateVertexPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A state or pseudostate of a state machine diagram: something transitions start and end at.
 */
public abstract class StateVertexPresentationImpl extends LabelPresentationImpl implements StateVertexPresentation {

    protected StateVertexPresentationImpl(EClass eClass) {
        super(eClass);
    }
}

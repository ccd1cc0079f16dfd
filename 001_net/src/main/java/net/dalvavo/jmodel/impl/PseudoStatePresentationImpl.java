package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.PseudoStatePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A pseudostate of a state machine diagram, drawn as a small symbol.
 */
public abstract class PseudoStatePresentationImpl extends StateVertexPresentationImpl implements PseudoStatePresentation {

    protected PseudoStatePresentationImpl(EClass eClass) {
        super(eClass);
    }
}

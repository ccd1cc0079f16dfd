package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ControlNodePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A control node of an activity diagram, drawn as a small symbol.
 */
public abstract class ControlNodePresentationImpl extends ActivityNodePresentationImpl implements ControlNodePresentation {

    protected ControlNodePresentationImpl(EClass eClass) {
        super(eClass);
    }
}

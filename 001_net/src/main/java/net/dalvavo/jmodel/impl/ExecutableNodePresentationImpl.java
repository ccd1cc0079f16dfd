package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ExecutableNodePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An executable node of an activity diagram: an action, which pins can be attached to.
 */
public abstract class ExecutableNodePresentationImpl extends ActivityNodePresentationImpl implements ExecutableNodePresentation {

    protected ExecutableNodePresentationImpl(EClass eClass) {
        super(eClass);
    }
}

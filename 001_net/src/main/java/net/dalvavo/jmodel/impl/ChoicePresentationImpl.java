/*
 * Presents a choice pseudostate as a pseudostate presentation with its own EClass, looked up by
 * name when none is passed in.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ChoicePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A choice pseudostate: a diamond.
 */
public class ChoicePresentationImpl extends PseudoStatePresentationImpl implements ChoicePresentation {

    public ChoicePresentationImpl() {
        this(JmodelPackageImpl.eClass("ChoicePresentation"));
    }

    protected ChoicePresentationImpl(EClass eClass) {
        super(eClass);
    }
}

/*
 * A sequence message presentation drawn as a binary relation; the public constructor binds it to
 * the EClass named SequenceMessagePresentation, and subclasses pass their own EClass instead.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.SequenceMessagePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A sequence message.
 */
public class SequenceMessagePresentationImpl extends BinaryRelationPresentationImpl implements SequenceMessagePresentation {

    public SequenceMessagePresentationImpl() {
        this(JmodelPackageImpl.eClass("SequenceMessagePresentation"));
    }

    protected SequenceMessagePresentationImpl(EClass eClass) {
        super(eClass);
    }
}

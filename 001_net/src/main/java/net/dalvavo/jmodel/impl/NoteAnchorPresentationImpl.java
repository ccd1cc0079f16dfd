/*
 * A note anchor line, a binary relation presentation with no behaviour of its own; the no-argument
 * constructor supplies the NoteAnchorPresentation EClass, looked up by name.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.NoteAnchorPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A note anchor line.
 */
public class NoteAnchorPresentationImpl extends BinaryRelationPresentationImpl implements NoteAnchorPresentation {

    public NoteAnchorPresentationImpl() {
        this(JmodelPackageImpl.eClass("NoteAnchorPresentation"));
    }

    protected NoteAnchorPresentationImpl(EClass eClass) {
        super(eClass);
    }
}

/*
 * A note presentation that keeps all of its label behaviour inherited; the no-argument constructor
 * looks up the NotePresentation EClass, and subclasses pass theirs.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.NotePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A note.
 */
public class NotePresentationImpl extends LabelPresentationImpl implements NotePresentation {

    public NotePresentationImpl() {
        this(JmodelPackageImpl.eClass("NotePresentation"));
    }

    protected NotePresentationImpl(EClass eClass) {
        super(eClass);
    }
}

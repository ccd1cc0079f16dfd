package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * The end of a message on a lifeline, drawn as an activation box: the time the participant is
 * busy with the message. Its top is where the message meets the lifeline.
 */
public class SequenceMessageEndPresentationImpl extends MessageEndPresentationImpl implements SequenceMessageEndPresentation {

    public SequenceMessageEndPresentationImpl() {
        this(JmodelPackageImpl.eClass("SequenceMessageEndPresentation"));
    }

    protected SequenceMessageEndPresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public double getMessageY() {
        return getY();
    }

    @Override
    public boolean isFocused() {
        return isSelected();
    }

    /** The lifeline the end lies on; null when it lies on none. */
    @Override
    public net.dalvavo.jmodel.LabelPresentation getParentPresentation() {
        return getLifeline();
    }
}

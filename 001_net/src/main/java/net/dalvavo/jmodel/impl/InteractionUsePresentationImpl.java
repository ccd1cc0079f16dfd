package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.InteractionUsePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An interaction use of a sequence diagram: a "ref" box over lifelines.
 */
public class InteractionUsePresentationImpl extends LabelPresentationImpl implements InteractionUsePresentation {

    public InteractionUsePresentationImpl() {
        this(JmodelPackageImpl.eClass("InteractionUsePresentation"));
    }

    protected InteractionUsePresentationImpl(EClass eClass) {
        super(eClass);
    }

    /** A frame keeps the size it is drawn at, made no smaller than its name needs. */
    @Override
    public void fitToContent() {
        if (!isFixedSize()) {
            setSize(Math.max(getWidth(), getMinimumWidth()), Math.max(getHeight(), getMinimumHeight()));
        }
    }
}

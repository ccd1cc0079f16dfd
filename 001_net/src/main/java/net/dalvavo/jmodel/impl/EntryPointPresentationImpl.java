package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.EntryPointPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An entry point on the border of a state.
 */
public class EntryPointPresentationImpl extends PseudoStatePresentationImpl implements EntryPointPresentation, EntryPointDetail {

    public EntryPointPresentationImpl() {
        this(JmodelPackageImpl.eClass("EntryPointPresentation"));
    }

    protected EntryPointPresentationImpl(EClass eClass) {
        super(eClass);
    }

    /** Fits the point to its figure again, unless it has a fixed size. */
    @Override
    public void adjustBounds() {
        if (!isFixedSize()) {
            fitToContent();
        }
    }

    /** The point is the 20 by 20 figure its placing centres on the border, whatever its name. */
    @Override
    public void fitToContent() {
        setSize(20, 20);
    }
}

package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ExitPointPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An exit point on the border of a state.
 */
public class ExitPointPresentationImpl extends PseudoStatePresentationImpl implements ExitPointPresentation, ExitPointDetail {

    public ExitPointPresentationImpl() {
        this(JmodelPackageImpl.eClass("ExitPointPresentation"));
    }

    protected ExitPointPresentationImpl(EClass eClass) {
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

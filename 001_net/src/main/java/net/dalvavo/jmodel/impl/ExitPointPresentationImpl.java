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

    /** Fits the point to its name again, unless it has a fixed size. */
    @Override
    public void adjustBounds() {
        if (!isFixedSize()) {
            fitToContent();
        }
    }
}

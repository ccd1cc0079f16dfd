package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.PolyLinePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A free line through any number of points, drawn on a diagram by hand.
 */
public class PolyLinePresentationImpl extends LinePresentationImpl implements PolyLinePresentation {

    public PolyLinePresentationImpl() {
        this(JmodelPackageImpl.eClass("PolyLinePresentation"));
    }

    protected PolyLinePresentationImpl(EClass eClass) {
        super(eClass);
    }
}

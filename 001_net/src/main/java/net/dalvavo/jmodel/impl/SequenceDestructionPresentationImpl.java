/*
 * Destruction mark drawn as a rectangle, with the lifelines it ends read from the many-valued
 * lifelines feature.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.SequenceDestructionPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * The destruction mark of a lifeline.
 */
public class SequenceDestructionPresentationImpl extends RectPresentationImpl implements SequenceDestructionPresentation {

    public SequenceDestructionPresentationImpl() {
        this(JmodelPackageImpl.eClass("SequenceDestructionPresentation"));
    }

    protected SequenceDestructionPresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public java.util.List<net.dalvavo.jmodel.LifelinePresentation> getLifelinePresentations() {
        // The list comes straight from eGet of the lifelines feature, and its element type is not
        // checked.
        return list("lifelines");
    }
}

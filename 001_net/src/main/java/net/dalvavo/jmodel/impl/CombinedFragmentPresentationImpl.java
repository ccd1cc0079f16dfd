package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.CombinedFragmentPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A combined fragment of a sequence diagram: a box with an operator tab, split into operands.
 */
public class CombinedFragmentPresentationImpl extends LabelPresentationImpl implements CombinedFragmentPresentation {

    public CombinedFragmentPresentationImpl() {
        this(JmodelPackageImpl.eClass("CombinedFragmentPresentation"));
    }

    protected CombinedFragmentPresentationImpl(EClass eClass) {
        super(eClass);
    }
}

/*
 * An include line whose including use case is the source end and whose added use case is the
 * target end.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.IncludePresentation;
import net.dalvavo.jmodel.UseCasePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An include line.
 */
public class IncludePresentationImpl extends BinaryRelationPresentationImpl implements IncludePresentation {

    public IncludePresentationImpl() {
        this(JmodelPackageImpl.eClass("IncludePresentation"));
    }

    protected IncludePresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public void setIncludingCase(UseCasePresentation includingCase) {
        // The including case fills the source end and setAddition fills the target end, so both
        // ends use the binary relation's own slots.
        setSourcePresentation(includingCase);
    }

    @Override
    public void setAddition(UseCasePresentation addition) {
        setTargetPresentation(addition);
    }
}

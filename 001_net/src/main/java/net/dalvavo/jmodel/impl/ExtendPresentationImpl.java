/*
 * Presents an extend line whose extending use case is its source end and whose extended use case
 * is its target end; each setter writes that end directly.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ExtendPresentation;
import net.dalvavo.jmodel.UseCasePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An extend line.
 */
public class ExtendPresentationImpl extends BinaryRelationPresentationImpl implements ExtendPresentation {

    public ExtendPresentationImpl() {
        this(JmodelPackageImpl.eClass("ExtendPresentation"));
    }

    protected ExtendPresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public void setExtension(UseCasePresentation extension) {
        setSourcePresentation(extension);
    }

    @Override
    public void setExtendedCase(UseCasePresentation extendedCase) {
        setTargetPresentation(extendedCase);
    }
}

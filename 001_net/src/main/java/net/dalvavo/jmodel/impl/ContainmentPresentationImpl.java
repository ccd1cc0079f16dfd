package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ContainmentPresentation;
import net.dalvavo.jmodel.LabelPresentation;

/**
 * The containment line; its source is the owner.
 */
public class ContainmentPresentationImpl extends BinaryRelationPresentationImpl implements ContainmentPresentation {

    public ContainmentPresentationImpl() {
        super(JmodelPackageImpl.eClass("ContainmentPresentation"));
    }

    @Override
    public LabelPresentation getSource() {
        return (LabelPresentation) getSourcePresentation();
    }

    @Override
    public LabelPresentation getTarget() {
        return (LabelPresentation) getTargetPresentation();
    }

    @Override
    public void setSource(LabelPresentation source) {
        setSourcePresentation(source);
    }

    @Override
    public void setTarget(LabelPresentation target) {
        setTargetPresentation(target);
    }

    @Override
    public LabelPresentation getParent() {
        return getSource();
    }

    @Override
    public LabelPresentation getChild() {
        return getTarget();
    }

    @Override
    public void setChild(LabelPresentation child) {
        setTarget(child);
    }
}

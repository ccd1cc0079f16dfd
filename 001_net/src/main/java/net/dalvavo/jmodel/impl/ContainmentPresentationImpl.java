/*
 * Presents a containment line between an owner and a contained element, both label presentations.
 * The source and target are the stored ends, and parent, container, child and contained are other
 * names for them. The group accessors read and write the group reference through the helpers on
 * CompositeJomtPresentationImpl.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ContainmentGroupPresentation;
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
        // Casts the stored source end, so the end must be a label presentation.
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

    /**
     * The parent is the source and the child is the target, so setChild moves the target end.
     */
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

    @Override
    public LabelPresentation getParentPresentation() {
        return getParent();
    }

    @Override
    public LabelPresentation getContainerPresentation() {
        return getParent();
    }

    @Override
    public LabelPresentation getChildPresentation() {
        return getChild();
    }

    @Override
    public LabelPresentation getContainedPresentation() {
        return getChild();
    }

    /**
     * The group is found only through this line's own reference; the group keeps no list of its
     * members.
     */
    @Override
    public ContainmentGroupPresentation getGroup() {
        return (ContainmentGroupPresentation) CompositeJomtPresentationImpl.groupOf(this);
    }

    @Override
    public ContainmentGroupPresentation getContainmentGroup() {
        return getGroup();
    }

    @Override
    public void setGroup(ContainmentGroupPresentation group) {
        CompositeJomtPresentationImpl.setGroupOf(this, group);
    }

    /**
     * hasGroup, isGrouped and isInGroup all mean only that the group reference is set.
     */
    @Override
    public boolean hasGroup() {
        return getGroup() != null;
    }

    @Override
    public boolean isGrouped() {
        return hasGroup();
    }

    @Override
    public boolean isInGroup() {
        return hasGroup();
    }

    /**
     * Clearing the reference is all that ungrouping takes: the group's next member scan no longer
     * finds this line.
     */
    @Override
    public void ungroup() {
        setGroup(null);
    }
}

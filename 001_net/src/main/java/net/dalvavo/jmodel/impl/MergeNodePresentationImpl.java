package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ControlNodePresentation;

/**
 * The presentation of a merge node (a diamond) of an activity.
 */
public class MergeNodePresentationImpl extends ControlNodePresentationImpl implements ControlNodePresentation {

    public MergeNodePresentationImpl() {
        super(JmodelPackageImpl.eClass("MergeNodePresentation"));
    }
}

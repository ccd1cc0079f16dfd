package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ControlNodePresentation;

/**
 * The presentation of a decision node (a diamond) of an activity.
 */
public class DecisionNodePresentationImpl extends ControlNodePresentationImpl implements ControlNodePresentation {

    public DecisionNodePresentationImpl() {
        super(JmodelPackageImpl.eClass("DecisionNodePresentation"));
    }
}

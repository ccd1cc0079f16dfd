package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ActivityNodePresentation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.uml2.uml.ActivityParameterNode;

/**
 * A node of an activity diagram.
 */
public class ActivityNodePresentationImpl extends LabelPresentationImpl implements ActivityNodePresentation {

    public ActivityNodePresentationImpl() {
        this(JmodelPackageImpl.eClass("ActivityNodePresentation"));
    }

    protected ActivityNodePresentationImpl(EClass eClass) {
        super(eClass);
    }

    /**
     * The same as isIndependent: a node in no partition yet is still bound to the swimlanes, so a
     * drag moves it as an activity node (MoveActivityNodeCommand, which carries its pins) and it
     * joins the lane it is dropped in.
     */
    @Override
    public boolean isSwimlaneIndependent() {
        return isIndependent();
    }

    /** A parameter node, which stands on the activity's frame, joins no swimlane it lies over; other nodes join theirs. */
    @Override
    public boolean isIndependent() {
        return getModel() instanceof ActivityParameterNode;
    }
}

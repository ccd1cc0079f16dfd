package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ActivityNodePresentation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.ActivityParameterNode;
import org.eclipse.emf.ecore.EObject;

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
     * A node is bound to the swimlanes of the partitions it lies in; a node in no partition is
     * independent of them.
     */
    @Override
    public boolean isSwimlaneIndependent() {
        EObject model = getModel();
        return !(model instanceof ActivityNode) || ((ActivityNode) model).getInPartitions().isEmpty();
    }

    /** A parameter node, which stands on the activity's frame, joins no swimlane it lies over; other nodes join theirs. */
    @Override
    public boolean isIndependent() {
        return getModel() instanceof ActivityParameterNode;
    }
}

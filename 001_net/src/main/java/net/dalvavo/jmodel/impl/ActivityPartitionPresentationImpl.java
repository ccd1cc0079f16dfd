package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ActivityPartitionPresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * A swimlane.
 */
public class ActivityPartitionPresentationImpl extends LabelPresentationImpl implements ActivityPartitionPresentation {

    public ActivityPartitionPresentationImpl() {
        this(JmodelPackageImpl.eClass("ActivityPartitionPresentation"));
    }

    protected ActivityPartitionPresentationImpl(EClass eClass) {
        super(eClass);
    }
}

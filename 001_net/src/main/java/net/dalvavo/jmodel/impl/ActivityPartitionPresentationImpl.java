/*
 * Presents a swimlane as a labelled box linked to its neighbouring lanes through the "next" and
 * "previous" features, each set on its own, and keeps its laid-out size when fitted to its name.
 */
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

    @Override
    public ActivityPartitionPresentation getNext() {
        // The stored value must be an ActivityPartitionPresentation or the cast throws; setNext
        // changes only this lane's link, not the neighbour's "previous".
        return (ActivityPartitionPresentation) get("next");
    }

    @Override
    public void setNext(ActivityPartitionPresentation next) {
        set("next", next);
    }

    @Override
    public ActivityPartitionPresentation getPrevious() {
        return (ActivityPartitionPresentation) get("previous");
    }

    @Override
    public void setPrevious(ActivityPartitionPresentation previous) {
        set("previous", previous);
    }

    /** A lane keeps the size the lanes are laid out at, made no smaller than its name needs. */
    @Override
    public void fitToContent() {
        // The sizes are read before super.fitToContent resizes the box to the name. For example, a
        // 200 by 600 lane whose name needs 250 by 30 ends up 250 by 600.
        double width = getWidth();
        double height = getHeight();
        super.fitToContent();
        setSize(Math.max(width, getWidth()), Math.max(height, getHeight()));
    }
}

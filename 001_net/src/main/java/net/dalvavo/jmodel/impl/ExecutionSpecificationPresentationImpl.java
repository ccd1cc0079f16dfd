package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.ExecutionSpecificationPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import org.eclipse.emf.ecore.EClass;

/**
 * An execution specification: a thin box on a lifeline.
 */
public class ExecutionSpecificationPresentationImpl extends LabelPresentationImpl implements ExecutionSpecificationPresentation {

    public ExecutionSpecificationPresentationImpl() {
        this(JmodelPackageImpl.eClass("ExecutionSpecificationPresentation"));
    }

    protected ExecutionSpecificationPresentationImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public java.util.List<net.dalvavo.jmodel.LifelinePresentation> getCoveredLifelines() {
        return list("coveredLifelines");
    }

    private transient boolean focused;

    @Override
    public double getMessageY() {
        return getY();
    }

    /** Moves the execution with the message that starts it, which runs at its top. */
    @Override
    public void move(net.dalvavo.golf.geom2D.Offset offset) {
        ExecutionSpecificationPresentation.super.move(offset);
        SequenceMessagePresentation activator = getActivatorMessage();
        if (activator != null) {
            activator.setMessageY(activator.getMessageY() + offset.getY());
        }
    }

    /** True while the execution is focused on its own in the editor. */
    @Override
    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /**
     * The lifeline the execution lies on: the one it is nested in, else the one it covers, else the
     * lifeline a create message's execution heads (its child); null for a free end.
     */
    @Override
    public LifelinePresentation getLifeline() {
        LifelinePresentation lifeline = ExecutionSpecificationPresentation.super.getLifeline();
        if (lifeline == null && !getCoveredLifelines().isEmpty()) {
            lifeline = getCoveredLifelines().get(0);
        }
        return lifeline != null ? lifeline : (LifelinePresentation) getChildren().stream()
                .filter(LifelinePresentation.class::isInstance).findFirst().orElse(null);
    }

    /** What the execution is attached to: the presentation it is nested in, else its lifeline. */
    @Override
    public LabelPresentation getAttached() {
        LabelPresentation attached = ExecutionSpecificationPresentation.super.getAttached();
        return attached != null ? attached : getLifeline();
    }

    @Override
    public net.dalvavo.jmodel.LabelPresentation getOwner() {
        return getLifeline();
    }

    /** The lifeline the end lies on; null when it lies on none. */
    @Override
    public net.dalvavo.jmodel.LabelPresentation getParentPresentation() {
        return getLifeline();
    }
}

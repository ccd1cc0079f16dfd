/*
 * Creates an AcceptEventAction for a time event with the fixed default name "time". adjustSize
 * sets width and height from the ElementSize entry for the accept_time_event key. getPresentation
 * narrows the inherited presentation to AcceptTimeEventActionPresentation.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jmodel.AcceptTimeEventActionPresentation;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jomt.jutil.ElementSize;

import org.eclipse.uml2.uml.AcceptEventAction;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.UMLFactory;

/**
 * Create AcceptTimeEventAction
 */
public class CreateAcceptTimeEventActionCommand extends CreateExecutableNodeCommand {

    private static final String ACCEPT_TIME_EVENT_KEY = "accept_time_event";

    protected void adjustSize() {
        // The presentation must be an AcceptTimeEventActionPresentation, or the cast fails.
        AcceptTimeEventActionPresentation tp = this.getTimePresentation();
        ElementSize elementSize = ElementSize.of(ACCEPT_TIME_EVENT_KEY);
        tp.setWidth(elementSize.getSize().x);
        tp.setHeight(elementSize.getSize().y);
    }

    protected AcceptEventAction createEventAction() {
        return UMLFactory.eINSTANCE.createAcceptEventAction();
    }

    protected String getDefaultName(ActivityNode node) {
        return "time";
    }

    protected void configureNode() {
    }

    public AcceptTimeEventActionPresentation getTimePresentation() {
        return (AcceptTimeEventActionPresentation) super.getPresentation();
    }

    @Override
    public ActivityNodePresentation getPresentation() {
        return getTimePresentation();
    }

    protected ActivityNode createNode() {
        return createEventAction();
    }

}

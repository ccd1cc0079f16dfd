/*
 * Creates an AcceptEventAction node through the CreateExecutableNodeCommand hooks. createNode
 * delegates to createEventAction. getDefaultName passes the key uml.action_state.label and the
 * bundle's uml.action.label text to getLocalizedName. getPresentation narrows the result to
 * AcceptEventActionPresentation, and the cast fails for any other presentation type.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;

import net.dalvavo.jmodel.AcceptEventActionPresentation;
import net.dalvavo.jmodel.ActivityNodePresentation;

import org.eclipse.uml2.uml.AcceptEventAction;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateAcceptEventActionCommand extends CreateExecutableNodeCommand {

    protected AcceptEventAction createEventAction() {
        return UMLFactory.eINSTANCE.createAcceptEventAction();
    }

    protected String getDefaultName(ActivityNode node) {
        return getLocalizedName(node, "uml.action_state.label",
                MessageResources.getBundle().getString("uml.action.label"));
    }

    protected void configureNode() {
    }

    public AcceptEventActionPresentation getAcceptEventPresentation() {
        return (AcceptEventActionPresentation) super.getPresentation();
    }

    @Override
    public ActivityNodePresentation getPresentation() {
        return getAcceptEventPresentation();
    }

    protected ActivityNode createNode() {
        return createEventAction();
    }

}

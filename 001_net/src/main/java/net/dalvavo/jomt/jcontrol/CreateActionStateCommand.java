/*
 * Creates an OpaqueAction node. addBody gives it one body: initialBody when set, otherwise the
 * localized default name under uml.action_state.label.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;

import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.OpaqueAction;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateActionStateCommand extends CreateExecutableNodeCommand {

    protected ActivityNode createNode() {
        return UMLFactory.eINSTANCE.createOpaqueAction();
    }

    protected void addBody(ActivityNode node) {
        // 指定済みの本文があればそれを使う
        String body = initialBody != null ? initialBody : getDefaultName(node);
        // The node comes from createNode, which makes an OpaqueAction.
        OpaqueAction action = (OpaqueAction) node;
        action.getBodies().add(body);
    }

    protected String getDefaultName(ActivityNode node) {
        return getLocalizedName(node, "uml.action_state.label",
                MessageResources.getBundle().getString("uml.action_state.label"));
    }

    protected void configureNode() {
    }

}

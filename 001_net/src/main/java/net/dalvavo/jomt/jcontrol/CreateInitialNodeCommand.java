/*
 * Creates an InitialNode for an activity diagram and names it from a localized label. canCreate
 * refuses when a settings flag allows only one initial node per activity and the activity already
 * owns one.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;
import app.menu.handlers.Messages;

import java.util.Iterator;

import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.InitialNode;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateInitialNodeCommand extends CreateControlNodeCommand {
    protected boolean canCreate() {
        boolean onlyOneInitialState = Messages.INSTANCE.
            getBoolean(
                "basic.there_is_only_one_initalstate_in_an_activitydiagram");
        // With no activity set, or with the flag off, creation is always allowed; a refusal shows
        // a message before returning false.
        if (activity != null && onlyOneInitialState) {
            if (hasInitialNode(activity)) {
                ErrorReporter.showMessage("uml", "initial_state_exists_option.message");
                return false;
            }
        }
        return true;
    }

    private boolean hasInitialNode(Activity activity) {
        // Returns at the first InitialNode found among the activity's owned nodes.
        for (Iterator i = activity.getOwnedNodes().iterator(); i.
            hasNext();) {
            ActivityNode node = (ActivityNode) i.next();
            if (node instanceof InitialNode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Initial nodes need no further setup after creation.
     */
    protected void configureNode() {
    }

    protected ActivityNode createNode() {
        return UMLFactory.eINSTANCE.createInitialNode();
    }

    protected String getDefaultName(ActivityNode node) {
        return getLocalizedName(node, "uml.initial_node.label", MessageResources.getResources().
            getString("uml.initial_node.label"));
    }
}

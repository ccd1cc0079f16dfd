/*
 * Creates a fork node, leaves its size unchanged and does no extra configuration. Its name comes
 * from getLocalizedName, using the fork node key and that key's localized text as the default.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;

import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateForkNodeCommand extends CreateControlNodeCommand {

    protected ActivityNode createNode() {
		return UMLFactory.eINSTANCE.createForkNode();
	}
    @Override
    protected void adjustSize(){
        return;
    }
    @Override
    protected String getDefaultName(ActivityNode node){
        String key = "uml.fork_node.label";
        String defaultName = MessageResources.getMessages().getString(key);
        return getLocalizedName(node, key, defaultName);
    }
    @Override
    protected void configureNode(){
        return;
    }
    
   
}

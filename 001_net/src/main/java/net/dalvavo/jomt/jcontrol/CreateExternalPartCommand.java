/*
 * Builds the part through RolePartFactory from the owner and the inherited type, and supplies the
 * resource key for the dialog title.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.RolePartFactory;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Property;

public class CreateExternalPartCommand extends CreatePartCommand{

    
    @Override
    protected Property getPart(Classifier owner){
        return RolePartFactory.create(owner, type);
    }
    @Override
    protected String getTitle() {
        return "ui.dialog.create_new_role_type.title";
    }

}

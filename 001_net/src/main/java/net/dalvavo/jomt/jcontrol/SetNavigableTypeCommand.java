/*
 * Makes a property navigable, as the toggleNavigable step of a ModifyNavigableCommand.
 */
package net.dalvavo.jomt.jcontrol;

import app.NavigableUtil;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Property;

/**
 * Set navigable.
 */
public class SetNavigableTypeCommand extends ModifyNavigableCommand {

    @Override
    protected void toggleNavigable(ModelTransaction transaction, Object primary) {
        // A primary that is null or not a Property fails instanceof and is ignored. The value is
        // always set to true, never flipped.
        if (primary instanceof Property) {
            Property property = (Property) primary;
            NavigableUtil.setNavigable(property, true);
        }
    }
}

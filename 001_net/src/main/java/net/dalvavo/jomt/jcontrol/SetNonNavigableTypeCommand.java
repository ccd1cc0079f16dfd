/*
 * Makes a property non-navigable, as the toggleNavigable step of a ModifyNavigableCommand.
 */
package net.dalvavo.jomt.jcontrol;

import app.NavigableUtil;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Property;

/**
 * Set non-navigable.
 */
public class SetNonNavigableTypeCommand extends ModifyNavigableCommand {

    @Override
    protected void toggleNavigable(ModelTransaction transaction, Object primary) {
        // Null or non-Property primaries are skipped. The flag is always set to false, whatever it
        // was before.
        if (primary instanceof Property) {
            Property property = Property.class.cast(primary);
            NavigableUtil.setNavigable(property, false);
        }
    }

}

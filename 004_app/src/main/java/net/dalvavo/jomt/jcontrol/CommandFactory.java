/*
 * Hands out the three model commands, preferring the instance registered in CommandRegistry under
 * the matching CommandIds key. Each getter looks the id up and casts the result when it has the
 * expected class. When nothing is registered, or the entry has another type, it builds a new
 * instance instead; that instance is not put into the registry, so every such call builds another.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.control.Command2;
import app.ui.CommandIds;
import net.dalvavo.golf.control.CommandRegistry;

public class CommandFactory {
    public static ModelValidationCommand getModelValidationCommand() {
        Command2 modelValidationCommand = CommandRegistry.lookup(CommandIds.validationId());
        if (modelValidationCommand instanceof ModelValidationCommand) {
            return (ModelValidationCommand) modelValidationCommand;
        }
        return new ModelValidationCommand();
    }

    public static ModelUpdateCommand getModelUpdateCommand() {
        Command2 modelModelUpdateCommand = CommandRegistry.lookup(CommandIds.updateId());
        if (modelModelUpdateCommand instanceof ModelUpdateCommand) {
            return (ModelUpdateCommand) modelModelUpdateCommand;
        }
        return new ModelUpdateCommand();
    }

    public static ModifyNameCommand getModifyNameCommand() {
        Command2 modifyNameCommand = CommandRegistry.lookup(CommandIds.nameId());
        if (modifyNameCommand instanceof ModifyNameCommand) {
            return (ModifyNameCommand) modifyNameCommand;
        }
        return new ModifyNameCommand();
    }
}

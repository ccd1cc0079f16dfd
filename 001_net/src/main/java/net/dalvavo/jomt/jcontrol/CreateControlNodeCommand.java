/*
 * Abstract base for control node creation commands; it adds nothing to CreateActivityNodeCommand.
 */
package net.dalvavo.jomt.jcontrol;

public abstract class CreateControlNodeCommand extends CreateActivityNodeCommand {

}

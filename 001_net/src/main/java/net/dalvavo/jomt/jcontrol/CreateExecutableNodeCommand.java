/*
 * Abstract subclass of CreateActivityNodeCommand that adds no members.
 */
package net.dalvavo.jomt.jcontrol;

public abstract class CreateExecutableNodeCommand extends CreateActivityNodeCommand {

}

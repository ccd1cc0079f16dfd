/*
 * Abstract activity node mode that adds nothing to its parent.
 */
package net.dalvavo.jomt.jcontrol.mode;

public abstract class CreateExecutableNodeMode extends CreateActivityNodeMode {

}

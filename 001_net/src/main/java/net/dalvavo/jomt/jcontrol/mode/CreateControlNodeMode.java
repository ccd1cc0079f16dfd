/*
 * Abstract base for control-node creation modes; adds nothing to CreateActivityNodeMode.
 */
package net.dalvavo.jomt.jcontrol.mode;

public abstract class CreateControlNodeMode extends CreateActivityNodeMode {
    
}

/*
 * Adds nothing to CreateRealizationMode; all its behavior is inherited.
 */
package net.dalvavo.jomt.jcontrol.mode;

public class CreateRealization2Mode extends CreateRealizationMode {

}

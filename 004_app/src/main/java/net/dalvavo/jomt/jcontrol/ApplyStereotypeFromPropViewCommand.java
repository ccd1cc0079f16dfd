package net.dalvavo.jomt.jcontrol;

/**
 * Applies the stereotype picked in the property view's stereotype tab to the element shown there.
 * Both are set by the tab before the command is started.
 */
public class ApplyStereotypeFromPropViewCommand extends ApplyStereotypeCommand {
}

package net.dalvavo.jmodel;

/**
 * An accept event action: a box with a notch.
 */
public interface AcceptEventActionPresentation extends ActionPresentation {
}

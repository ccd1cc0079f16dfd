package net.dalvavo.jmodel;

/**
 * An accept time event action: an hourglass.
 */
public interface AcceptTimeEventActionPresentation extends AcceptEventActionPresentation {
}

package net.dalvavo.jmodel;

/**
 * A straight or bent line.
 */
public interface LinePresentation extends PathPresentation {
}

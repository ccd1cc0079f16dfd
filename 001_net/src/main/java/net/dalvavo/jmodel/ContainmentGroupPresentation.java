package net.dalvavo.jmodel;

/**
 * The shared part of several containment lines from one owner.
 */
public interface ContainmentGroupPresentation extends CompositeJomtPresentation {
}

package net.dalvavo.jmodel;

/**
 * The shared part of several generalizations to one general classifier, drawn as one line that
 * forks to the specific ones.
 */
public interface GeneralizationGroupPresentation extends CompositeJomtPresentation {
}

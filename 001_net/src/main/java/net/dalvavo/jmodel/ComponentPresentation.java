package net.dalvavo.jmodel;

/**
 * A component drawn as a box with the component icon.
 */
public interface ComponentPresentation extends ClassifierPresentation {
}

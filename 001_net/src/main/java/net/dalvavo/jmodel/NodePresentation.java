package net.dalvavo.jmodel;

/**
 * A node drawn as a cube.
 */
public interface NodePresentation extends ClassifierPresentation {
}

package net.dalvavo.jmodel;

/**
 * An artifact drawn as a box with the document icon.
 */
public interface ArtifactPresentation extends ClassifierPresentation {
}

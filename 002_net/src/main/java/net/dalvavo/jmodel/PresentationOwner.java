package net.dalvavo.jmodel;

/**
 * Something shown on a diagram that gives the presentation it stands for.
 */
public interface PresentationOwner {
    Presentation getPresentation();
}

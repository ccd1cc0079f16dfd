package net.dalvavo.jmodel;

/**
 * A use case ellipse.
 */
public interface UseCasePresentation extends ClassifierPresentation {

    /** The width a new use case ellipse gets. */
    double getInitialWidth();

    /** The height a new use case ellipse gets. */
    double getInitialHeight();
}

package net.dalvavo.jmodel;

/**
 * A presentation whose element name can be shown with its namespace path.
 */
public interface PathVisibilityChangeable {

    /** 0 shows the plain name; other values show the path. */
    int getPathVisibility();
}

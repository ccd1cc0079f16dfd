package net.dalvavo.jmodel;

/**
 * A row of a table drawn on a diagram.
 */
public interface TableRowPresentation extends JomtPresentation {
}

package net.dalvavo.jmodel;

/**
 * A value cell of a table drawn on a diagram.
 */
public interface ValueCellPresentation extends JomtPresentation {
}

package net.dalvavo.jmodel;

/**
 * A header cell of a table drawn on a diagram.
 */
public interface HeaderCellPresentation extends JomtPresentation {
}

package net.dalvavo.jomt.jview;

/**
 * The pane of a diagram editor whose drop-down buttons open menus; a click on it is replayed as a
 * click on the line it stands for.
 */
public interface DiagramPane extends LineTarget {
}

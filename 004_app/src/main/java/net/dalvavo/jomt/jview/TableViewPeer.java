package net.dalvavo.jomt.jview;

/**
 * Swing side of a table view.
 */
public interface TableViewPeer {
}

package net.dalvavo.jomt.jview.swing;

import app.ui.property.BasePeer;

import net.dalvavo.jomt.jview.TableViewPeer;

/**
 * Swing side of a table view: a panel peer holding the view's table.
 */
public class TableViewPeerImpl extends BasePeer implements TableViewPeer {
}

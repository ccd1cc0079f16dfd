package net.dalvavo.jomt.jview;

/**
 * The model of a diagram table editor; it is tied to the table view it fills.
 */
public interface UndoViewPeer {

    void setEditor(DiagramTableView editor);
}

package net.dalvavo.jomt.jview.swing;

import net.dalvavo.jomt.jview.DiagramTableView;
import net.dalvavo.jomt.jview.UndoViewPeer;

/**
 * The model of a diagram table editor, tied to its table view.
 */
public class UndoViewPeerImpl implements UndoViewPeer {

    private DiagramTableView editor;

    @Override
    public void setEditor(DiagramTableView editor) {
        this.editor = editor;
    }

    public DiagramTableView getEditor() {
        return editor;
    }
}

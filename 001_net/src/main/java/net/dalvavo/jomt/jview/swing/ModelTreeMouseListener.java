package net.dalvavo.jomt.jview.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Selects the node under the pointer on any button press, so that a popup menu opened with the
 * right button acts on the node clicked.
 */
public class ModelTreeMouseListener extends MouseAdapter {

    private final JTree tree;

    public ModelTreeMouseListener(JTree tree) {
        this.tree = tree;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path != null && !tree.isPathSelected(path)) {
            tree.setSelectionPath(path);
        }
    }
}

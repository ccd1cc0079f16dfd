package net.dalvavo.jomt.jview.swing;

import javax.swing.JTree;
import javax.swing.ToolTipManager;

/**
 * Makes a model tree show the tool tips of its renderer while it is shown in a dialog; release
 * undoes it when the dialog is done with the tree.
 */
public class TreeViewerSupport {

    private static final String INSTALLED = TreeViewerSupport.class.getName();

    public TreeViewerSupport(JTree tree) {
        if (tree.getClientProperty(INSTALLED) == null) {
            ToolTipManager.sharedInstance().registerComponent(tree);
            tree.putClientProperty(INSTALLED, this);
        }
    }

    public static void release(JTree tree) {
        if (tree != null && tree.getClientProperty(INSTALLED) != null) {
            ToolTipManager.sharedInstance().unregisterComponent(tree);
            tree.putClientProperty(INSTALLED, null);
        }
    }
}

package net.dalvavo.jomt.jview.swing;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import net.dalvavo.jomt.jutil.NameUtil;

import org.eclipse.emf.ecore.EObject;

/**
 * Draws the nodes of a model tree: a node holding a model element shows the element's name. The
 * renderer belongs to the tree source it was made for until it is disposed.
 */
public class ModelTreeRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    private Object source;

    /**
     * @param source the tree model or handler the tree shows
     */
    public ModelTreeRenderer(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        Object shown = value;
        if (shown instanceof DefaultMutableTreeNode) {
            shown = ((DefaultMutableTreeNode) shown).getUserObject();
        }
        if (shown instanceof EObject) {
            String name = NameUtil.getName((EObject) shown);
            shown = name != null ? name : ((EObject) shown).eClass().getName();
        }
        return super.getTreeCellRendererComponent(tree, shown, selected, expanded, leaf, row, hasFocus);
    }

    /**
     * Lets go of the tree source.
     */
    public void dispose() {
        source = null;
    }
}

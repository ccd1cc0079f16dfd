/*
 * Swaps the cell value for the label provider's text before the default renderer lays out the
 * cell, then puts on the provider's icon.
 */
package app.menu.handlers;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import app.ui.LabelProvider;

/**
 * Shows the items of a tree by the text and icon of a label provider.
 */
public class TreeItemRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    private final transient LabelProvider labelProvider;

    public TreeItemRenderer(LabelProvider labelProvider) {
        this.labelProvider = labelProvider;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, labelProvider.getText(value), selected, expanded, leaf, row,
                hasFocus);
        Icon icon = labelProvider.getImage(value);
        if (icon != null) {
            // Only a non-null icon replaces the default one the superclass chose for leaf, open or
            // closed nodes.
            setIcon(icon);
        }
        // The renderer itself is returned and reused for every cell.
        return this;
    }
}

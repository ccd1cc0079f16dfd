package net.dalvavo.jomt.jview;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

/**
 * A table whose first model column shows a tree: the tree supplies the rows, the other columns
 * show values of the row's element. A click on the tree column's handle expands or collapses the
 * row.
 */
public class ElementTreeView extends JTable {

    private static final long serialVersionUID = 1L;

    private final JTree tree;

    private final ModelHandler handler;

    private final Object decoratorTarget;

    private final TreeColumnRenderer treeRenderer = new TreeColumnRenderer();

    /**
     * @param model the rows, one per visible tree row
     * @param tree the tree drawn in the first column; it must show the same rows as the model
     * @param handler handles requests on the elements shown
     * @param decoratorTarget the object decorators of this view are registered for
     */
    public ElementTreeView(TableModel model, JTree tree, ModelHandler handler, Object decoratorTarget) {
        super(model);
        this.tree = tree;
        this.handler = handler;
        this.decoratorTarget = decoratorTarget;
        tree.setRowHeight(getRowHeight());
        tree.setShowsRootHandles(true);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                toggle(e);
            }
        });
    }

    public JTree getTree() {
        return tree;
    }

    public ModelHandler getHandler() {
        return handler;
    }

    public Object getDecoratorTarget() {
        return decoratorTarget;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        if (convertColumnIndexToModel(column) == 0) {
            return treeRenderer;
        }
        return super.getCellRenderer(row, column);
    }

    @Override
    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);
        if (tree != null) {
            tree.setRowHeight(rowHeight);
        }
    }

    private void toggle(MouseEvent e) {
        int column = columnAtPoint(e.getPoint());
        int row = rowAtPoint(e.getPoint());
        if (row < 0 || column < 0 || convertColumnIndexToModel(column) != 0) {
            return;
        }
        int x = e.getX() - getCellRect(row, column, true).x;
        TreePath path = tree.getPathForRow(row);
        if (path == null) {
            return;
        }
        java.awt.Rectangle bounds = tree.getPathBounds(path);
        // Only a click left of the node's label, on its handle, toggles it.
        if (bounds != null && x < bounds.x) {
            if (tree.isExpanded(path)) {
                tree.collapsePath(path);
            } else {
                tree.expandPath(path);
            }
            revalidate();
            repaint();
        }
    }

    /**
     * Draws the tree row of the table row, so the tree column lines up with the other columns.
     */
    private class TreeColumnRenderer extends JComponent implements TableCellRenderer {

        private static final long serialVersionUID = 1L;

        private int row;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            this.row = row;
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            return this;
        }

        @Override
        protected void paintComponent(Graphics g) {
            int rowHeight = tree.getRowHeight() > 0 ? tree.getRowHeight() : getRowHeight();
            tree.setSize(getWidth(), Math.max(1, rowHeight * tree.getRowCount()));
            tree.doLayout();
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setColor(getBackground());
                g2.fillRect(0, 0, getWidth(), getHeight());
                g2.translate(0, -row * rowHeight);
                tree.paint(g2);
            } finally {
                g2.dispose();
            }
        }
    }
}

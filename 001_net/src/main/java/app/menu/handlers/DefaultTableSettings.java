package app.menu.handlers;

import javax.swing.JTable;

/**
 * The look tables of lists and reports get by default: rows tall enough for their font with a
 * margin, no grid, the table filling the height of its viewport, and the last column taking the
 * width left over.
 */
public class DefaultTableSettings {
    private static final int ROW_MARGIN = 4;

    /** Gives the table this look. */
    public void apply(JTable table) {
        table.setRowHeight(table.getFontMetrics(table.getFont()).getHeight() + ROW_MARGIN);
        table.setShowGrid(false);
        table.setFillsViewportHeight(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    }
}

/*
 * Before each layout, raises every column's minimum width to its widest rendered header or cell,
 * so columns never shrink below their content; the table also fills its viewport's height.
 */
package common;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A table that fills the height of its viewport and whose columns are at least as wide as their
 * widest cell or header.
 */
public class FittingTable extends JTable {
    private static final long serialVersionUID = 1L;
    private static final int PADDING = 8;

    public FittingTable(TableModel model) {
        super(model);
        setFillsViewportHeight(true);
    }

    @Override
    public void doLayout() {
        for (int column = 0; column < getColumnCount(); column++) {
            TableColumn tableColumn = getColumnModel().getColumn(column);
            int width = 0;
            // A column without its own header renderer is measured with the header's default one,
            // as it is drawn.
            TableCellRenderer header = tableColumn.getHeaderRenderer() != null ? tableColumn.getHeaderRenderer()
                    : getTableHeader().getDefaultRenderer();
            Component h = header.getTableCellRendererComponent(this, tableColumn.getHeaderValue(), false, false, -1,
                    column);
            width = Math.max(width, h.getPreferredSize().width);
            for (int row = 0; row < getRowCount(); row++) {
                Component c = prepareRenderer(getCellRenderer(row, column), row, column);
                width = Math.max(width, c.getPreferredSize().width);
            }
            // The minimum is capped at the column's maximum width; e.g. widest content 120 plus
            // padding 8 gives 128, so a maximum of 100 yields 100.
            tableColumn.setMinWidth(Math.min(width + PADDING, tableColumn.getMaxWidth()));
        }
        super.doLayout();
    }
}

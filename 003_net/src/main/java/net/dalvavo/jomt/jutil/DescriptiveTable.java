/*
 * A Swing table whose tooltip shows the full text of a cell that is too narrow for its content. It
 * renders the cell, compares the rendered preferred width with the column width, and falls back to
 * the table's own tooltip in every other case.
 */
package net.dalvavo.jomt.jutil;

import app.BaseTable;
import app.ElementInfo;

import com.google.common.base.Strings;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.table.TableCellRenderer;

import org.eclipse.emf.ecore.EObject;

public class DescriptiveTable extends BaseTable {
    private static final long serialVersionUID = 6614115821953345382L;

    public String getToolTipText(MouseEvent event) {
        Point point = event.getPoint();
        int col = columnAtPoint(point);
        int row = rowAtPoint(point);
        if (col != -1 && row != -1) {
            TableCellRenderer renderer = getCellRenderer(row, col);
            Component comp = prepareRenderer(renderer, row, col);
            int cellWidth = comp.getPreferredSize().width;
            int colWidth = getColumnModel().getColumn(col).getWidth();

            Object value = getValueAt(row, col);
            // Image cells never get a text tooltip and use the table-level tooltip instead.
            if (value instanceof ImageIcon) {
                return getToolTipText();
            }
            // Only clipped cells get a cell tooltip. For example, a label needing 140 pixels in a
            // 100-pixel column qualifies, while one needing 80 pixels does not.
            if (cellWidth >= colWidth) {
                if (comp instanceof JLabel) {
                    String toolTip = ((JLabel)comp).getText();
                    if (!Strings.isNullOrEmpty(toolTip)) {
                        return toolTip;
                    }
                }
                // When the rendered label has no text, an EObject value is described through
                // ElementInfo instead.
                if (value instanceof EObject) {
                    String toolTip = ElementInfo.describe(value);
                    if (!Strings.isNullOrEmpty(toolTip)) {
                        return toolTip;
                    }
                }
                // If neither source gives any text, the value's own string form is shown.
                return value.toString();
            }
        }
        return getToolTipText();
    }
}

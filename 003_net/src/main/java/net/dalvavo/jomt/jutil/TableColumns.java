/*
 * Finds a table column by its displayed name, searching the view's columns from the left or from
 * the right. Both methods return -1 when no column matches.
 */
package net.dalvavo.jomt.jutil;

import javax.swing.JTable;

/**
 * Utility class for JTable.
 */
public class TableColumns
{
    public static int findColumnIndex(JTable table, String name) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (table.getColumnName(i).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Differs from findColumnIndex only when column names repeat, in which case it returns the
     * rightmost match.
     */
    public static int findLastColumnIndex(JTable table, String name) {
        for (int i = table.getColumnCount() - 1; i > -1; i--) {
            if (table.getColumnName(i).equals(name)) {
                return i;
            }
        }
        return -1;
    }
}

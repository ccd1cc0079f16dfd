/*
 * Property selection dialog whose columns are named by RelationTableModel's showLabelKey,
 * nameLabelKey and dependTypeLabelKey, in that order.
 */
package net.dalvavo.jomt.jview;

import javax.swing.JFrame;

public class ListDialog extends PropertySelectionDialog {
    private static final long serialVersionUID = 4071624332084180379L;

    public ListDialog(JFrame frame, String title) {
        super(frame, title);
        String columnNames[] = {RelationTableModel.showLabelKey,
                RelationTableModel.nameLabelKey, RelationTableModel.dependTypeLabelKey};
        setColumnNames(columnNames);
    }
}

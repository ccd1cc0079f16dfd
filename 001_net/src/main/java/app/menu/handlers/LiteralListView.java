package app.menu.handlers;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;

/**
 * The property page that lists the literals of an enumeration, one row per owned literal in
 * order.
 */
public class LiteralListView extends JPanel {
    private static final long serialVersionUID = 1L;

    private final Enumeration enumeration;
    private final LiteralTableModel model = new LiteralTableModel();
    private final JTable table = new JTable(model);

    public LiteralListView(Enumeration enumeration) {
        super(new BorderLayout());
        this.enumeration = enumeration;
        table.setTableHeader(null);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /** The enumeration whose literals are listed. */
    public Enumeration getModelElement() {
        return enumeration;
    }

    public JTable getTable() {
        return table;
    }

    /** The literals of the selected rows, from top to bottom. */
    public Iterator<EnumerationLiteral> getSelectedLiterals() {
        List<EnumerationLiteral> selected = new ArrayList<EnumerationLiteral>();
        List<EnumerationLiteral> literals = enumeration.getOwnedLiterals();
        for (int row : table.getSelectedRows()) {
            if (row < literals.size()) {
                selected.add(literals.get(row));
            }
        }
        return selected.iterator();
    }

    /** Shows the literal's row again after it changed, keeping it selected. */
    public void updateLiteral(EnumerationLiteral literal) {
        int row = enumeration.getOwnedLiterals().indexOf(literal);
        model.fireTableDataChanged();
        if (row >= 0) {
            table.getSelectionModel().setSelectionInterval(row, row);
        }
    }

    private class LiteralTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;

        @Override
        public int getRowCount() {
            return enumeration == null ? 0 : enumeration.getOwnedLiterals().size();
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public Object getValueAt(int row, int column) {
            String name = enumeration.getOwnedLiterals().get(row).getName();
            return name == null ? "" : name;
        }
    }
}

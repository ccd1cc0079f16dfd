/*
 * Adds row selection to the check table: selecting rows checks them, and clearing or selecting all
 * acts on the row selection and the check column together.
 */
package net.dalvavo.jomt.jview;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.eclipse.emf.ecore.EObject;

/**
 * for Selectable Table
 */
public abstract class SelectableCheckTablePanel
        extends CheckTablePanel
        implements ListSelectionListener {

	private static final long serialVersionUID = -8626545445025556578L;

	/**
	 * Constructor
	 */
    public SelectableCheckTablePanel() {
        super();
    }

    /**
     * Constructor
     *
     * @param isAttribute isAttribute
     */
    public SelectableCheckTablePanel(boolean isAttribute) {
        super(isAttribute);
    }

    /**
     * Clear Selection
     */
    @Override
    public void clearSelection() {
        table.clearSelection();
        super.clearSelection();
    }
    /**
     * select All
     */
    @Override
    public void selectAll() {
    	table.selectAll();
        super.selectAll();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Checks every selected row but unchecks none, so a row that is deselected keeps its
        // check.
        int[] idxs = table.getSelectedRows();
        // getSelectedRows gives view indices, which setValueAt also takes, so the right rows are
        // checked even after sorting.
        int idxCheck = findColumnIndex(table, CHECK_COLUMN);
        for (int i = 0; i < idxs.length; i++) {
            table.setValueAt(true, idxs[i], idxCheck);
        }
    }

    /**
     * @param obj obj
     * @return String
     */
    protected String describe(EObject obj) {
    	// Throws UnsupportedOperationException for any argument.
    	throw new UnsupportedOperationException("未対応");
    }
}

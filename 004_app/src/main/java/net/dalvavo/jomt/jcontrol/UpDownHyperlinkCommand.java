/*
 * Base for commands that reorder the hyperlink rows of a target element shown in a table. execute
 * runs the subclass's move inside a session transaction, then reselects the rows it returns, so
 * the selection follows the moved entries. target, rows and table must be set first; offset is
 * only stored for subclasses.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppRegistry;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.model.ApplicationException;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jomt.jview.ErrorLogger;

import org.eclipse.emf.ecore.EObject;

public abstract class UpDownHyperlinkCommand extends Command2 {
	protected EObject target;
	protected JTable table;
	protected int[] rows;
	protected int offset;

	@Override
	public void execute() {
		try {
			ElementFilter filter = AppRegistry.current.getSession().transactions;
			if (target == null) {
				return;
			}
			// Without a target or selected rows there is nothing to move, and the table is left as
			// it is.
			if (rows == null || rows.length <= 0) {
				return;
			}

			try {
				filter.beginTransaction();
				// This local rows shadows the field and holds the new row positions; a null result
				// leaves the table with no selection.
				int[] rows = moveSelection();
				filter.commitTransaction();
				
				// The selection is rebuilt only after a successful commit; a failed move jumps to
				// the catch and keeps the old selection.
				table.clearSelection();
				if (rows != null) {
					ListSelectionModel selectionModel = table.getSelectionModel();
					for (int i : rows) {
						selectionModel.addSelectionInterval(i, i);
					}
				}
			} catch (ApplicationException ex) {
				ErrorLogger.log(ex);
				filter.abortTransaction();
			} catch (Exception ex) {
				filter.abortTransaction();
				throw ex;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected abstract int[] moveSelection();

	public void setTarget(EObject target) {
		this.target = target;
	}

	public void setRows(int[] rows) {
		this.rows = rows;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setTable(JTable table) {
		this.table = table;
	}
}

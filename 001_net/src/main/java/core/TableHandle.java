package core;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import net.dalvavo.golf.widget.TableWidget;

/**
 * A table widget over a Swing table model.
 */
public class TableHandle implements TableWidget {

	private final DefaultTableModel model;

	private JTable table;

	public TableHandle(DefaultTableModel model) {
		this.model = model;
	}

	public DefaultTableModel getModel() {
		return model;
	}

	/**
	 * The table showing the model, made when it is first asked for.
	 */
	@Override
	public JTable getComponent() {
		if (table == null) {
			table = new JTable(model);
		}
		return table;
	}
}

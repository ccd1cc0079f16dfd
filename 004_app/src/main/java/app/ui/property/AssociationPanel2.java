/*
 * Shows the associations of the edited classifier in a two-column table, name and far-end type,
 * and turns edits of the name column back into model parameters. update rebuilds the rows from the
 * classifier and re-registers notifyListener on each association and each far-end type, keeping
 * the associations list aligned with the table rows by index. getModelParameters and
 * getSelectedAssociations both rely on that alignment. initPanel must run before update, since
 * update writes into the table model it creates, and remove detaches the listeners that update
 * attached.
 */
package app.ui.property;

import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.jmodel.ModelParameter;

import com.google.common.base.Strings;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import net.dalvavo.emf.edit.provider.swing.TableTransferHandler;
import net.dalvavo.golf.control.CellEditListener;
import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.control.EditController;
import net.dalvavo.golf.model.ModelListenerUtil;
import net.dalvavo.jomt.jutil.TableColumns;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A tab showing the associations of a classifier in a table.
 */
public class AssociationPanel2 extends ClassifierPropertyPanel {

	private static final Logger LOG = LoggerFactory.getLogger(AssociationPanel2.class);

	private static final long serialVersionUID = -7359229648921201762L;
    protected DefaultTableModel tableModel = null;
	protected JTable table = null;

	/**
	 * Every object currently carrying notifyListener, kept so that update and remove can detach
	 * them later.
	 */
	private List<Notifier> notifiers = new ArrayList<>();
	/**
	 * Associations in row order: entry i belongs to table row i after update.
	 */
	private List<Association> associations = new ArrayList<>();
	/**
	 * Attached once, in initPanel, to the name column's editor.
	 */
	private CellEditListener cellEditorListener = new CellEditListener(
			EditController.getInstance());

    public AssociationPanel2() {
    }

    public AssociationPanel2(Classifier aProjectProperty) {
        super(aProjectProperty);
    }

    protected void initPanel() {

		JPanel mainPanel = new JPanel(new BorderLayout());

        tableModel = new DefaultTableModel() {

            private static final long serialVersionUID = -3145410512658275396L;

            // Only the column whose header equals the localised name label can be edited, so the
            // to-end column is read only.
            @Override
            public boolean isCellEditable(int row, int column) {
                String headerName = getColumnName(column);
				if (headerName.equals(BaseViewFactory.localize("projectview.table.header.name.label"))) {
                    return true;
                }
                return false;
            }

            // Model elements are stored as their DependencyUtil2 label rather than as the element,
            // and a null label is stored as an empty string, so these cells hold text.
            @Override
            public void setValueAt(Object value, int row, int col) {
                if (value instanceof Element) {
					String valueString = DependencyUtil2.getLabel((Element) value);
                    super.setValueAt(valueString == null ? "" : valueString, row, col);
                } else {
                    super.setValueAt(value, row, col);
                }
            }
        };

        tableModel.addColumn(localize("projectview.table.header.name.label"));
		tableModel.addColumn(localize("projectview.table.header.to_end_class.label"));

        table = new EditableTable(tableModel);
        table.setTransferHandler(new TableTransferHandler());
        table.setShowGrid(false);
        setupTable(table);

		JScrollPane sp = new JScrollPane(table);
		JPanel buttonPanel = new JPanel();
		JButton button = new JButton(localize("projectview.button.delete.label"));
        button.addActionListener(new CommandAction("DeleteAssociationFromPropView"));
		buttonPanel.add(button);
		mainPanel.add("Center", sp);
		mainPanel.add("South", buttonPanel);
		add(mainPanel);

		// The editor is fetched for row 0 and the listener is attached to it once, at setup.
		int nameCol = TableColumns.findColumnIndex(table, localize("projectview.table.header.name.label"));
        table.getCellEditor(0, nameCol).addCellEditorListener(cellEditorListener);
    }

	@Override
    public void remove() {
		super.remove();
        for (Notifier n : notifiers) {
			ModelListenerUtil.removeListener(n, notifyListener);
        }
    }

	public void update() {
		resetState();
		setUpdating(false);
		Classifier classifier = (Classifier) element;
		EList<Association> currentAssociations = classifier.getAssociations();
		// The row count is set first so the writes below address existing rows; rows left over
		// from an earlier, longer list are dropped.
		tableModel.setNumRows(currentAssociations.size());
		// Listeners from the previous update are detached before the lists are cleared, or the old
		// associations and types would keep notifying this panel.
		for (Notifier n : notifiers) {
			ModelListenerUtil.removeListener(n, notifyListener);
		}
		notifiers.clear();
		associations.clear();
		int nameCol = TableColumns.findColumnIndex(table, localize("projectview.table.header.name.label"));
		int toColumn = TableColumns.findColumnIndex(table, localize("projectview.table.header.to_end_class.label"));
		for (int i = 0; i < currentAssociations.size(); i++) {
			Association association = currentAssociations.get(i);
			associations.add(association);
			Type A = AssociationUtil.getSourceEnd(association);
			Type B = AssociationUtil.getTargetEnd(association);
			// The far end is whichever end is not the classifier: viewed from Customer, an
			// association with source Order and target Customer gives A = Order, which is not
			// Customer, so to = Order. For a self-association both ends are the classifier.
			Type to = (A.equals(classifier)) ? B : A;
			// JTable passes this write on to the model's setValueAt, so the association is stored
			// as its label text.
			table.setValueAt(association, i, nameCol);
			table.setValueAt(to, i, toColumn);
			notifiers.add(to);
			notifiers.add(association);
			ModelListenerUtil.addListener(to, notifyListener);
			ModelListenerUtil.addListener(association, notifyListener);
		}
		// Any open editor is discarded so it cannot write a stale value into the rebuilt rows.
		table.removeEditor();
		table.clearSelection();
		table.repaint();
		setUpdating(true);
	}

	public String getTabName() {
		return localize("projectview.tab.association.label");
	}

	/**
	 * Builds one parameter per association, in row order, each holding that row's name-column text
	 * under ModelParameterIds.NAME.
	 */
	public List<net.dalvavo.jmodel.ModelParameter> getModelParameters() {
		List<net.dalvavo.jmodel.ModelParameter> parameters = new ArrayList<net.dalvavo.jmodel.ModelParameter>();
		int editingRow = table.getEditingRow();
		int editingCol = table.getEditingColumn();

		for (int i = 0; i < associations.size(); i++) {
			Association association = associations.get(i);
			net.dalvavo.jmodel.ModelParameter modelParameter = new net.dalvavo.jmodel.ModelParameter(association, 1,
					Association.class);
			String key = null;
			int nameCol = TableColumns.findColumnIndex(table, localize("projectview.table.header.name.label"));
			String value = null;
			// A name still being edited in this row is committed first, so the value read next is
			// the typed text and not the old one.
			if (i == editingRow && nameCol == editingCol) {
				((DefaultCellEditor) table.getCellEditor(i, nameCol)).stopCellEditing();
			}
			value = table.getValueAt(i, nameCol).toString();
			if (value == null) {
				ErrorLogger.report();
			}
            key = ModelParameterIds.NAME;
			// An empty name is passed on as null.
			modelParameter.put(key, Strings.emptyToNull(value));
			parameters.add(modelParameter);
		}

		return parameters;
	}

	/**
	 * Selected row indices index straight into associations, which update fills in the same order
	 * as the rows.
	 */
	public List<Association> getSelectedAssociations() {
		int[] rows = table.getSelectedRows();
		List<Association> selected = new ArrayList<Association>();
		for (int i = 0; i < rows.length; i++) {
			selected.add(associations.get(rows[i]));
		}
		return selected;
	}

}

/*
 * Edits the interfaces a UML port requires, as a one-column table whose cells hold either
 * Interface objects or typed text, with an editable combo box as the shared cell editor. update
 * copies the port's required interfaces into the table and into the interfaces list, so the two
 * line up by index. isInputValid resolves and checks each loaded row and stores the
 * unresolved-name dialog answer per row. getModelParameters and getPortParameter then compare the
 * rows with the loaded list and report changes under the key r30.
 */
package app.ui.property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import net.dalvavo.emf.edit.provider.swing.TableTransferHandler;
import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.control.ComboBoxKeyListener;
import net.dalvavo.jmodel.ModelParameter;
import net.dalvavo.jomt.jutil.TableColumns;
import net.dalvavo.jomt.jview.EditableComboBox;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.jomt.jutil.NameUtil;
import net.dalvavo.jomt.jview.UnresolvedInterfaceDialog;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Port;
import net.dalvavo.jomt.jview.swing.FrameWindow;

public class RequiredInterfacePanel extends ClassifierPropertyPanel implements app.RequiredInterfacePane {

	private static final long serialVersionUID = 4390775482970773316L;

	protected javax.swing.table.DefaultTableModel tableModel;

	protected javax.swing.JTable table;

	/**
	 * Loaded by update; entry i is the value row i had before editing, and it serves change
	 * detection, resetRow and getSelectedInterfaces.
	 */
	protected List<Interface> interfaces = new ArrayList<Interface>();

	protected EditableComboBox<java.lang.Object> comboBox;

	/**
	 * Latest answer from the unresolved-name dialog, used by dialogResultFor when a row has no
	 * answer recorded for itself.
	 */
	private int dialogResult;

	/** Dialog result per row index, recorded by the dialog shown for that row. */
	private Map<Integer, Integer> dialogResults = new HashMap<Integer, Integer>();

	public RequiredInterfacePanel() {
		super();
		
	}
	
	public RequiredInterfacePanel(Port eObj) {
		super(eObj);

	}
	
	protected void initPanel() {
		JPanel mainPanel = new JPanel(new BorderLayout());

		tableModel = new DefaultTableModel();

		tableModel.addColumn(getResourceString("projectview.table.header.name.label"));

		table = new EditableTable(tableModel);
		table.setTransferHandler(new TableTransferHandler());
		table.setShowGrid(false);

		comboBox = new EditableComboBox<Object>();
		comboBox.setEditable(true);
		comboBox.setMaximumRowCount(20);

		TableColumn col = table.getColumnModel().getColumn(0);
		col.setCellRenderer(new ComboCellRenderer());

		col.setCellEditor(new InterfaceCellEditor(comboBox));

		Component editorComp = comboBox.getEditor().getEditorComponent();
		editorComp.addKeyListener(new ComboBoxKeyListener(comboBox));

		JScrollPane tableScroll = new JScrollPane(table);

		JButton addButton = new JButton(getResourceString("projectview.button.add.label"));
		JButton removeButton = new JButton(getResourceString("projectview.button.delete.label"));

		addButton
				.addActionListener(new DalvavoAction(
						"CreateRequiredInterfaceFromPropView") {
					private static final long serialVersionUID = 4357102933073601027L;

					@Override
					public void actionPerformed(ActionEvent e) {
						// Once the named action has run, editing starts on the name cell of the
						// last row and its editor is focused; an empty table ends the handler
						// early.
						super.actionPerformed(e);

						if (table.getRowCount() < 1) {
							return;
						}

						int nameColumn = TableColumns.findColumnIndex(table,
								BaseViewFactory.getResourceString("projectview.table.header.name.label")); 

						table.editCellAt(table.getRowCount() - 1, nameColumn);
						table.getEditorComponent().requestFocus();
					}
				});
		removeButton
				.addActionListener(new DalvavoAction("DeleteRequiredInterfaceFromPropView"));

		JPanel controlPanel = new JPanel(new GridLayout(0, 1));
		JPanel controlButtons = new JPanel(new GridLayout(1, 0));
		controlButtons.add(addButton);
		controlButtons.add(removeButton);
		controlPanel.add(controlButtons);

		mainPanel.add("Center", tableScroll);
		mainPanel.add("South", controlPanel);

		tableScroll
				.addMouseListener(new BaseViewFactory.TableAreaMouseListener(
						this, table));

		add(mainPanel);
	}

	/**
	 * Builds one name-only parameter for each text row whose dialog answer is 0, then appends the
	 * port parameter. Example: interfaces [A, B], row 0 holding text with answer 0 gives a
	 * parameter on A whose NAME comes from that text; if no row changed otherwise, r30 is left
	 * out.
	 */
	public List<ModelParameter> getModelParameters() {
		List<ModelParameter> parameters = new ArrayList<ModelParameter>();
		ModelParameter result = new ModelParameter(element, 1, Port.class);
		Map<Integer, Object> changed = new HashMap<Integer, Object>();

		for (int i = 0; i < interfaces.size(); i++) {
			Interface before = interfaces.get(i);
			Object editorItem = comboBox.getEditor().getItem();
			comboBox.setSelectedItem(editorItem);
			Object param = table.getValueAt(i, 0);
			if (param instanceof String) {
				// With choiceRequired set, only the first text row is stored as raw text in the
				// change map; clearing the flag sends later text rows through the dialog-answer
				// check.
				if (choiceRequired) {
					changed.put(new Integer(i), param);
					choiceRequired = false;
					continue;
				}
				if (dialogResultFor(i) == 0) {
					ModelParameter p = new ModelParameter(before, 1, Classifier.class);
					p.put(ModelParameterIds.NAME, extractName((String)param));
					parameters.add(p);
				} else { // reselect
					// A non-zero answer reverts the cell to the loaded interface.
					resetRow(i);
				}
			} else if (param instanceof Classifier) {
				// Compared by reference, so only a different object from the loaded one is
				// recorded.
				if (param != before) {
					changed.put(new Integer(i), param);
				}
			} else {
				DebugLog.warn("param in combobox is invalid");
			}
		}
		if (!changed.isEmpty()) {
			result.put("r30", changed);
		}
		parameters.add(result);
		return parameters;
	}
	
	/**
	 * Keeps the first element that InterfaceNames.split returns for the cell text.
	 */
	private String extractName(String param) {
		return InterfaceNames.split(param)[0];
	}

	/**
	 * Looks up row i's answer from the current validation pass and otherwise falls back to the
	 * last answer from any row.
	 */
	private int dialogResultFor(int i) {
		Integer rowResult = dialogResults.get(Integer.valueOf(i));
		return rowResult != null ? rowResult.intValue() : dialogResult;
	}
		
	/**
	 * Returns the port parameter alone. Text rows with answer 0 are left as typed rather than
	 * turned into name parameters, and r30 is set even when no row changed.
	 */
	protected ModelParameter getPortParameter() {
		ModelParameter result = new ModelParameter(element, 1, Port.class);
		Map<Integer, Object> changed = new HashMap<Integer, Object>();
		
		for (int i = 0; i < interfaces.size(); i++) {
			Interface before = interfaces.get(i);
			Object editorItem = comboBox.getEditor().getItem();
			comboBox.setSelectedItem(editorItem);
			Object param = table.getValueAt(i, 0);
			if (param instanceof String) {
				if (choiceRequired) {
					changed.put(new Integer(i), param);
					choiceRequired = false;
					continue;
				}
				if (dialogResultFor(i) != 0) {  // reselect
					resetRow(i);
				}
			} else if (param instanceof Classifier) {
				if (param != before) {
					changed.put(new Integer(i), param);
				}
			} else {
				DebugLog.warn("param in combobox is invalid");
			}
		}
		result.put("r30", changed);
		return result;
	}	

	/**
	 * Puts the loaded interface back into row i; i must be below interfaces.size().
	 */
	protected void resetRow(int i) {
		Object param = interfaces.get(i);
		table.setValueAt(param, i, 0);
	}

	public String getTabName() {
		return getResourceString("projectview.tab.required_interface.label");
	}

	/**
	 * Refills the combo, sizes the table to the port's required interfaces, and writes each one
	 * into its row and into interfaces in the same order. Listeners stay off until the end.
	 */
	protected void update() {
		prepareUpdate();
		setListenersEnabled(false);

		refreshComboBox();

		List<Interface> reqIfs = ((Port) element).getRequireds();
		interfaces.clear();
		tableModel.setNumRows(reqIfs.size());
		for (int i = 0; i < reqIfs.size(); i++) {
			Interface obj = reqIfs.get(i);
			table.setValueAt(obj, i, 0);
			interfaces.add(obj);
		}
		// Any edit still open is dropped without committing, and the selection is cleared on the
		// fresh rows.
		table.removeEditor();
		table.clearSelection();
		table.repaint();
		setListenersEnabled(true);
	}

	public void refreshComboBox() {
		comboBox.removeAllItems();
		fillClassifierBox(comboBox);
		comboBox.doLayout();
	}

	@Override
	protected List<Classifier> getAllClassifiers() {
		return getModelAccessor().getClassifiers();
	}

	/**
	 * Walks rows 0 to interfaces.size() - 1 and stops at the first failure, showing an error and
	 * returning false. Text must be non-empty; resolved text must be an interface that is not
	 * another row's loaded interface, and it is written back as the classifier. Example:
	 * interfaces [A, B] with row 0 set to B gives indexOf(B) = 1, not 0, so the duplicate error is
	 * shown.
	 */
	public boolean isInputValid() {
		// Each pass starts with no per-row answers, so answers from an earlier pass are not
		// reused.
		dialogResults.clear();
		for (int i = 0; i < interfaces.size(); i++) {
			Object param = table.getValueAt(i, 0);
			if (param instanceof String) {
				if (param == null || ((String) param).equals("")) { //$NON-NLS-1$
					ErrorLogger.showError("uml", "attribute_requires_type.message"); //$NON-NLS-1$ //$NON-NLS-2$
					return false;
				}
				// A null result skips both the interface check and the write-back below.
				Classifier classifier  = resolveClassifier((String)param, i);
				if (classifier != null) {
					if (! InterfaceChecker.isInterface(classifier)) {
						ErrorLogger.showError("uml", "interface_required.message");
						return false;
					}
				}
				if ((interfaces.indexOf(classifier) != -1)
						&& (interfaces.indexOf(classifier) != i)) {
					ErrorLogger.showError("uml", "duplicated_required_interface.message");
					return false;
				}
				
				if (classifier != null) {
					table.setValueAt(classifier, i, 0);
				}
			} else if (param instanceof Classifier) {
				if (interfaces.indexOf(param) != -1
						&& interfaces.indexOf(param) != i) {
					ErrorLogger.showError("uml", "duplicated_required_interface.message");
					return false;
				}
			} else {
				DebugLog.unexpected();
			}
		}
		return true;
	}

	@Override
	protected boolean isUnresolvedPackage(String name, int i, String classifierName) {
		boolean pNameChanged = true;
		if (i >= 0 && interfaces.size() > i) {
			if (getClassifierName(interfaces.get(i)).equals(classifierName)) {
				pNameChanged = false;
			}
		}

		JFrame rootFrame = (JFrame) ((FrameWindow) AppContext.diagramView
				.getFrameManager().getMainWindow()).getComponent();
		UnresolvedInterfaceDialog d = new UnresolvedInterfaceDialog(rootFrame, pNameChanged,1);
		d.setVisible(true);
		dialogResult = d.getResult();
		dialogResults.put(Integer.valueOf(i), Integer.valueOf(dialogResult));
		return dialogResult == 1;
	}

	private String getClassifierName(Classifier classifier) {
		String pName = "";
		return net.dalvavo.jomt.jview.PackageNames.getFullName(classifier);
	}

	/**
	 * Returns the interfaces loaded at the selected row indices, not the edited cell values.
	 */
	public List<Interface> getSelectedInterfaces() {
		int[] selection = table.getSelectedRows();
		List<Interface> interfaceList = new ArrayList<Interface>();
		for (int i = 0; i < selection.length; i++) {
			interfaceList.add(interfaces.get(selection[i]));
		}
		return interfaceList;
	}

	/** As getSelectedInterfaces. */
	@Override
	public List<Interface> getInterfaces() {
		return getSelectedInterfaces();
	}
}

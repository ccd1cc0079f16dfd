/*
 * Edits the interfaces a UML port provides, as a one-column table whose cells hold either
 * Interface objects or typed text, with one editable combo box as the cell editor. update loads
 * the port's provided interfaces into the table and into the interfaces list, so row i starts out
 * holding interfaces.get(i). isInputValid checks those rows, resolves text to classifiers and
 * records the unresolved-name dialog answer for each row. getModelParameters and getPortParameter
 * compare the rows with the loaded list and turn the differences into model parameters under the
 * key p10.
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

public class ProvidedInterfacePanel extends ClassifierPropertyPanel implements app.ProvidedInterfacePane {
	
	private static final long serialVersionUID = 3919662465438151321L;
	
	protected javax.swing.table.DefaultTableModel tableModel;
	protected javax.swing.JTable table;	
	
	/**
	 * Snapshot taken by update: index i is the original value of table row i, used to detect
	 * changes, revert rows and map selections.
	 */
	protected List<Interface> interfaces = new ArrayList<Interface>();
	protected EditableComboBox<java.lang.Object> comboBox;

	/**
	 * Answer from the most recent unresolved-name dialog; dialogResultFor falls back to it for
	 * rows with no answer of their own.
	 */
	private int dialogResult;

	/** Dialog result per row index, recorded by the dialog shown for that row. */
	private Map<Integer, Integer> dialogResults = new HashMap<Integer, Integer>();

	public ProvidedInterfacePanel() {
		super();
	}
	
	public ProvidedInterfacePanel(Port eObj) {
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
		
		// After the named action runs, the last row's name cell enters edit mode and its editor
		// gets focus; with no rows it stops there.
		addButton.addActionListener(new DalvavoAction("CreateProvidedInterfaceFromPropView") {
			private static final long serialVersionUID = -3671412187947671801L;
			@Override
			public void actionPerformed(ActionEvent e) {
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
		removeButton.addActionListener(new DalvavoAction("DeleteProvidedInterfaceFromPropView"));

		JPanel controlPanel = new JPanel(new GridLayout(0,1));
		JPanel controlButtons = new JPanel(new GridLayout(1,0));
		controlButtons.add(addButton);
		controlButtons.add(removeButton);
		controlPanel.add(controlButtons);

		
		mainPanel.add("Center", tableScroll);
		mainPanel.add("South", controlPanel);
		
		
		tableScroll.addMouseListener(
				new BaseViewFactory.TableAreaMouseListener(this, table));

		add(mainPanel);
	}
	
	/**
	 * Returns one name-only parameter for each text row whose dialog answer is 0, then the port
	 * parameter last. Example: interfaces [A, B], row 0 still A, row 1 set to classifier C gives
	 * only the port parameter, with p10 = {1: C}.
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
				// While choiceRequired is set, the first text row goes into the change map as raw
				// text and the flag is cleared, so later text rows take the dialog-answer path.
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
					// Any answer other than 0 puts the loaded interface back into the cell.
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
		// p10 is added only when some row changed; getPortParameter sets it even when the map is
		// empty.
		if (! changed.isEmpty()) {
			result.put("p10", changed);
		}
		parameters.add(result);
		return parameters;
	}
	
	private String extractName(String param) {
		return InterfaceNames.split(param)[0];
	}

	/**
	 * Uses the answer recorded for row i in the current validation pass, or else the last answer
	 * given for any row.
	 */
	private int dialogResultFor(int i) {
		Integer rowResult = dialogResults.get(Integer.valueOf(i));
		return rowResult != null ? rowResult.intValue() : dialogResult;
	}
	
	
	/**
	 * Like getModelParameters, but returns only the port parameter: text rows with answer 0 stay
	 * as typed instead of becoming name parameters, and p10 is always set.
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
		result.put("p10", changed);
		return result;
	}


	/**
	 * Restores row i to its loaded interface; i must be below interfaces.size().
	 */
	protected void resetRow(int i) {
		Object param = interfaces.get(i);
		table.setValueAt(param, i, 0);
	}
	
	
	public String getTabName() {
		return getResourceString("projectview.tab.provided_interface.label");
	}	
	
	/**
	 * The combo is refilled first. Then the row count is set to the number of provided interfaces,
	 * and the table rows and the interfaces list are filled in the same order while listeners are
	 * off.
	 */
	protected void update() {		
		prepareUpdate();
		setListenersEnabled(false);

		refreshComboBox();

		List<Interface> provIFs = ((Port) element).getProvideds();
		interfaces.clear();
		tableModel.setNumRows(provIFs.size());
		for(int i = 0; i < provIFs.size(); i++) {
			Interface obj =  provIFs.get(i);
			table.setValueAt(obj, i, 0);
			interfaces.add(obj);
		}
		// Discards any unfinished cell edit without committing it and clears the selection on the
		// reloaded rows.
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
	 * Checks rows 0 to interfaces.size() - 1 and stops at the first problem, showing its message
	 * and returning false. Text must be non-empty. If it resolves, the classifier must be an
	 * interface and must not be another row's loaded interface, and it then replaces the text.
	 * Example: interfaces [A, B] with row 1 set to A gives indexOf(A) = 0, not 1, so the duplicate
	 * error is shown.
	 */
	public boolean isInputValid() {
		// Per-row answers start empty on each pass, so answers from an earlier validation are not
		// reused.
		dialogResults.clear();
		for (int i = 0; i < interfaces.size(); i++) {
			Object param = table.getValueAt(i, 0);
			if (param instanceof String) {
				if (param == null || ((String)param).equals("")) {
			        ErrorLogger.showError("uml", "attribute_requires_type.message");  //$NON-NLS-1$
			        return false;
				}
				Classifier cls = resolveClassifier((String) param, i);
				if (cls != null) {
					if (! InterfaceChecker.isInterface(cls)) {
						ErrorLogger.showError("uml", "interface_required.message");
						return false;
					}
				}
				if (interfaces.indexOf(cls) != -1
						&& interfaces.indexOf(cls) != i) {
					ErrorLogger.showError("uml", "duplicated_provided_interface.message");
					return false;
				}
				
				if (cls != null) {
					table.setValueAt(cls, i, 0);
				}
			} else if (param instanceof Classifier) {
				if (interfaces.indexOf(param) != -1
						&& interfaces.indexOf(param) != i) {
					ErrorLogger.showError("uml", "duplicated_provided_interface.message");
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
		UnresolvedInterfaceDialog d = new UnresolvedInterfaceDialog(rootFrame, pNameChanged,0);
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
	 * Maps selected row indices to the interfaces loaded by update, not to the values now shown in
	 * those rows.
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

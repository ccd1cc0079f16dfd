/*
 * Shows the dependencies of the edited UML element in a four-column table: name, the element at
 * the other end, whether the edited element is client or supplier, and the dependency type text.
 * update() gathers the element's Dependency relationships, and fillTable writes one row per
 * dependency that has both a client and a supplier. For each row it registers the model listener
 * on the dependency and its opposite end and appends the dependency to a list whose index equals
 * the row. Only the name column is editable; getModelParameters turns each row's name into a
 * parameter for its dependency, and getSelectedDependencies maps selected rows back through the
 * same list.
 */
package app.ui.property;

import com.google.common.base.Strings;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import net.dalvavo.emf.edit.provider.swing.CanvasTransferHandler;
import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.control.ControlFactory;
import net.dalvavo.golf.control.NamedListener;
import net.dalvavo.jomt.jcontrol.ListenerRegistry;
import net.dalvavo.jmodel.ModelParameter;
import net.dalvavo.jomt.jutil.TableColumns;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Relationship;
import org.eclipse.uml2.uml.UMLPackage;

public class DependencyTab extends ClassifierPropertyPanel {

    private static final long serialVersionUID = 2010400720623902407L;
    protected JTable table = null;
    protected DefaultTableModel tableModel = null;
	/**
	 * Every notifier that fillTable registered the model listener on, kept so update() and
	 * remove() can unregister exactly those; an end shared by several dependencies appears once
	 * per dependency.
	 */
	private List<Notifier> notifiers = new ArrayList<Notifier>();
	/**
	 * Dependencies in row order: element i belongs to table row i, so it must be cleared and
	 * refilled together with the rows.
	 */
	private List<Dependency> dependencies = new ArrayList<Dependency>();
	/**
	 * Added to the name column's cell editor in initPanel; it wraps the commit command.
	 */
	private NamedListener cellEditListener = new NamedListener(ControlFactory.commitCommand());
	
    public DependencyTab() {
        super();
    }

    public DependencyTab(Element element) {
        super(element);
    }

    protected void initPanel() {
    	JPanel centralPanel = new JPanel(new BorderLayout());
    	// The model keeps all cells read-only except those whose column header is the localized
    	// name label.
    	tableModel = new DefaultTableModel() {
            private static final long serialVersionUID = 4230689153670004744L;

            @Override
    		public boolean isCellEditable(int row, int col) {
    			String name = this.getColumnName(col);
    			if (name.equals(BaseViewFactory
    					.localize("projectview.table.header.name.label"))) {
    				return true;
    			}
    			return false;
    		}
        	
            @Override
			public void setValueAt(Object aValue, int row, int column) {
				// An Element is stored as its name text from DependencyUtil2.nameOf, with null
				// turned into an empty string, so a cell holds text rather than the model object;
				// any other value is stored unchanged.
				if (aValue instanceof Element) {
					Element el = (Element) aValue;
					String text = DependencyUtil2.nameOf(el);
					if (text == null) {
						text = ""; // NOI18N
					}
					super.setValueAt(text, row, column);
				}
				else {
					super.setValueAt(aValue, row, column);					
				}
			}
    	};

        tableModel.addColumn(localize("projectview.table.header.name.label"));
        tableModel.addColumn(localize("projectview.table.header.to_end_class.label"));
        tableModel.addColumn(localize("projectview.table.header.depend_type.label"));
        tableModel.addColumn(localize("projectview.table.header.depend_class_type.label"));

        table = new EditableTable(tableModel);
        table.setTransferHandler(new CanvasTransferHandler());
        table.setShowGrid(false);
	    int col = TableColumns.findColumnIndex(table, localize("projectview.table.header.name.label"));
		// The editor is fetched through row 0; with JTable's standard lookup, editors are chosen
		// per column or column class, not per row, so this single listener sees name edits on
		// every row.
		table.getCellEditor(0, col).addCellEditorListener(cellEditListener);
		
        JPanel buttonPanel = new JPanel();
        JButton delButton = new JButton(localize("projectview.button.delete.label"));
        delButton.addActionListener(new DalvavoAction("DeleteDependencyFromPropView"));
        buttonPanel.add(delButton);
        // installTable is called before the table is wrapped in its scroll pane and added to the
        // panel.
        installTable(table);
        centralPanel.add("Center", new JScrollPane(table));
        centralPanel.add("South", buttonPanel);
        this.add(centralPanel);
    }
    
	@Override
	public void remove() {
		// Unregisters from every notifier fillTable recorded, so a removed tab no longer reacts to
		// model changes.
		super.remove();
		for(Notifier n : notifiers) {
			ListenerRegistry.unregister(n, modelListener);
		}
	}
    
    /**
     * setUpdating(false) and setUpdating(true) bracket the rebuild; a null element returns early
     * and leaves the old rows in place.
     */
    public void update() {
        resetState();
        setUpdating(false);

        if (element == null) {
            return;
        }
		// Old registrations are dropped before refilling, so a dependency shown again is not
		// registered twice and a vanished one stops notifying this tab.
		for (Notifier n : notifiers) {
			ListenerRegistry.unregister(n, modelListener);
		}
		notifiers.clear();
		dependencies.clear();
    	
    	Element el = (Element) element;

        // This local list holds every candidate and hides the field; the field is filled only by
        // fillTable with the dependencies that get a row.
        List<Dependency> dependencies = new ArrayList<Dependency>();

        EList ends = el.getRelationships(UMLPackage.Literals.DEPENDENCY);
        Iterator iter = ends.iterator();
        while (iter.hasNext()) {
        	Relationship fe = (Relationship) iter.next();
        	dependencies.add((Dependency) fe);
        }
        
        // Rows are filled in order for the dependencies fillTable keeps; the row count is then cut
        // to that number.
        tableModel.setNumRows(ends.size());
        fillTable(dependencies);
        // Example: three dependencies, one without a supplier; three rows are prepared, fillTable
        // writes rows 0 and 1, and this drops the blank third row.
        tableModel.setNumRows(this.dependencies.size());
		// Any edit in progress is discarded and the selection cleared, since row indexes now point
		// into the new list.
		table.removeEditor();
		table.clearSelection();
		this.repaint();
        setUpdating(true);
    }

    private void fillTable(List<Dependency> newDependencies) {
        // Column indexes are looked up by header text rather than assumed positions.
        int nameCol = TableColumns.findColumnIndex(table, localize("projectview.table.header.name.label"));
        int toCol = TableColumns.findColumnIndex(table, localize("projectview.table.header.to_end_class.label"));
        int roleCol = TableColumns.findColumnIndex(table, localize("projectview.table.header.depend_type.label"));
        int typeCol = TableColumns.findColumnIndex(table, localize("projectview.table.header.depend_class_type.label"));

        // store for editing
        for (int i = 0; i < newDependencies.size(); i++) {

            Dependency fd = newDependencies.get(i);
            Element targetEnd = null;
            Element client = null;
            Element supplier = null;
            
            // Only the first client and the first supplier are considered; a dependency missing
            // either gets no row and is not registered.
            if (! fd.getClients().isEmpty()) {
            	client = (Element) fd.getClients().get(0);
            }
            if (! fd.getSuppliers().isEmpty()) {
            	supplier = (Element) fd.getSuppliers().get(0);
            }
            
            if (client == null || supplier == null) {
                continue;
            }

            // the other end of the dependency is shown as target
            if (client.equals(element)) {
                targetEnd = supplier;
                
            } else if (supplier.equals(element)) {
                targetEnd = client;
            }

            // The next row is the count kept so far, so skipped dependencies leave no gaps; with
            // the second of three skipped, the third lands in row 1.
            int row = dependencies.size();
            // These calls go through the overridden setValueAt, so the dependency and target are
            // stored as their names.
            tableModel.setValueAt(fd, row, nameCol);
            tableModel.setValueAt(targetEnd, row, toCol);
            tableModel.setValueAt(getEndRole(fd, element), row, roleCol);
            tableModel.setValueAt(getDependencyTypeText(fd), row, typeCol);
            
    		notifiers.add(fd);
    		notifiers.add(targetEnd);
    		ListenerRegistry.register(fd, modelListener);
    		ListenerRegistry.register(targetEnd, modelListener);
    		dependencies.add(fd);
            
        }
    }
    
    /**
     * Checks the whole client and supplier lists; "Client" wins when the target is on both sides,
     * and null is returned when it is on neither.
     */
    protected String getEndRole(Dependency rel, EObject target) {
		EList clients = rel.getClients();
		if (!clients.isEmpty() && clients.contains(target)) {
			return "Client";
		}
		EList suppliers = rel.getSuppliers();
		if (!suppliers.isEmpty() && suppliers.contains(target)) {
			return "Supplier";
		}
		return null;
	}
    
    protected String getDependencyTypeText(Dependency d){
    	return DependencyUtil2.getTypeText(d);
    }

	/**
	 * Builds one parameter per listed dependency, in row order, holding the name cell's text, with
	 * an empty name stored as null. An edit still open in a row's name cell is stopped first so
	 * the typed text reaches the model before it is read. A null name cell makes the whole method
	 * return null rather than a partial list.
	 */
	public List<ModelParameter> getModelParameters() {

		List<ModelParameter> list = new ArrayList<ModelParameter>();

		int editingRow = table.getEditingRow();
		int editingColumn = table.getEditingColumn();

		int size = dependencies.size();
		for (int i = 0; i < size; i++) {
			Dependency dependency = dependencies.get(i);
			ModelParameter fe = new ModelParameter(
					dependency,
					1,
					Dependency.class); // NOI18N
			int nameCol = TableColumns.findColumnIndex(table, localize("projectview.table.header.name.label"));
			Object aNameValue = null;
			if(i == editingRow && nameCol == editingColumn){
				DefaultCellEditor editor = (DefaultCellEditor) table.getCellEditor(i, nameCol);
				editor.stopCellEditing();
			}
			aNameValue = table.getValueAt(i, nameCol);
			if (aNameValue == null) {
				return null;
			}
			String aName = aNameValue.toString();

			fe.put(ModelParameterIds.NAME, Strings
					.emptyToNull(aName));
			list.add(fe);
		}

		return list;
	}

    public String getTabName() {
        return localize("projectview.tab.dependency.label"); // NOI18N
    }

	public List<Dependency> getSelectedDependencies() {
		// View row indexes are used directly as list indexes, which holds while rows are neither
		// sorted nor filtered.
		int[] selectedRows = table.getSelectedRows();
		List<Dependency> ret = new ArrayList<Dependency>();
		for (int i = 0; i < selectedRows.length; i++) {
			ret.add(dependencies.get(selectedRows[i]));
		}
		return ret;
	}
}

/*
 * Lists, in a one-column table, the stereotypes the edited element reports as applied, except its
 * base stereotype and those rejected by shouldShow. A combo box of applicable stereotypes serves
 * as the cell editor. Picking a combo item rewrites the selected row and applies the whole table
 * list through ApplyStereotypesCommand. A list with duplicates is rejected with an error, and the
 * table is reloaded. update also attaches modelListener to the element's stereotype applications
 * and its resource, which isRelatedTo then counts as relevant and detach removes again. The
 * stereotypes list mirrors the rows for selection lookups.
 */
package app.ui.property;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.edit.provider.swing.ModelTransferHandler;
import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.control.TableSelectionHandler;
import net.dalvavo.jmodel.ModelParameter;
import net.dalvavo.jmodel.ModelSorter;
import net.dalvavo.jomt.jcontrol.ApplyStereotypeFromPropViewCommand;
import net.dalvavo.jomt.jcontrol.ApplyStereotypesCommand;
import net.dalvavo.jomt.jutil.TableColumns;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.jomt.jview.StereotypeComboBox;
import net.dalvavo.jomt.jview.StereotypeDialog;
import net.dalvavo.jomt.jview.StereotypeRegistry;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.util.UMLUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.ElementPropertyModel;
import app.menu.handlers.PropertyModel;

public class StereotypeTab extends ClassifierPropertyPanel implements StereotypeRegistry {

	/**
	 * Shows a stereotype's name and shows an empty text for null. Any other value type sets no
	 * text.
	 */
	private final class StereotypeCellRenderer extends DefaultTableCellRenderer {
		@Override
		protected void setValue(Object value) {
			if (value == null)
				setText("");
			else if (value instanceof Stereotype stereotype)
				setText(stereotype.getName());
		}
	}



	private static final Logger log = LoggerFactory.getLogger(StereotypeTab.class);

	private static final long serialVersionUID = -5925289092635689481L;

	protected DefaultTableModel tableModel;
	protected JTable table;

	/**
	 * Row-parallel list: row i of the table holds stereotypes.get(i). It is rebuilt by update and
	 * read by iterateStereotypes and addStereotype.
	 */
	protected List<Stereotype> stereotypes = new ArrayList<>();

	protected StereotypeComboBox<Stereotype> stereotypeCombo;

	protected JPanel buttonPanel = null;

	private TableSelectionHandler selectionHandler;

	/** True while the combo's items are being replaced. */
	private boolean refillingCombo = false;

	/**
	 * Evaluated once when the class is initialized, so the diagram view and its component holder
	 * must exist before the first StereotypeTab is created.
	 */
	private static final JFrame parentFrame = (JFrame) (AppContext.diagramView.getController()
			.getComponentHolder()).getComponent();

	/**
	 * -1 selects the generic tab title, while 0 and 1 select the role titles in getTabName.
	 */
	private int roleIndex = -1;

	public StereotypeTab() {
		super();
	}

	public StereotypeTab(Stereotype stereotype) {
		super(stereotype);
	}

	@Override
	protected void initPanel() {
		final JPanel panel = new JPanel(new BorderLayout());

		tableModel = new DefaultTableModel();
		tableModel.addColumn(localize("projectview.table.header.name.label"));

		table = new EditableTable(tableModel);
		table.setTransferHandler(new ModelTransferHandler());
		table.setShowGrid(false);

		// Registered for the class of column 0, so every column of that class uses the stereotype
		// renderer.
		table.setDefaultRenderer(table.getColumnClass(0), new StereotypeCellRenderer());

		selectionHandler = new TableSelectionHandler(table);
		table.addPropertyChangeListener(selectionHandler);

		stereotypeCombo = new StereotypeComboBox<>();
		stereotypeCombo.setEditable(false);
		stereotypeCombo.setMaximumRowCount(20);

		int colIndex = TableColumns.findColumnIndex(table, localize("projectview.table.header.name.label"));
		table.getColumnModel().getColumn(colIndex).setCellEditor(new DefaultCellEditor(stereotypeCombo));
		stereotypeCombo.setRenderer(new ComboBoxPopupRenderer(stereotypeCombo));

		stereotypeCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Ignores deselection events and any events fired while loadApplicableStereotypes
				// refills the combo.
				if (e.getStateChange() != ItemEvent.SELECTED || refillingCombo) {
					return;
				}
				if (!EditorState.activeEditor().isEnabled()) {
					return;
				}
				List<Stereotype> stereotypesFromTable = readTableStereotypes();
				// A null result means some row holds no stereotype, so no list is applied.
				if (stereotypesFromTable == null || stereotypesFromTable.isEmpty()) {
					return;
				}

				int row = selectionHandler.selectedRow();

				// The row from the selection handler must match the table's own selected row, so a
				// stale handler row can't be overwritten.
				if (row == -1 || (row != table.getSelectedRow())) {
					return;
				}

				if (row >= stereotypesFromTable.size()) {
					return;
				}

				// For example, if the table holds [A, B] and row 1 is changed to A, the list
				// becomes [A, A]. The distinct list then has size 1, which is less than 2, so the
				// error is shown and update restores the table.
				stereotypesFromTable.set(row, (Stereotype) stereotypeCombo.getSelectedItem());

				List<Stereotype> distinctSteretypes = stereotypesFromTable.stream().distinct()
						.collect(Collectors.toList());

				if (distinctSteretypes.size() < stereotypesFromTable.size()) {
					ErrorLogger.showError("app", "tell_stereotype_already_applied.message");

					// restore the table from the model
					update();

					return;
				}


				// The command receives the entire table list, not only the changed row.
				ApplyStereotypesCommand applyCommand = new ApplyStereotypesCommand();
				applyCommand.setTarget((Element) editedObject);
				applyCommand.setStereotypes(stereotypesFromTable);

				applyCommand.execute();
			}
		});

		final JScrollPane scroll = new JScrollPane(table);

		final JButton addButton = new JButton(localize("projectview.button.add.label"));
		final JButton deleteButton = new JButton(localize("projectview.button.delete.label"));
		final JButton upButton = new JButton(localize("projectview.button.up.label"));
		final JButton downButton = new JButton(localize("projectview.button.down.label"));
		styleButton(addButton);
		styleButton(deleteButton);
		styleButton(upButton);
		styleButton(downButton);

		addButton.addActionListener(new DalvavoAction("CreateStereotypeFromPropView") {
			private static final long serialVersionUID = -6454980984246503585L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// For an Element, a dialog result of 0 goes on to apply the chosen stereotype, and
				// any other result cancels. A non-Element falls back to the base named action.
				if (editedObject instanceof Element) {
					StereotypeDialog dialog = new StereotypeDialog(parentFrame,
						(Element) editedObject);
					dialog.setVisible(true);
					if (dialog.getResult() != 0) {
						return;
					}
					ApplyStereotypeFromPropViewCommand command =
						new ApplyStereotypeFromPropViewCommand();
					command.setTarget((Element) editedObject);
					command.setStereotype(dialog.getSelectedStereotype());
					command.start();
				} else {
					super.actionPerformed(e);
				}
			}
		});

		deleteButton.addActionListener(createUnapplyListener());
		upButton.addActionListener(
			new DalvavoAction("UpStereotypeFromPropView"));
		downButton.addActionListener(
			new DalvavoAction("DownStereotypeFromPropView"));

		buttonPanel = new JPanel(new GridLayout(0, 1));

		final JPanel addRemovePanel = new JPanel(new GridLayout(1, 0));
		final JPanel moveTagPanel = new JPanel(new GridLayout(1, 0));

		addRemovePanel.add(addButton);
		addRemovePanel.add(deleteButton);

		moveTagPanel.add(upButton);
		moveTagPanel.add(downButton);

		buttonPanel.add(addRemovePanel);

		panel.add(BorderLayout.CENTER, scroll);
		panel.add(BorderLayout.SOUTH, buttonPanel);
		// The mouse listener is on the scroll pane, not on the table.
		scroll.addMouseListener(new TableMouseListener(this, table));
		add(panel);
	}

	protected DalvavoAction createUnapplyListener() {
		return new DalvavoAction("UnapplyStereotypeFromPropView");
	}

	@Override
	public List<ModelParameter> getModelParameters() {
		// Always returns an empty list.
		return new ArrayList<>();
	}

	public void setRoleIndex(int index) {
		roleIndex = index;
	}

	@Override
	public String getTabName() {
		// Role index 0 maps to the role B title and role index 1 maps to the role A title.
		if (roleIndex == 0) {
			return localize("projectview.tab.role_b_stereotype.label");
		}
		if (roleIndex == 1) {
			return localize("projectview.tab.role_a_stereotype.label");
		}
		return localize("projectview.tab.stereotype.label");
	}

	@Override
	protected void update() {
		log.trace("update : StereotypesTab");
		resetPanel();
		setUpdating(false);

		final List<Stereotype> list;
		if (editedObject instanceof Element element) {
			// The combo is refilled on every update, so it reflects the element's current
			// applications.
			loadApplicableStereotypes();
			// the tab also hears the stereotypes' applications, so an unapplied one goes, and the
			// element's resource, which a new application is added to
			element.getStereotypeApplications().stream().filter(a -> !a.eAdapters().contains(modelListener))
					.forEach(a -> a.eAdapters().add(modelListener));
			// The contains checks here and above keep repeated updates from adding the same
			// adapter twice.
			if (element.eResource() != null && !element.eResource().eAdapters().contains(modelListener)) {
				element.eResource().eAdapters().add(modelListener);
			}
			// The base stereotype is excluded by reference from the applied list.
			Stereotype base = ProfileUriChecker.getBaseStereotype((Element) editedObject);
			list = element.getAppliedStereotypes().stream()
					.filter(s -> s != base)
					.toList();
		} else {
			// A non-Element gives an empty table and a warning instead of an exception.
			list = Collections.emptyList();
			log.warn("model must be instance of org.eclipse.uml2.uml.Element.");
		}

		stereotypes.clear();
		int numRows = 0;

		// numRows counts only the stereotypes that are kept, and stereotypes receives them in the
		// same order, which keeps the rows and the list aligned.
		for ( int i = 0; i < list.size(); i++ ) {
			final Stereotype s = list.get(i);
			if (shouldShow(i, s)) {
				numRows++;
				stereotypes.add(s);
			}
		}
		tableModel.setNumRows(numRows);

		final int nameCol = TableColumns.findColumnIndex(table, localize("projectview.table.header.name.label"));
		for ( int i = 0; i < stereotypes.size(); i++ ) {
			final Stereotype stereotype = stereotypes.get(i);
			// Each cell holds the Stereotype object itself. The renderer turns it into a name, and
			// readTableStereotypes casts it back.
			table.setValueAt(stereotype, i, nameCol);
		}

		table.removeEditor();
		table.clearSelection();
		table.repaint();
		setUpdating(true);
	}

	/**
	 * The application of a stereotype listed, and the element's resource (where an application is
	 * added), concern the tab as well as its element does.
	 */
	@Override
	protected boolean isRelatedTo(Object element, Object changed) {
		// Casts element to EObject, so callers must pass an EObject. A change counts as related
		// through the superclass, through the element's resource, or through any EObject whose
		// stereotype is one of the listed ones.
		return super.isRelatedTo(element, changed) || changed == ((EObject) element).eResource()
				|| changed instanceof EObject && stereotypes.contains(UMLUtil.getStereotype((EObject) changed));
	}

	/** Stops hearing the element shown, its stereotypes' applications and its resource. */
	@Override
	public void detach(Object listener) {
		if (getElement() instanceof Element shown) {
			// Uses getElement() rather than editedObject. Removing an adapter that was never added
			// leaves the list unchanged.
			shown.getStereotypeApplications().forEach(a -> a.eAdapters().remove(modelListener));
			if (shown.eResource() != null) {
				shown.eResource().eAdapters().remove(modelListener);
			}
		}
		super.detach(listener);
	}

	/**
	 * The index is unused here, but overrides receive it. By default, a stereotype is kept when
	 * isApplied reports false.
	 */
	protected boolean shouldShow(int index, Stereotype s) {
		return !isApplied(s);
	}

	private boolean isApplied(Stereotype stereotype) {
		return StereotypeApplications.isPresent(((Element) editedObject)
				.getStereotypeApplication(stereotype));
	}

	protected void loadApplicableStereotypes() {
		// The flag is set before the items are cleared and is reset in the finally block. Even if
		// the refill throws, the item listener works again afterwards.
		refillingCombo = true;
		try {
			stereotypeCombo.removeAllItems();
			List<Stereotype> applicableStereotypes =
				new ArrayList<>(((Element) editedObject).getApplicableStereotypes());
			// Sorted by ModelSorter first, then only the stereotypes isApplied reports false are
			// added, in that order.
			ModelSorter.sort(applicableStereotypes);
			for (Stereotype stereotype: applicableStereotypes) {
				if (!isApplied(stereotype)) {
					stereotypeCombo.addItem(stereotype);
				}
			}
		} finally {
			refillingCombo = false;
		}
	}

	protected boolean isValidName(String name) {
		// Always returns true.
		return true;
	}

	/** The element shown, with the stereotypes of the rows selected in the table. */
	@Override
	public PropertyModel getSelectedProperty() {
		// Returns null when the selected object is not an Element. Otherwise it pairs the element
		// with the stereotypes of the selected rows.
		EObject shown = getSelectedObject();
		if (!(shown instanceof Element)) {
			return null;
		}
		List<Stereotype> selected = new ArrayList<>();
		iterateStereotypes().forEachRemaining(selected::add);
		return new ElementPropertyModel((Element) shown, selected);
	}

	@Override
	public Iterator<Stereotype> iterateStereotypes() {
		// Maps the selected row indices through the row-parallel list into a new list.
		final int[] rows = table.getSelectedRows();
		final List<Stereotype> stereotypes = new ArrayList<>();
		for ( int i = 0; i < rows.length; i++ ) {
			int row = rows[i];
			stereotypes.add(this.stereotypes.get(row));
		}
		return stereotypes.iterator();

	}

	@Override
	public void addStereotype(Stereotype s) {
		// Selects only the first row holding the same stereotype object. With no match, the
		// current selection is left untouched.
		for ( int i = 0; i < stereotypes.size(); i++ ) {
			final Stereotype candidate = stereotypes.get(i);
			if ( candidate == s ) {
				table.clearSelection();
				table.getSelectionModel().addSelectionInterval(i, i);
				return;
			}
		}
	}

	private List<Stereotype> readTableStereotypes() {

		List<Stereotype> stereotypesFromTable = new ArrayList<>();
		for (int i = 0; i < table.getRowCount(); i++) {
			// Reads column 0 of every row. A single empty row makes the whole result null rather
			// than a partial list.
			Stereotype stereotype = (Stereotype) table.getValueAt(i, 0);
			if (stereotype == null) {
				return null;
			}
			stereotypesFromTable.add(stereotype);
		}
		return stereotypesFromTable;
	}

	@Override
	public void setElement(EObject element) {
		// A diagram element is replaced by its model element before the base class receives it.
		if (element instanceof DiagramElement diagramElement) {
			element = DiagramElements.getModelElement(diagramElement);
		}
		super.setElement(element);
	}
}

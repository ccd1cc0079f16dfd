/*
 * Lets the user pick which stereotype names should be visible across several presentations at
 * once. The table lists the union of every presentation's stereotype-map keys, each name once in
 * first-seen order. A row starts selected when any presentation already shows that stereotype. OK
 * stores the selected names and marks the dialog confirmed, while Cancel and Escape leave it
 * unconfirmed; all three hide the dialog and release the table. Callers read isConfirmed and
 * getSelectedNames after it closes.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.AdapterFactories;
import app.menu.handlers.PropertyKeys;
import app.menu.handlers.ColumnBuilder;
import app.menu.handlers.ElementContentProvider;
import app.ui.property.ObjectTableModel;
import common.IconLibrary;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.MessageResources;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.dalvavo.emf.edit.provider.swing.GetterSetterValueSource;
import net.dalvavo.emf.edit.provider.swing.TableBuilder;
import net.dalvavo.jmodel.Presentation;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.util.UMLUtil;

public class MultiStereotypeVisibilityDialog extends BaseDialog implements ActionListener {

	private static final long serialVersionUID = -5267850672598248774L;

	protected boolean confirmed = false;

	protected JButton selectAllButton = null;

	protected JButton okButton = null;

	protected JButton cancelButton = null;

	protected JTable table;

	private JPanel mainPanel = null;

	protected List<Presentation> presentations = new ArrayList<Presentation>();

	private List<String> selectedNames = new ArrayList<String>();

	private static final String nameHeader = translate("projectview.table.header.name.label");

	public MultiStereotypeVisibilityDialog(JFrame parent, List<Presentation> presentations) {
		super(parent, true);
		// mainPanel must exist and the presentations must be copied before initTable, since the
		// content provider reads the list and initContent adds into the panel.
		mainPanel = new JPanel(new BorderLayout());
		this.presentations.addAll(presentations);
		initTable();
		setTitle(translate("ui.dialog.multi_stereotype_visibility_chooser.title"));
	}

	protected void initTable() {
		final EditingDomain domain = ProjectHolder.INSTANCE.getCurrentProject().transaction
				.getDomain();

		final AdapterFactory factory = AdapterFactories.getAdapterFactory(domain);

		ElementContentProvider provider = new ElementContentProvider() {

			@Override
			public Collection<?> getElements(Object inputElement) {
				// The input argument is not read; rows come from the presentations field, and the
				// LinkedHashSet drops names shared by several presentations while keeping their
				// first-seen order.
				Set<String> elementSet = new LinkedHashSet<String>();
				for (Presentation presentation : presentations) {
					elementSet.addAll(presentation.getStereotypeMap().keySet());
				}
				return elementSet;
			}

		};
		// Column 0 is an untitled narrow column and column 1 holds the name, which is why the
		// preselection loop below reads column 1.
		table = TableBuilder.create(domain)
				.contentProvider(provider)
				.column(ColumnBuilder.of("").width(IconLibrary.scale(30)))
				.column(ColumnBuilder.of(nameHeader, new GetterSetterValueSource(factory, PropertyKeys.NAME)))
				.input(presentations)
				.build();

		table.setDragEnabled(false);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		for (int i = 0; i < table.getRowCount(); i++) {
			String name = (String) table.getValueAt(i, 1);
			if (isNameVisible(name)) {
				table.getSelectionModel().addSelectionInterval(i, i);
			}
		}
		JScrollPane tableScrollPane = new JScrollPane(table);
		initContent(tableScrollPane);
	}

	/**
	 * Returns true at the first presentation that shows the name. A null map value is checked by
	 * name alone; otherwise the stereotype is looked up from the mapped object with
	 * UMLUtil.getStereotype and checked by visibility.
	 */
	private boolean isNameVisible(String name) {
		for (Presentation presentation : presentations) {
			Map<String, EObject> idMapping = presentation.getStereotypeMap();
			if (idMapping.containsKey(name)) {
				EObject obj = idMapping.get(name);
				if (obj == null) {
					if (presentation.isStereotypeNameVisible(name)) {
						return true;
					}
					continue;
				}
				Stereotype eStereotype = UMLUtil.getStereotype(obj);
				if (presentation.isStereotypeVisible(eStereotype)) {
					return true;
				}
			}
		}
		return false;
	}

	public List<String> getSelectedNames() {
		return selectedNames;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		// Cleared on every action, including the select-all toggle, so after Cancel the list is
		// empty and only OK refills it.
		selectedNames.clear();
		Object source = ae.getSource();
		if (source == okButton) {
			collectSelectedNames();
			confirmed = true;
			setVisible(false);
			TableBuilder.dispose(table);
			dispose();
		} else if (source == cancelButton) {
			confirmed = false;
			setVisible(false);
			TableBuilder.dispose(table);
			dispose();
		} else if (source == selectAllButton) {
			// The toggle's state is read from the button text, so the label set here decides
			// whether the next click selects or clears.
			if (selectAllButton.getText().equals(translate("projectview.button.select_all.label"))) {
				selectAll();
				selectAllButton.setText(translate("projectview.button.deselect_all.label"));
			} else {
				unselectAll();
				selectAllButton.setText(translate("projectview.button.select_all.label"));
			}
		}
	}

	private void collectSelectedNames() {
		// Rows are stereotype names, so each selected row object is cast to String.
		for (Object item : ObjectTableModel.getSelectedObjects(table)) {
			selectedNames.add((String) item);
		}
	}

	private void selectAll() {
		table.getSelectionModel().setSelectionInterval(0, table.getRowCount() - 1);
	}

	private void unselectAll() {
		table.getSelectionModel().clearSelection();
	}

	public boolean isConfirmed() {
		return this.confirmed;
	}

	protected static String translate(String key) {
		String result = MessageResources.getInstance().getString(key);
		if (result == null) {
			result = key;
		}
		return result;
	}

	protected void initSelectAllButton() {
		selectAllButton = new JButton(translate("projectview.button.select_all.label"));
		selectAllButton.addActionListener(this);
	}

	protected String getTabTitle() {
		return translate("projectview.tab.stereotype.label");
	}

	protected void initContent(JScrollPane attributeTableScrollPane) {
		initSelectAllButton();
		JPanel panel = createHeaderPanel(
				attributeTableScrollPane,
				" " + getTabTitle(),
				selectAllButton);

		JPanel buttonPanel = createButtonPanel();
		mainPanel.add(BorderLayout.CENTER, panel);
		mainPanel.add(BorderLayout.SOUTH, buttonPanel);
		getContentPane().add(mainPanel);
		// The size goes through IconLibrary.scale, the same helper used for the first column's
		// width.
		setSize(IconLibrary.scale(500), IconLibrary.scale(400));
	}

	private JPanel createHeaderPanel(JScrollPane scrollPane, String tabTitle, JButton selectAllButton) {
		// This local panel shadows the mainPanel field; it is returned and then placed in the
		// center of the field's panel.
		JPanel mainPanel = new JPanel(new BorderLayout());
		JPanel headerPanel = new JPanel(new BorderLayout());
		headerPanel.add(BorderLayout.WEST, new JLabel(tabTitle));
		headerPanel.add(BorderLayout.EAST, selectAllButton);
		mainPanel.add(BorderLayout.NORTH, headerPanel);
		mainPanel.add(BorderLayout.CENTER, scrollPane);
		return mainPanel;
	}

	protected JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel(new GridLayout(1, 0));

		okButton = new JButton(translate("projectview.button.ok.label"));
		cancelButton = new JButton(translate("projectview.button.cancel.label"));

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		if (MessageResources.isReverseButtonOrder()) {
			buttonPanel.add(cancelButton);
			buttonPanel.add(okButton);
		} else {
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
		}
		return buttonPanel;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Escape acts like Cancel, but selectedNames is not cleared here.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			confirmed = false;
			setVisible(false);
			TableBuilder.dispose(table);
			dispose();
		}
	}

}

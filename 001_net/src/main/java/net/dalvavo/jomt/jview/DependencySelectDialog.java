/*
 * Shows a modal table with one row per dependency, returning which ones the user ticked. Each row
 * holds an editable show check box, the first supplier and a provided or required label. The
 * constructor keeps the caller's map, builds the rows from it and places the table above a row of
 * buttons. Select all and deselect all only rewrite column 0. OK maps every row back to its
 * dependency by supplier and label, records its tick in the selection map and disposes; Cancel or
 * Escape sets result 2 and disposes.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.MessageResources;
import app.ui.SortableTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import net.dalvavo.emf.edit.provider.swing.ElementTransferHandler;
import net.dalvavo.jmodel.ClassifierUtil;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Usage;

public class DependencySelectDialog extends BaseDialog implements ActionListener {
	private static final long serialVersionUID = -5324277344354468126L;

	/**
	 * Result code the caller reads after the dialog closes: OK stores 0, Cancel and Escape store
	 * 2.
	 */
	private int result;

	/**
	 * The caller's dependencies with their initial show flags; both the row order and the lookup
	 * in findDependency iterate its key set.
	 */
	private Map<Dependency, Boolean> dependencies;
	/**
	 * Filled only when OK is pressed, from the table's final state, keyed by the dependency each
	 * row maps back to.
	 */
	private Map<Dependency, Boolean> selection = new HashMap<Dependency, Boolean>();
	private SortableTableModel tableModel;

	private static final String showHeader = localize("projectview.table.header.show.label");
	private static final String nameHeader = localize("projectview.table.header.name.label");
	private static final String typeHeader = localize("projectview.table.header.type.label");

	/**
	 * The header texts also serve as column identifiers, so configureColumns looks columns up by
	 * these same strings.
	 */
	private static final String[] columnNames = {
		showHeader,
		nameHeader,
		typeHeader
	};

	private static final String providedLabel = localize("projectview.provided.label");
	private static final String requiredLabel = localize("projectview.required.label");


	public DependencySelectDialog(JFrame frame, Map<Dependency, Boolean> dependencies) {
		super(frame, true);

		this.dependencies = dependencies;

		JScrollPane scrollPane = createTable();
		JPanel buttonPanel = createButtonPanel();

		Container panel = getContentPane();
		panel.setLayout(new BorderLayout());
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);

		setTitle(localize("ui.show_interface_dialog.title"));
		pack();
		setLocationRelativeTo(frame);
	}

	private JScrollPane createTable() {
		Object[][] data = buildRows();

		// Only the show column (0) is editable; the supplier and type cells stay read-only.
		tableModel = new SortableTableModel(data, columnNames) {
			private static final long serialVersionUID = 6642764800443025593L;

			public boolean isCellEditable(int r, int c) {
				return c == 0;
			}
		};

		JTable table = new JTable(tableModel);
		TransferHandler transferHandler = new ElementTransferHandler();
		table.setTransferHandler(transferHandler);
		// A single click on a header sorts by that column; double clicks are ignored, as are
		// clicks outside any column (-1) and clicks on an empty table.
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					return;
				}

				if (e.getSource() instanceof JTableHeader) {
					JTableHeader th = (JTableHeader) e.getSource();
					final int column = th.columnAtPoint(e.getPoint());
					if (e.getClickCount() == 1 && column != -1) {
						if (tableModel.getDataVector().isEmpty()){
							//no sort
						} else {
							tableModel.sortByColumn(column);
						}
					}
				}
			}
		});
		configureColumns(table);

		JScrollPane scrollPane = new JScrollPane(table);

		return scrollPane;
	}

	private void configureColumns(JTable table) {
		table.getColumn(showHeader).setPreferredWidth(40);
		table.getColumn(nameHeader).setPreferredWidth(300);
		table.getColumn(typeHeader).setPreferredWidth(60);

		// Column 1 holds the supplier classifier, so this renderer replaces its default toString
		// text with the element's name and package.
		table.getColumn(nameHeader).setCellRenderer(new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 2753763543801281123L;
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				setText(getText(value));

				return this;
			}
			/**
			 * @param value Actually org.eclipse.uml2.uml.NamedElement
			 * @return element name, followed by " - " and the package name when there is one
			 */
			private String getText(Object value) {
				// A null name becomes an empty string, so an unnamed element in package p shows as
				// " - p".
				String name = Objects.toString(((NamedElement)value).getName(), "");
				String nestedPackage = PackageNames.getPackageName(value);
				if (nestedPackage != null && !nestedPackage.isEmpty()) {
					name = name + " - " + nestedPackage;
				}
				return name;
			}
		});
	}

	/**
	 * Builds one row per map entry as {show flag, first supplier, type label}, in key-set order.
	 * The label defaults to required and becomes provided only for a Usage or InterfaceRealization
	 * that ClassifierUtil reports as provided.
	 */
	private Object[][] buildRows() {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Dependency d : dependencies.keySet()) {
			Boolean selected = dependencies.get(d);
			// Only the first supplier is shown and later used to match the row back; the cast
			// expects it to be a Classifier.
			Classifier supplier = (Classifier)d.getSuppliers().get(0);
			String type = requiredLabel;
			if (d instanceof Usage || d instanceof InterfaceRealization) {
				if (ClassifierUtil.isProvidedInterface(d)) {
					type = providedLabel;
				}
			}
			Object[] row = { selected, supplier, type };
			rows.add(row);
		}

		return rows.toArray(new Object[0][]);
	}

	private JPanel createButtonPanel() {
		JButton selectAllButton = new JButton(localize("projectview.button.select_all.label"));
		selectAllButton.setActionCommand("SELECT ALL");
		selectAllButton.addActionListener(this);

		JButton unselectAllButton = new JButton(localize("projectview.button.deselect_all.label"));
		unselectAllButton.setActionCommand("UNSELECT ALL");
		unselectAllButton.addActionListener(this);

		JButton okButton = new JButton(localize("projectview.button.ok.label"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		JButton cancelButton = new JButton(localize("projectview.button.cancel.label"));
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(this);

		// On Mac each pair is swapped, so cancel comes before OK and the confirming button sits
		// last.
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		if (MessageResources.isMac()) {
			buttonPanel.add(unselectAllButton);
			buttonPanel.add(selectAllButton);
			buttonPanel.add(cancelButton);
			buttonPanel.add(okButton);
		} else {
			buttonPanel.add(selectAllButton);
			buttonPanel.add(unselectAllButton);
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
		}

		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.add(new JSeparator(), BorderLayout.NORTH);
		southPanel.add(buttonPanel, BorderLayout.SOUTH);

		return southPanel;
	}

	private static String localize(String key) {
		String result = MessageResources.getBundle().getString(key);

		if (result == null) {
			return key;
		}

		return result;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("OK")) {
			result = 0;

			// Rows are read back by value rather than by index, because header sorting may have
			// reordered them; findDependency turns each row back into its dependency.
			for (int i = 0; i < tableModel.getRowCount(); i++) {
				Object show = tableModel.getValueAt(i, 0);
				Classifier supplier = (Classifier)tableModel.getValueAt(i, 1);
				String type = (String)tableModel.getValueAt(i, 2);
				selection.put(findDependency(supplier, type), (Boolean)show);
			}

			dispose();
		} else if (e.getActionCommand().equals("SELECT ALL")) {
			selectAll();
		} else if (e.getActionCommand().equals("UNSELECT ALL")) {
			unselectAll();
		} else {
			result = 2;

			dispose();
		}
	}

	/**
	 * Only the table changes here; the selection map is written on OK.
	 */
	private void selectAll() {
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			tableModel.setValueAt(true, i, 0);
		}
	}

	private void unselectAll() {
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			tableModel.setValueAt(false, i, 0);
		}
	}

	/**
	 * Returns the first dependency, in key-set order, whose first supplier is this very object
	 * (identity, not equals) and whose provided or required status matches the row's label, or
	 * null when none matches. Two dependencies with the same supplier and status both resolve to
	 * the first one found.
	 */
	private Dependency findDependency(Classifier supplier, String type) {
		for (Dependency d : dependencies.keySet()) {
			if ((type.equals(requiredLabel) && ClassifierUtil.isRequiredInterface(d) ||
					type.equals(providedLabel) && ClassifierUtil.isProvidedInterface(d)) &&
					d.getSuppliers().get(0) == supplier) {
				return d;
			}
		}

		return null;
	}

	public int getResult() {
		return result;
	}

	public Map<Dependency, Boolean> getSelection() {
		return selection;
	}

	/**
	 * Opens an empty dialog for manual viewing.
	 */
	public static void main(String[] args) {
		DependencySelectDialog dialog = new DependencySelectDialog(null, new HashMap<Dependency, Boolean>());
		dialog.setVisible(true);
	}

	/**
	 * Escape closes the dialog the same way Cancel does, with result 2.
	 */
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			result = 2;

			dispose();
		}
	}

}

/*
 * Modal dialog that lists the user icons held by UserIconManager in a two-column table of icon
 * image and name, and lets the user add, delete or rename them. Each change is wrapped in a
 * command run through CommandExecutor. After it runs, reloadIcons rebuilds both the table rows and
 * iconList from the manager's current icon set. iconList mirrors the table row by row, so a
 * selected row index maps straight to its UserIcon. Renaming happens by editing a name cell, and
 * committing the edit triggers the update command.
 */
package net.dalvavo.jomt.jview;

import app.UserIconSet;
import app.UserIconManager;
import app.UserIcon;
import app.CustomTable;
import app.mindmap.ui.ResourceBundleHolder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import net.dalvavo.emf.edit.provider.swing.TableTransferHandler;
import app.menu.handlers.CommandExecutor;
import net.dalvavo.jomt.jcontrol.AddMMUserIconCommand;
import net.dalvavo.jomt.jcontrol.DeleteMMUserIconCommand;
import net.dalvavo.jomt.jcontrol.UpdateMMUserIconCommand;
import net.dalvavo.jomt.jutil.TableColumns;

public class UserIconEditDialog extends BaseDialog implements ActionListener, Showable {

	private static final long serialVersionUID = 2407867454771740528L;

	private JScrollPane tableScrollPane;

	private JPanel buttonPanel;

	protected DefaultTableModel tableModel;

	protected JTable iconTable;

	/**
	 * Parallel to the table rows: entry i is the UserIcon shown in row i, and each reloadIcons
	 * refills it.
	 */
	private List iconList = new ArrayList();

	protected static final String ADD_ICON_COMMAND = "AddUserIcon";

	protected static final String DELETE_ICON_COMMAND = "DeleteUserIcon";

	protected static final String CLOSE_COMMAND = "Close";

	/**
	 * Headers are translated once and then serve both as column identifiers and as the keys for
	 * locating columns, so lookups must use these same strings.
	 */
	private final String iconHeader = translate("projectview.table.header.icon.label");
	private final String nameHeader = translate("projectview.table.header.name.label");

	public UserIconEditDialog(final JFrame parent) {
		super(parent, true);
		init(parent);
	}

	/**
	 * The table and button panel must exist before they are placed in the layout. reloadIcons runs
	 * after pack, so the packed size is computed while the table still has no rows.
	 */
	protected void init(final JFrame parent) {
		createTable();
		createButtonPanel();

		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(BorderLayout.CENTER, tableScrollPane);
		panel.add(BorderLayout.SOUTH, buttonPanel);
		getContentPane().add(panel);

		setTitle(translate("ui.edit_user_icon_dialog.title"));

		pack();
		setLocationRelativeTo(parent);

		reloadIcons();
	}

	private JPanel createButtonPanel() {

		final JButton addButton = new JButton(translate("projectview.button.add.label"));
		addButton.setActionCommand(ADD_ICON_COMMAND);
		addButton.addActionListener(this);

		final JButton deleteButton = new JButton(translate("projectview.button.delete.label"));
		deleteButton.setActionCommand(DELETE_ICON_COMMAND);
		deleteButton.addActionListener(this);

		final JButton closeButton = new JButton(translate("projectview.button.close.label"));
		closeButton.setActionCommand(CLOSE_COMMAND);
		closeButton.addActionListener(this);

		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		if (ResourceBundleHolder.isReversedButtonOrder()) {
			buttonPanel.add(closeButton);
			buttonPanel.add(addButton);
			buttonPanel.add(deleteButton);
		} else {
			buttonPanel.add(addButton);
			buttonPanel.add(deleteButton);
			buttonPanel.add(closeButton);
		}
		return buttonPanel;
	}

	private void createTable() {
		tableModel = new DefaultTableModel() {

			private static final long serialVersionUID = 2687591390180055102L;

			@Override
			public boolean isCellEditable(final int row, final int column) {
				// Only the name column accepts edits, matched by its header text; icon cells stay
				// read-only.
				if (getColumnName(column).equals(nameHeader)) {
					return true;
				}
				return false;
			}
		};
		tableModel.addColumn(iconHeader);
		tableModel.addColumn(nameHeader);

		iconTable = new CustomTable(tableModel);
		iconTable.setTransferHandler(new TableTransferHandler());
		iconTable.setShowGrid(false);

		// A DefaultTableModel reports Object for every column, so this renderer is installed for
		// both columns. It draws ImageIcon values as a centered label and hands names to the
		// default renderer.
		iconTable.setDefaultRenderer(iconTable.getColumnClass(0), new IconCellRenderer());

		iconTable.getColumn(iconHeader).setPreferredWidth(50);
		iconTable.getColumn(nameHeader).setPreferredWidth(250);

		final int nameColumn = TableColumns.findColumnIndex(iconTable, translate(nameHeader));
		// With no editor set on the column, JTable returns the shared default editor for the
		// column class. That editor serves every row of the name column, so this one listener
		// covers all rows.
		iconTable.getCellEditor(0, nameColumn).addCellEditorListener(new CellEditorListener() {

			public void editingCanceled(final ChangeEvent e) {

			}

			public void editingStopped(final ChangeEvent e) {
				final UserIcon selectedIcon = (UserIcon) getSelectedIcon();
				final String currentName = (String) ((TableCellEditor) e.getSource())
						.getCellEditorValue();
				// Committing an unchanged name does nothing, so no update command or full reload
				// runs.
				if (selectedIcon.getName().equals(currentName)) {
					return;
				}
				selectedIcon.setName(currentName);
				updateIcon(selectedIcon);
			}
		});

		tableScrollPane = new JScrollPane(iconTable);
		// A press on the scroll pane outside the table commits any active edit and drops the
		// selection. Committing goes through editingStopped, so a changed name is saved here too.
		tableScrollPane.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				if (getSelectedIcon() != null) {
					if (iconTable != null) {
						if (iconTable.getCellEditor() != null) {
							iconTable.getCellEditor().stopCellEditing();
							iconTable.clearSelection();
							iconTable.repaint();
						}
					}
				}
				super.mousePressed(e);
			}
		});
	}

	protected Object getSelectedIcon() {
		final int selectedRow = iconTable.getSelectedRow();
		if (selectedRow == -1) {
			return null;
		}
		// Indexes iconList by the table's selected row, relying on reloadIcons having filled both
		// in the same order.
		return (UserIcon) iconList.get(selectedRow);
	}

	private int getSelectedRowIndex() {
		final int selectedRow = iconTable.getSelectedRow();
		return selectedRow;
	}

	private void reloadIcons() {

		final UserIconSet iconSet = UserIconManager.getInstance().getUserIconSet();

		iconList.clear();

		final int iconColumn = TableColumns.findColumnIndex(iconTable, iconHeader);
		final int nameColumn = TableColumns.findColumnIndex(iconTable, nameHeader);
		if (iconSet != null) {
			final List userIcons = iconSet.getUserIcons();
			// The row count is set first so setValueAt has a row for every icon. rowIndex and
			// iconList advance together, keeping row i and entry i the same icon.
			tableModel.setNumRows(userIcons.size());
			int rowIndex = 0;

			for (final UserIcon icon : (List<UserIcon>) userIcons) {
				final ImageIcon pic = icon.getImageIcon();
				iconTable.setValueAt(pic, rowIndex, iconColumn);
				iconTable.setValueAt(icon.getName(), rowIndex, nameColumn);
				rowIndex++;
				iconList.add(icon);
			}
		}
		// removeEditor discards an open edit without calling editingStopped, so the reload does
		// not fire another update. The selection is then cleared because old row indices may no
		// longer match.
		iconTable.removeEditor();
		iconTable.clearSelection();
		iconTable.repaint();
	}

	protected static String translate(final String key) {
		String string = ResourceBundleHolder.getBundle().getString(key);
		if (string == null) {
			string = key;
		}
		return string;
	}

	public void actionPerformed(final ActionEvent e) {
		final String command = e.getActionCommand();
		// Commands other than the three button commands are ignored.
		if (command.equals(ADD_ICON_COMMAND)) {
			addIcon();
		} else if (command.equals(DELETE_ICON_COMMAND)) {
			deleteIcon();
		} else if (command.equals(CLOSE_COMMAND)) {
			dispose();
		}
	}

	/**
	 * The icon's name has already been changed in place before this runs. The command applies the
	 * change, and the reload redraws the table from the manager's set.
	 */
	protected void updateIcon(final UserIcon selectedIcon) {
		final UpdateMMUserIconCommand c = new UpdateMMUserIconCommand();
		c.setUserIcon(selectedIcon);
		CommandExecutor.getInstance().execute(c);
		reloadIcons();
	}

	private void deleteIcon() {
		final DeleteMMUserIconCommand c = new DeleteMMUserIconCommand();
		// All selected rows are passed as indices, so a multi-row selection deletes several icons
		// in one command.
		c.setIconIndices(getSelectedRows());
		CommandExecutor.getInstance().execute(c);
		reloadIcons();
	}

	private int[] getSelectedRows() {
		final int[] selectedRows = iconTable.getSelectedRows();
		return selectedRows;
	}

	private void addIcon() {
		// No icon is passed in here; the reload afterwards shows whatever the command added.
		final AddMMUserIconCommand c = new AddMMUserIconCommand();
		CommandExecutor.getInstance().execute(c);
		reloadIcons();
	}

	class IconCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 580891043435920023L;

		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value,
				final boolean isSelected, final boolean hasFocus, final int row, final int column) {
			if (value instanceof ImageIcon) {
				final JLabel label = new JLabel();
				label.setIcon((ImageIcon) value);
				label.setHorizontalAlignment(JLabel.CENTER);
				return label;
			} else {
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
						column);
			}
		}
	}

	/**
	 * Escape closes the dialog the same way the Close button does.
	 */
	public void keyPressed(final KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
			this.dispose();
		}
	}
}

/*
 * Dialog built around a list of elements: a three-column, non-editable table with one row per
 * element sits above an explanatory note and OK/Cancel buttons. The buttons, and Escape via
 * keyPressed, hide the dialog and record the choice in result, which the caller reads with
 * isConfirmed after the dialog closes.
 */
package net.dalvavo.jomt.jview;

import net.dalvavo.emf.edit.provider.swing.ElementTableModel;
import app.ui.property.HiddenCaret;
import app.menu.handlers.MessageResources;
import app.menu.handlers.NoteTextArea;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

import net.dalvavo.jomt.jutil.ListTable;
import net.dalvavo.jomt.jutil.TableColumns;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class ReadOnlyElementsDialog extends BaseDialog implements ActionListener {
    private static final long serialVersionUID = -6714815507379168841L;

    ///////////////////////////////////////////////////////////
	// Constants
	///////////////////////////////////////////////////////////

	public static final int resultOk = 1;
	// Also the initial value of result, so closing the dialog by any route other than OK leaves
	// isConfirmed false.
	public static final int resultCancel = 2;

	///////////////////////////////////////////////////////////
	// Instance fields
	///////////////////////////////////////////////////////////

	private int result = resultCancel;
	private List elements;
	private JTable table;

	protected ElementTableModel tableModel = null;

	///////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////

	public ReadOnlyElementsDialog(JFrame parent, List elements) {
		super(parent, true);

		// Must be assigned before createTablePane runs, because that method sizes the table from
		// this list.
		this.elements = elements;

		Container pane = getContentPane();

		JScrollPane tablePane = createTablePane();
		JPanel buttonPanel = createButtonPanel();

		// Set before pack so the packed dialog leaves the table 500 by 200 pixels.
		tablePane.setPreferredSize(new Dimension(500, 200));

		pane.add(tablePane, BorderLayout.NORTH);
		pane.add(buttonPanel, BorderLayout.SOUTH);

		this.setTitle(translate("ui.dialog.read_only_elements.title"));
		this.pack();
	}

	///////////////////////////////////////////////////////////
	// GUI methods
	///////////////////////////////////////////////////////////

	private JScrollPane createTablePane() {
        // Every cell is refused for editing, keeping the table display-only.
        tableModel = new ElementTableModel(3) {
            private static final long serialVersionUID = -2203852730749491951L;

            @Override
            public boolean isCellEditable(int row, int col) {
                return false;
            }
        };
        // Headers are translated strings, and later column lookups search by the same translated
        // text, so the key used here and in those lookups must match.
        tableModel.addColumn(translate("projectview.table.header.element.label"));
        tableModel.addColumn(translate("projectview.table.header.kind.label"));
        tableModel.addColumn(translate("projectview.table.header.parent.label"));

        table = new ListTable();
        table.setModel(tableModel);
        table.setDragEnabled(false);
        table.setDefaultRenderer(Object.class, new CellRenderer());

        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollpane = new JScrollPane(table);
        
        // Creates one empty row per element before the cells are filled.
        tableModel.setNumRows(elements.size());

        for(int i = 0; i < elements.size(); i++) {
        	Object object = elements.get(i);
        	table.setValueAt(object, i, TableColumns.findColumnIndex(table, translate("projectview.table.header.element.label")));
            throw new UnsupportedOperationException("TODO 未実装です");
        }

        // Row 0 exists only for a non-empty list, so selecting and scrolling to the first row
        // happens just then.
        if (!elements.isEmpty()) {
            tableModel.selectRow(findColumnIndex(table,
                    translate("projectview.table.header.element.label")));

            table.setRowSelectionInterval(0, 0);
            table.scrollRectToVisible(table.getCellRect(0, 0, false));
        }
        return scrollpane;
	}

    private static String translate(String key) {
        // Falls back to the key itself when MessageResources has no text for it, so a missing
        // message shows its key instead of null.
        String s = MessageResources.getInstance().getString(key);
        if (s == null) {
            return key;
        }
        return s;
    }
    
	protected static int findColumnIndex(JTable table, String name) {
		// Returns the index of the first column whose header equals name exactly, or -1 if none
		// does; with headers Element, Kind, Parent the name Kind gives 1.
		int index = -1;
		for (int i = 0; i < table.getColumnCount(); i++) {
			if (table.getColumnName(i).equals(name)) {
				index = i;
				break;
			}
		}
		return index;
	}

	///////////////////////////////////////////////////////////
	// event handlers
	///////////////////////////////////////////////////////////

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// The commands match those set on the buttons in createButtonPanel; any other command
		// changes nothing.
		String command = arg0.getActionCommand();
		if (command.equals("OK")) {
			result = resultOk;
			setVisible(false);
		}
		else if (command.equals("CANCEL")) {
			result = resultCancel;
			setVisible(false);
		}
	}

	///////////////////////////////////////////////////////////
	//  API
	///////////////////////////////////////////////////////////

	/**
	 * Return true if OK button is selected.
	 */
	public boolean isConfirmed() {
		return result == resultOk;
	}

	///////////////////////////////////////////////////////////
	// Private methods
	///////////////////////////////////////////////////////////

	private JPanel createButtonPanel() {
		// One row with as many equal-width cells as buttons added.
		JPanel buttonPanel = new JPanel(new GridLayout(1, 0));

		JButton yesButton = new JButton(MessageResources.getInstance().getString("projectview.button.ok.label"));
		yesButton.setActionCommand("OK");
		yesButton.addActionListener(this);

        JButton noButton =
            new JButton(MessageResources.getInstance().getString("projectview.button.cancel.label"));
        noButton.setActionCommand("CANCEL");
        noButton.addActionListener(this);

		// For right-to-left layouts Cancel is added first, so OK still comes first in reading
		// order.
		if (MessageResources.isRightToLeft()) {
			buttonPanel.add(noButton);
			buttonPanel.add(yesButton);
		}
		else {
			buttonPanel.add(yesButton);
			buttonPanel.add(noButton);
		}
		JTextArea text = new NoteTextArea();

		StringBuilder sb = new StringBuilder();
		sb.append(MessageResources.getInstance().getString("ui.readOnly_replace_elements_dialog.msg.label"));
		text.setText(new String(sb));

		// The note is read-only and its caret hidden, so it reads as a message rather than an
		// input field.
		text.setEditable(false);
		text.setCaret(new HiddenCaret());

		JPanel ret = new JPanel(new BorderLayout());
		ret.add(text, BorderLayout.NORTH);
		ret.add(buttonPanel, BorderLayout.CENTER);
		return ret;
	}

	// Renders each cell exactly as DefaultTableCellRenderer does; it is registered for Object
	// columns in createTablePane.
	class CellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1114919945480588174L;

		public CellRenderer() {}

		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value,
				final boolean isSelected, final boolean hasFocus, final int row, final int column) {

			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

	///////////////////////////////////////////////////////////
	// Key handling
	///////////////////////////////////////////////////////////

	public void keyPressed(KeyEvent keyevent) {
		// Escape has the same effect as the Cancel button.
		if (keyevent.getKeyCode() == KeyEvent.VK_ESCAPE) {
			result = resultCancel;
			setVisible(false);
		}
	}
}

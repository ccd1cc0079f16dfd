/*
 * Dialog listing properties in a RelationTableModel with a show flag per row, letting the user
 * tick rows and confirm. Callers set the column names and rows, then call buildDialog, which
 * builds the table and buttons and shows the dialog at its end. OK gathers the Property of each
 * ticked row into selectedProperties, and getResult then reports OK, Cancel, or RESULT_NONE when
 * neither path ran.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.MessageResources;
import common.IconLibrary;
import app.menu.handlers.PropertyReader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Property;

public class PropertySelectionDialog extends BaseDialog implements ActionListener {

	private static final long serialVersionUID = 8133737033732043009L;
	private JButton okButton;
	private JButton cancelButton;
	private JButton selectAllButton;
	private JButton deselectAllButton;
	private RelationTableModel tableModel;
	private List<Property> selectedProperties;
	/**
	 * Starts as RESULT_NONE and changes only through OK, Cancel or Escape.
	 */
	private int result;
	public static final int RESULT_OK = 1;
	public static final int RESULT_CANCEL = 2;
	public static final int RESULT_NONE = 3;

	public PropertySelectionDialog(JFrame frame, String title) {
		super(frame, true);
		this.tableModel = new RelationTableModel();
		this.selectedProperties = new ArrayList<Property>();
		this.result = RESULT_NONE;
		setTitle(title);
	}

	public RelationTableModel getTableModel() {
		return tableModel;
	}

	/**
	 * Rows must be set before buildDialog, since that method attaches the model and shows the
	 * dialog.
	 */
	public void setData(Object[][] rows) {
		tableModel.setRows(rows);
	}

	public void buildDialog() {
		JPanel mainPanel = new JPanel(new BorderLayout());
		JTable table = new JTable();
		table.setTransferHandler(new net.dalvavo.emf.edit.provider.swing.ModelTransferHandler());
		table.setModel(tableModel);
		// The name column holds model objects; the renderer shows the name PropertyReader reads
		// from an EObject, and an empty string for anything else or a null name.
		table.getColumn(RelationTableModel.nameLabelKey).setCellRenderer(new DefaultTableCellRenderer() {

			private static final long serialVersionUID = 4601863532307837564L;

			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				setText(getText(value));
				return this;

			}

			private String getText(Object value) {
				String name = null;
				if (value instanceof EObject) {
					name = PropertyReader.getName(((EObject) value));
				}
				return (name == null ? "" : name);
			}
		});
		JPanel buttonPanel = new JPanel();

		okButton = new JButton(localize("projectview.button.ok.label"));
		cancelButton = new JButton(localize("projectview.button.cancel.label"));
		selectAllButton = new JButton(localize("projectview.button.select_all.label"));
		deselectAllButton = new JButton(localize("projectview.button.deselect_all.label"));
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		selectAllButton.addActionListener(this);
		deselectAllButton.addActionListener(this);
        okButton.setActionCommand("OK");
        cancelButton.setActionCommand("CANCEL");
        selectAllButton.setActionCommand("SELECT ALL");
        deselectAllButton.setActionCommand("UNSELECT ALL");
        // Right-to-left locales get all four buttons in reverse order.
        if(MessageResources.isRightToLeft()) {
        	buttonPanel.add(deselectAllButton);
        	buttonPanel.add(selectAllButton);
        	buttonPanel.add(cancelButton);
        	buttonPanel.add(okButton);        
        } else {
        	buttonPanel.add(selectAllButton);
        	buttonPanel.add(deselectAllButton);
        	buttonPanel.add(okButton);
        	buttonPanel.add(cancelButton);
        }
        
        mainPanel.add(BorderLayout.CENTER, new JScrollPane(table));
        mainPanel.add(BorderLayout.SOUTH, buttonPanel);
        getContentPane().add(mainPanel);

        // The default row height is scaled so rows match the scaled UI.
        table.setRowHeight(IconLibrary.scale(table.getRowHeight()));
        table.removeEditor();
        table.clearSelection();
        table.repaint();

        pack();
        // The packed size is scaled up afterwards, then the dialog is centred using that final
        // size.
        setSize(IconLibrary.scale(getSize().width), IconLibrary.scale(getSize().height));
        centerOn(this);
        setVisible(true);
        setResizable(false);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("OK")) {
			// The ticked rows are gathered before the dialog hides, so getSelectedProperties is
			// ready once the result is OK.
			collectSelected();
			setVisible(false);
			result = RESULT_OK;
		} else if (e.getActionCommand().equals("CANCEL")) {
			setVisible(false);
			result = RESULT_CANCEL;
		} else if (e.getActionCommand().equals("SELECT ALL")) {  
			selectAll();
		} else if (e.getActionCommand().equals("UNSELECT ALL")) {  
			unselectAll();
		}
	}

	/**
	 * Sets the show column to TRUE in every row; unselectAll below does the same with FALSE.
	 */
	private void selectAll() {  
		int col = tableModel.indexOfColumn(RelationTableModel.showLabelKey);
		for (int row = 0; row < tableModel.getRowCount(); row++) {
			tableModel.setValueAt(Boolean.TRUE, row, col);
		}
	}  

	private void unselectAll() {  
		int col = tableModel.indexOfColumn(RelationTableModel.showLabelKey);
		for (int row = 0; row < tableModel.getRowCount(); row++) {
			tableModel.setValueAt(Boolean.FALSE, row, col);
		}
	}  

	/**
	 * Pairs each row's show flag with the Property in the name column and appends ticked ones in
	 * table order to the existing list.
	 */
	private void collectSelected() {
		int showIdx = tableModel.indexOfColumn(RelationTableModel.showLabelKey);
		int nameIdx = tableModel.indexOfColumn(RelationTableModel.nameLabelKey);
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			Boolean show = (Boolean) tableModel.getValueAt(i, showIdx);
			if (show == true) {
				selectedProperties.add((Property) tableModel.getValueAt(i, nameIdx));
			}
		}
	}

	public int getResult() {
		return result;
	}

	public List<Property> getSelectedProperties() {
		return selectedProperties;
	}

	public void setColumnNames(String[] columnNames) {
		tableModel.setColumnNames(columnNames);
	}

	private static String localize(String key) {
		String localizedString = MessageResources.getBundle().getString(key);
		if (localizedString == null) {
			return key;
		} else {
			return localizedString;
		}
	}

	private void centerOn(Window component) {
		Rectangle bounds = component.getGraphicsConfiguration().getBounds();
		// For screen bounds at 0, 0 of 1920 by 1080 and a 400 by 300 dialog, the location is 960 -
		// 200 = 760 and 540 - 150 = 390.
		component.setLocation(bounds.x + bounds.width / 2 - component.getSize().width / 2, bounds.y + bounds.height / 2
				- component.getSize().height / 2);
	}

	/**
	 * Escape hides the dialog and reports Cancel, leaving selectedProperties untouched.
	 */
	public void keyPressed(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			setVisible(false);
			result = RESULT_CANCEL;
		}
	}
}

/*
 * Modal dialog that collects one target width and height for resizing diagram elements. The
 * constructor fills a read-only table with the name, position and size of each label or shape in
 * the given collection, then lays out a mode panel, the table and the OK and Cancel buttons. On
 * OK, either the size in the selected table row or the typed width and height is parsed into
 * resultSize. Cancel, Escape or rejected input leave resultSize null, and callers read
 * getResultSize once the dialog has closed.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.ElementModelUtil;
import common.FittingTable;
import common.IconLibrary;
import app.menu.handlers.MessageResources;
import app.menu.handlers.PropertyReader;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NotePresentation;
import net.dalvavo.jmodel.ObjectNodePresentation;
import net.dalvavo.dd.di.Shape;

public class AlignSizeDialog extends BaseDialog implements ActionListener {

	private static final long serialVersionUID = 5898688759426275226L;

	/**
	 * Upper bound for each typed dimension; larger values are rejected, and the bound is passed
	 * twice into the error message, once for width and once for height.
	 */
	private static final int MAX_SIZE = 1000;

	private Collection<DiagramElement> elements;
	private JTable table;
	/**
	 * Holds the width in x and the height in y; null until OK succeeds, and set back to null on
	 * Cancel, Escape or rejected input.
	 */
	private Point2D2 resultSize;
	private JRadioButton alignBySizeRadio;
	private JRadioButton alignSizeRadio;
	private JTextField widthField;
	private JTextField heightField;
	private JButton okButton;
	private JButton cancelButton;
	private MouseListener mouseListener;

	public AlignSizeDialog(Collection<DiagramElement> elements, JFrame frame) {
		super(frame, true);
		// Must exist before initLayout runs, because createSizePanel registers this listener on
		// both text fields.
		this.mouseListener = new SelectAllOnClick();
		setTitle(localize("ui.align_dialog.align_size.title"));
		// Set before initLayout, since createTablePanel reads the elements to build the table
		// rows.
		this.elements = elements;
		initLayout(frame);
	}

	private void initLayout(JFrame frame) {
		JPanel sizePanel = createSizePanel();
		JPanel centerPane = createCenterPanel();
		JPanel buttonPane = createButtonPanel();
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(sizePanel, BorderLayout.NORTH);
		contentPane.add(centerPane, BorderLayout.CENTER);
		contentPane.add(buttonPane, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(frame);
	}

	private JPanel createButtonPanel() {
		okButton = createButton(localize("projectview.button.ok.label"));
		cancelButton = createButton(localize("projectview.button.cancel.label"));
		JPanel pane = new JPanel();
		// Right-to-left locales get the two buttons in reverse order, mirroring the left-to-right
		// placement.
		if (MessageResources.isRightToLeft()) {
			pane.add(cancelButton);
			pane.add(okButton);
		} else {
			pane.add(okButton);
			pane.add(cancelButton);
		}
		return pane;
	}

	private JPanel createSizePanel() {
		ButtonGroup group = new ButtonGroup();
		alignBySizeRadio = new JRadioButton(localize("ui.align_dialog.align_by_size.label"));
		alignSizeRadio = new JRadioButton(localize("ui.align_dialog.align_size.label"));
		JLabel widthTextLabel = new JLabel(localize("ui.align_dialog.width.label") + ":");
		JLabel heightTextLabel = new JLabel(localize("ui.align_dialog.height.label") + ":");
		widthField = new JTextField(8);
		widthField.addMouseListener(mouseListener);
		heightField = new JTextField(8);
		heightField.addMouseListener(mouseListener);
		// The fields start disabled because align-by-size is the default mode; the radio listeners
		// below enable them only while the explicit-size mode is selected.
		widthField.setEnabled(false);
		heightField.setEnabled(false);
		// Pinning the minimum to the preferred size keeps GridBagLayout from collapsing the
		// 8-column fields when space is short.
		widthField.setMinimumSize(widthField.getPreferredSize());
		heightField.setMinimumSize(heightField.getPreferredSize());
		alignBySizeRadio.setSelected(true);
		group.add(alignBySizeRadio);
		group.add(alignSizeRadio);

		alignBySizeRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (alignBySizeRadio.isSelected()) {
					widthField.setEnabled(false);
					heightField.setEnabled(false);
				}
			}
		});

		alignSizeRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (alignSizeRadio.isSelected()) {
					widthField.setEnabled(true);
					heightField.setEnabled(true);
				}
			}
		});

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel pane = new JPanel();
		pane.setLayout(layout);
		constraints.anchor = GridBagConstraints.WEST;
		pane.add(alignSizeRadio, constraints);
		pane.add(new JLabel("    "), constraints);
		pane.add(widthTextLabel, constraints);
		pane.add(widthField, constraints);
		pane.add(new JLabel("    "), constraints);
		pane.add(heightTextLabel, constraints);
		// REMAINDER ends the first row after the height field; it stays set, so the align-by-size
		// radio then takes a whole second row.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		pane.add(heightField, constraints);
		pane.add(alignBySizeRadio, constraints);
		return pane;
	}

	private JPanel createCenterPanel() {
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(BorderLayout.CENTER, createTablePanel());
		return pane;
	}

	/**
	 * The action command is the localized label itself, which actionPerformed compares against to
	 * tell OK from Cancel.
	 */
	private JButton createButton(String label) {
		JButton button = new JButton(label);
		button.setActionCommand(label);
		button.addActionListener(this);
		return button;
	}

	private JScrollPane createTablePanel() {
		Object[] values = new Object[5];
		// Cells are read-only, so the table serves only to pick a row.
		DefaultTableModel model = new DefaultTableModel() {
			private static final long serialVersionUID = 4505310411430313396L;

			public boolean isCellEditable(int row, int columnIndex) {
				return false;
			}
		};
		table = new FittingTable(model);
		model.addColumn(localize("ui.align_dialog.name.label"));
		model.addColumn(localize("ui.align_dialog.coordinate_x.label"));
		model.addColumn(localize("ui.align_dialog.coordinate_y.label"));
		model.addColumn(localize("ui.align_dialog.width.label"));
		model.addColumn(localize("ui.align_dialog.height.label"));
		table.getColumn(localize("ui.align_dialog.name.label")).setMinWidth(75);
		table.sizeColumnsToFit(0);
		// Only labels and shapes get rows, and the label test comes first, so an element that is
		// both takes the label path. Labels report their location and own size, shapes their
		// bounds, all as strings that actionPerformed parses back. Reusing one values array works
		// because addRow copies it into a new row.
		for (DiagramElement element : elements) {
			if (element instanceof LabelPresentation) {
				LabelPresentation label = (LabelPresentation) element;
				values[0] = getLabelText(label);
				values[1] = String.valueOf(label.getLocation().x);
				values[2] = String.valueOf(label.getLocation().y);
				values[3] = String.valueOf(label.getWidth());
				values[4] = String.valueOf(label.getHeight());
				model.addRow(values);
			} else if (element instanceof Shape) {
				Shape node = (Shape) element;
				values[0] = ElementModelUtil.textOf(node, PropertyReader::nameOf);
				values[1] = String.valueOf(node.getBounds().getLeft());
				values[2] = String.valueOf(node.getBounds().getTop());
				values[3] = String.valueOf(node.getBounds().getWidth());
				values[4] = String.valueOf(node.getBounds().getHeight());
				model.addRow(values);
			}
		}
		// Single selection means OK reads the size from exactly one row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane pane = new JScrollPane(table);
		Dimension d = pane.getPreferredSize();
		// Keeps the packed width but fixes the height at a scaled 200 pixels.
		int scaledHeight = IconLibrary.scale(200);
		pane.setPreferredSize(new Dimension(d.width, scaledHeight));
		return pane;
	}

	/**
	 * Notes show their label; object nodes and any other label show their name, with a null name
	 * shown as an empty string.
	 */
	Object getLabelText(LabelPresentation label) {
		if (label instanceof NotePresentation) {
			NotePresentation note = (NotePresentation) label;
			return note.getLabel();
		} else if (label instanceof ObjectNodePresentation) {
			ObjectNodePresentation node = (ObjectNodePresentation) label;
			return getObjectNodeText(node);
		} else {
			return Objects.toString(label.getName(), "");
		}
	}

	Object getObjectNodeText(ObjectNodePresentation node) {
		return Objects.toString(node.getName(), "");
	}

	public Point2D2 getResultSize() {
		return resultSize;
	}

	@SuppressWarnings("boxing")
	private boolean isNonNegativeNumber(String val) {
		try {
			double num = Double.parseDouble(val);
			return num >= (double) 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static String localize(String key) {
		String localizedString = MessageResources.getBundle().getString(key);
		if (localizedString == null) {
			return key;
		} else {
			return localizedString;
		}
	}

	/**
	 * Cancel closes with a null result; OK either takes the selected row's size or validates the
	 * two typed fields, closing only when a size was accepted.
	 */
	public void actionPerformed(ActionEvent e) {
		String actionName = e.getActionCommand();
		if (actionName.equals(localize("projectview.button.cancel.label"))) {
			resultSize = null;
			dispose();
		} else if (actionName.equals(localize("projectview.button.ok.label"))) {
			if (alignBySizeRadio.isSelected()) {
				int selectedRowIndex = table.getSelectedRow();
				if (selectedRowIndex >= 0) {
					// Columns 3 and 4 hold the width and height strings written by
					// createTablePanel, so parsing them back gives the size shown in that row.
					Object width = table.getModel().getValueAt(selectedRowIndex, 3);
					Object height = table.getModel().getValueAt(selectedRowIndex, 4);
					resultSize = new Point2D2(Double.parseDouble(((String) width)), Double.parseDouble(((String) height)));
					dispose();
				} else {
					// With no row selected the dialog stays open and only a warning is shown.
					ErrorReporter.showWarning("app", "align_dialog_select.message");
				}
			} else {
				boolean resultFlag = false;
				String widthString = widthField.getText();
				String heightString = heightField.getText();
				// Both fields empty: no branch sets resultFlag, so control falls through to the
				// error below.
				if (widthString.equals("") && heightString.equals(""));
				else if (widthString.equals("")) {
					if (isNonNegativeNumber(heightString)) {
						resultSize = new Point2D2((double) 0, Double.parseDouble(heightString));
						if (resultSize.y <= MAX_SIZE) {
							resultFlag = true;
							dispose();
						}
					}
				} else if (heightString.equals("")) {
					if (isNonNegativeNumber(widthString)) {
						resultSize = new Point2D2(Double.parseDouble(widthString), (double) 0);
						if (resultSize.x <= MAX_SIZE) {
							resultFlag = true;
							dispose();
						}
					}
				} else if (isNonNegativeNumber(widthString) && isNonNegativeNumber(heightString)) {
					resultSize = new Point2D2(Double.parseDouble(widthString), Double.parseDouble(heightString));
					if (resultSize.x <= MAX_SIZE && resultSize.y <= MAX_SIZE) {
						resultFlag = true;
						dispose();
					}
				}

				// Every failed path ends here: the dialog stays open, resultSize is null, and the
				// error message receives MAX_SIZE for both limits.
				if (!resultFlag) {
					resultSize = null;
					ErrorReporter.showError("app", "align_dialog_invalid_data.message", new Object[] {
							String.valueOf(MAX_SIZE), String.valueOf(MAX_SIZE) });
				}
			}
		}
	}

	/**
	 * Escape closes the dialog the same way Cancel does, with a null result.
	 */
	public void keyPressed(KeyEvent keyEvent) {
		if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
			resultSize = null;
			dispose();
		}
	}

}

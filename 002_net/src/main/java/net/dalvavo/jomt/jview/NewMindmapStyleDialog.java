/*
 * Modal dialog that asks for a name for a new mindmap style template and for the existing template
 * to copy it from. The name field's document listener revalidates on each insert or removal. It
 * shows a red message and enables OK only for a non-empty name not already used by a template in
 * the constructor's list. OK, Cancel or Escape records the confirmed flag and hides the dialog;
 * the caller then reads isConfirmed and getResult.
 */
package net.dalvavo.jomt.jview;

import app.mindmap.ui.ResourceBundleHolder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.dalvavo.jmodel.MindmapStyleTemplate;
import net.dalvavo.jmodel.StyleTemplate;

public class NewMindmapStyleDialog extends BaseDialog implements ActionListener {

	private static final long serialVersionUID = -3796036230886974250L;

	private JTextField templateNameField;
	private JComboBox<StyleTemplate> styleComboBox;
	private JButton okButton;
	private JLabel messageLabel;
	/**
	 * Stays false until OK is pressed; Cancel and Escape set it back to false.
	 */
	private boolean confirmed;
	/**
	 * Holds the caller's list reference directly; it fills the combo box and is the set checked
	 * for duplicate names.
	 */
	private List<MindmapStyleTemplate> existingTemplates;

	public NewMindmapStyleDialog(JDialog parent, List<MindmapStyleTemplate> templates) {
		super(parent, true);
		this.existingTemplates = templates;
		// The input panel is built before the button panel, so okButton is assigned only
		// afterwards. The name listener touches okButton only when the text changes, which happens
		// after construction.
		JPanel inputPanel = createInputPanel();
		JPanel buttonPanel = createButtonPanel();
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(inputPanel, BorderLayout.CENTER);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);

		setTitle(translate("ui.new_mindmap_style_template_dialog.title"));

		pack();
		setLocationRelativeTo(parent);
	}

	private JPanel createInputPanel() {
		JLabel newNameLabel = new JLabel(
				translate("ui.new_mindmap_style_template_dialog.text.template_name.label"));
		JLabel originalNameLabel = new JLabel(
				translate("ui.new_mindmap_style_template_dialog.text.initial_template_name.label"));
		messageLabel = new JLabel();
		messageLabel.setForeground(Color.red);
		templateNameField = new JTextField();
		templateNameField.addMouseListener(new SelectAllOnClick());
		templateNameField.getDocument().addDocumentListener(
				new DocumentListener() {
					public void removeUpdate(DocumentEvent e) {
						validateName();
					}
					public void insertUpdate(DocumentEvent e) {
						validateName();
					}
					public void changedUpdate(DocumentEvent e) {

					}

					private void validateName() {
						// Empty text disables OK and shows its own message, separate from the
						// duplicate-name message below.
						if (templateNameField.getText().equals("")) {
							NewMindmapStyleDialog.this.messageLabel
									.setText(translate("ui.mindmap_style_template_dialog.template_name_null.label"));
							NewMindmapStyleDialog.this.okButton
									.setEnabled(false);
						} else if (isNameAvailable(templateNameField.getText())) {
							// set valid
							messageLabel.setText("");
							NewMindmapStyleDialog.this.okButton
									.setEnabled(true);
						} else {
							// name duplicated
							messageLabel
									.setText(translate("ui.mindmap_style_template_dialog.same_template_name.label"));
							NewMindmapStyleDialog.this.okButton
									.setEnabled(false);
						}
					}
				});

		styleComboBox = new JComboBox<>();
		MindmapStyleTemplate defaultStyle = MindmapStyleTemplate.getDefaultStyle();
		// Every template is added, and the one whose name equals the default style's name is
		// selected, the last such if several match. If none match, the combo box keeps its first
		// added item selected, as DefaultComboBoxModel does.
		for (MindmapStyleTemplate style : existingTemplates) {
			styleComboBox.addItem(style);
			if(style.getName().equals(defaultStyle.getName())){
				styleComboBox.setSelectedItem(style);
			}
		}

		// Five rows with a column count of zero let GridLayout derive the columns. Five components
		// give one column, stacking label, field, label, combo box and message.
		JPanel panel = new JPanel(new GridLayout(5, 0));
		panel.add(newNameLabel);
		panel.add(templateNameField);
		panel.add(originalNameLabel);
		panel.add(styleComboBox);
		panel.add(messageLabel);
		return panel;
	}

	private JPanel createButtonPanel() {
		okButton = new JButton(translate("projectview.button.ok.label"));
		// OK starts disabled because the name field starts empty and nothing has validated it yet.
		okButton.setEnabled(false);
		okButton.setToolTipText(translate("projectview.button.ok.tooltip"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		JButton cancelButton = new JButton(
				translate("projectview.button.cancel.label"));
		cancelButton
				.setToolTipText(translate("projectview.button.cancel.tooltip"));
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(this);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		// Button order follows ResourceBundleHolder's reversed-order flag; in both orders the
		// buttons stay right-aligned.
		if (ResourceBundleHolder.isReversedButtonOrder()) {
			buttonPanel.add(cancelButton);
			buttonPanel.add(okButton);
		} else {
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
		}
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JSeparator(), BorderLayout.NORTH);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		return panel;
	}

	public void actionPerformed(ActionEvent e) {
		if ("OK".equals(e.getActionCommand())) {
			confirmed = true;
			setVisible(false);
		} else if ("Cancel".equals(e.getActionCommand())) {
			confirmed = false;
			setVisible(false);
		}
	}

	/**
	 * Falls back to the key itself when the bundle lookup yields null, so missing text shows the
	 * key rather than nothing.
	 */
	private static String translate(String key) {
		String string = ResourceBundleHolder.getBundle().getString(key);
		if (string == null) {
			string = key;
		}
		return string;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * 
	 * @return (String) New style name, (StyleTemplate) Selected template source style
	 */
	public Object[] getResult() {
		// Index 0 holds the typed name and index 1 the selected source template, which is null if
		// the template list was empty. The values are meaningful once isConfirmed returns true.
		Object[] result = new Object[2];
		result[0] = templateNameField.getText();
		result[1] = styleComboBox.getSelectedItem();
		return result;
	}

	/**
	 * Comparison is exact and case-sensitive: with a template named "Blue", "blue" is available
	 * but "Blue" is not.
	 */
	private boolean isNameAvailable(String name) {
		if (name == null || name.equals("")) {
			return false;
		}
		for (MindmapStyleTemplate temp : existingTemplates) {
			if (temp.getName().equals(name)) {
				return false;
			}
		}
		return true;
	}

	public void keyPressed(KeyEvent event) {
		// Escape is treated like Cancel.
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			confirmed = false;
			setVisible(false);
		}
	}
}

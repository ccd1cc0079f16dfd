/*
 * Dialog that asks for a template name and checks it while the user types. A document listener on
 * the text field re-validates on every insert or removal. It disables OK when the field is empty
 * or when another template in the list already has that name. The caller shows the dialog, then
 * reads isConfirmed and getTemplateName.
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.dalvavo.jmodel.MindmapStyleTemplate;
import net.dalvavo.jmodel.StyleTemplate;

public class TemplateNameDialog extends BaseDialog implements ActionListener {

	private static final long VERSION_ID = -3752660276219320241L;
	private JTextField nameField;
	private JLabel warningLabel;
	private JButton okButton;
	/**
	 * Set true only by OK, so any other way of closing leaves it false.
	 */
	private boolean confirmed;
	/**
	 * Template being renamed; isNameUnique skips it by identity so its own current name stays
	 * allowed.
	 */
	private StyleTemplate template;
	private List<MindmapStyleTemplate> templates;

	/**
	 * Create new dialog.
	 */
	public TemplateNameDialog(JDialog parent, StyleTemplate template,
															List<MindmapStyleTemplate> templates) {
		super(parent, true);

		this.template = template;
		this.templates = templates;
		// ---- layout components in the center
		JPanel namePanel = createNamePanel();

		// ---- layout ok and cancel buttons
		JPanel buttonPanel = createButtonPanel();

		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		c.add(namePanel, BorderLayout.CENTER);
		c.add(buttonPanel, BorderLayout.SOUTH);

		pack();
		setLocationRelativeTo(parent);

		// The text is set last because setting it fires insertUpdate, whose validation needs
		// okButton, which createButtonPanel creates after the listener is attached.
		nameField.setText(template.getName());
	}

	private JPanel createNamePanel() {
		JLabel layoutNameLabel = new JLabel(
				localize("ui.new_mindmap_style_template_dialog.text.template_name.label"));
		warningLabel =  new JLabel();
		warningLabel.setForeground(Color.red);
		nameField = new JTextField();
		nameField.addMouseListener(new SelectAllOnClick());
		nameField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				validateName();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				validateName();
			}

			// Attribute changes do not alter the text, so no check runs.
			@Override
			public void changedUpdate(DocumentEvent e) {
			}

			// Empty text and a duplicate name each show their own warning and disable OK; any
			// other text clears the warning and enables OK.
			private void validateName() {
				if (nameField.getText().equals("")) {
					warningLabel.setText(localize("ui.mindmap_style_template_dialog.template_name_null.label"));
					okButton.setEnabled(false);
				} else {
					if (isNameUnique(nameField.getText())) {
						warningLabel.setText("");
						okButton.setEnabled(true);
					} else {
						warningLabel.setText(localize("ui.mindmap_style_template_dialog.same_template_name.label"));
						okButton.setEnabled(false);
					}
				}
			}
		});

		// ---- create panel and add components to the panel
		JPanel namePanel = new JPanel(new GridLayout(3, 0));
		// The three-row grid stacks label, field and warning in one column.
		namePanel.add(layoutNameLabel);
		namePanel.add(nameField);
		namePanel.add(warningLabel);

		return namePanel;
	}

	private JPanel createButtonPanel() {
		okButton = new JButton(localize("projectview.button.ok.label"));
		okButton.setToolTipText(localize("projectview.button.ok.tooltip"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		JButton cancelButton = new JButton(localize("projectview.button.cancel.label"));
		cancelButton.setToolTipText(localize("projectview.button.cancel.tooltip"));
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(this);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// Right-to-left locales put Cancel before OK.
		if (ResourceBundleHolder.isRightToLeft()) {
			buttonPanel.add(cancelButton);
			buttonPanel.add(okButton);
		} else {
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
		}

		JPanel p = new JPanel(new BorderLayout());
		p.add(new JSeparator(), BorderLayout.NORTH);
		p.add(buttonPanel, BorderLayout.SOUTH);
		return p;
	}

	/**
	 * Action performer method when buttons are pressed.
	 *
	 * @param e
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if ("OK".equals(e.getActionCommand())) {
			confirmed = true;
			setVisible(false);
		} else if ("Cancel".equals(e.getActionCommand())) {
			confirmed = false;
			setVisible(false);
		}
	}

	private static String localize(String s) {
		// ---- look for the localized string corresponding to the key,
		// ---- falling back to the key itself.
		String ret = ResourceBundleHolder.getBundle().getString(s);
		if (ret == null) {
			return s;
		}
		return ret;
	}

	/**
	 * The comparison is exact and case-sensitive: with templates "A" and "B" while renaming "A",
	 * "A" and "b" pass but "B" fails.
	 */
	private boolean isNameUnique(String name) {
		if (name == null || name.equals("")) {
			return false;
		}
		for (MindmapStyleTemplate t : templates) {
			if (t == template) {
				continue;
			}
			if (t.getName().equals(name)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * returns true if confirmed.
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * returns name that's been entered.
	 */
	public String getTemplateName() {
		// Returns the field text as typed, without trimming.
		return nameField.getText();
	}

	/**
	 * On escape, cancel the dialog.
	 */
	public void keyPressed(KeyEvent e) {
		// Escape counts as cancel.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			confirmed = false;
			setVisible(false);
		}
	}

}

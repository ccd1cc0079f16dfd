/*
 * Property grid that backs every group panel in the project property dialog, with values read from
 * PropertyValues. It filters and extends the layout of AbstractPropertyGrid. setItems appends a
 * companion ".text" key for each checkbox-with-text-area item. layoutItem lays out only keys
 * marked project-specific or of the style_button type, and for checkbox-with-text-area keys adds a
 * checkbox and a wrapped text area, each registered under its own key.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.Messages;
import common.WrapTextArea;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.dalvavo.golf.widget.WidgetColor;
import app.ui.property.PropertyValues;

public class StylePropertyPanel extends AbstractPropertyGrid {

	private static final long serialVersionUID = 3220043389541588294L;

	@Override
	public void setItems(List<String> items) {
		super.setItems(items);

		// Loops over an array copy, so appending to items does not disturb the loop. Example:
		// ["a"] with "a" of that type becomes ["a", "a.text"].
		for (String key : items.toArray(new String[items.size()])) {
			if ("boolean_with_text_area".equals(typeOf(key))) {
				items.add(key + ".text");
			}
		}
	}

	@Override
	protected void layoutItem(java.awt.GridBagLayout lm, java.awt.GridBagConstraints gbc, String key) {
		// A key is skipped unless key + ".project" is project-specific; style_button keys are kept
		// either way.
		if (!Messages.instance.isProjectSpecific(key + ".project") && !"style_button".equals(typeOf(key))) {
			return;
		}

		super.layoutItem(lm, gbc, key);

		if ("boolean_with_text_area".equals(typeOf(key))) {
			addCheckBoxWithTextArea(lm, gbc, key);
		}
	}

	private void addCheckBoxWithTextArea(GridBagLayout lm, GridBagConstraints gbc, String key) {
		JCheckBox check = new JCheckBox(translate(key), isBooleanValue(key));
		add(check);
		componentsByKey.put(key, check);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		JTextArea textArea = new WrapTextArea();
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setText(getValueText(key + ".text"));

		JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// The text is read and registered under key + ".text", the companion key added by
		// setItems. Horizontal scrolling is off, so long lines wrap at word boundaries.
		scrollPane.setPreferredSize(new Dimension(300, 150));
		lm.setConstraints(scrollPane, gbc);
		add(scrollPane);
		componentsByKey.put(key + ".text", textArea);
		scrollPane.doLayout();
	}

	@Override
	protected void layoutSpecial(GridBagLayout lm, GridBagConstraints con, String key) {
		super.layoutSpecial(lm, con, key);

		// Fills the font combo with every installed font family and preselects the one equal to
		// the stored key + ".selected" value.
		if (key.equals("ui.export_rtf.group.font.document_font")) {
			JComboBox combo = (JComboBox) componentsByKey.get(key);
			GraphicsEnvironment ge = GraphicsEnvironment
					.getLocalGraphicsEnvironment();
			String[] fonts = ge.getAvailableFontFamilyNames();
			for (int j = 0; j < fonts.length; j++) {
				ComboItem item = new ComboItem(this, fonts[j], fonts[j]);
				combo.addItem(item);
				if (fonts[j].equals(getValueText(key + ".selected"))) {//$NON-NLS-1$
					combo.setSelectedItem(item);
				}
			}
			combo.setPreferredSize(new Dimension(200, 20));
		}
	}

	protected void addCheckBox(GridBagLayout lm, GridBagConstraints gbc, String key) {
		JCheckBox check = new JCheckBox(translate(key), isBooleanValue(key));
		addCheckBox(check, key);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		lm.setConstraints(check, gbc);
		add(check);
		componentsByKey.put(key, check);
	}

	protected JComponent addLabel(GridBagLayout lm, GridBagConstraints gbc, String key) {
		JLabel label = new JLabel(translate(key));
		label.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 5));
		// RELATIVE makes the label next-to-last in its row, so the value component that follows
		// ends the row.
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		lm.setConstraints(label, gbc);
		add(label);
		return label;
	}

	@Override
	protected boolean isBooleanValue(String key) {
		return PropertyValues.isBooleanValue(key);
	}

	protected int getIntValue(String key) {
		return PropertyValues.getIntValue(key);
	}

	@Override
	protected String getValueText(String key) {
		// Keys ending in ".label" use the superclass text; all others come from PropertyValues.
		if (key != null && key.endsWith(".label")) {
			return super.getValueText(key);
		}
		
		return PropertyValues.getValueText(key);
	}

	@Override
	protected WidgetColor getColorValue(String key) {
		return PropertyValues.getColorValue(key);
	}

	protected double getDoubleValue(String key) {
		return PropertyValues.getDoubleValue(key);
	}
}

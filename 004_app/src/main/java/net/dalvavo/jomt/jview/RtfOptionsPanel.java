/*
 * Extends the base settings panel for RTF export options with two extra kinds of entry. Each item
 * of type boolean_with_text_area gets a check box plus a wrapped text area below it, stored under
 * the key and under the key with ".text". The document-font combo box is filled with the font
 * families installed on the machine and preselects the one saved under the key with ".selected".
 */
package net.dalvavo.jomt.jview;

import app.ui.property.RtfTextArea;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;

public class RtfOptionsPanel extends SettingsPanel {

    private static final long serialVersionUID = 7986267883309955397L;

    @Override
    public void setItemKeys(List itemKeys) {
        // Keeps the caller's list itself and appends to it, so the caller also sees the added
        // ".text" keys.
        this.itemKeys = itemKeys;

        // adding extra items for loading boolean_with_text_area
        Object[] tmp = itemKeys.toArray();
        // Loops over an array snapshot, so appending to itemKeys does not affect the loop. For
        // example, [a, b] with a of that type becomes [a, b, a.text].
        for (int i = 0; i < tmp.length; i++) {
            String descKey = (String) tmp[i];
            if ("boolean_with_text_area".equals(getType(descKey))) {
                itemKeys.add(descKey + ".text");
            }
        }
    }

    @Override
    protected void addEntry(GridBagLayout layout, GridBagConstraints con,
            String descKey) {
        super.addEntry(layout, con, descKey);
        if ("boolean_with_text_area".equals(getType(descKey))) {
            addTextAreaOption(layout, con, descKey);
        }
    }

    private void addTextAreaOption(GridBagLayout layout, GridBagConstraints con,
            String descKey) {
        JCheckBox check = new JCheckBox(translate(descKey),
                readBoolean(descKey));
        add(check);
        fieldComponents.put(descKey, check);

        // Makes the scroll pane holding the text area end its row in the grid.
        con.gridwidth = GridBagConstraints.REMAINDER;

        final RtfTextArea comp = new RtfTextArea();
        comp.addMouseListener(mouseHandler);
        comp.setLineWrap(true);
        comp.setWrapStyleWord(true);
        comp.setText(readString(descKey + ".text"));
        JScrollPane scrollPane = new JScrollPane(comp);
        scrollPane
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setPreferredSize(new Dimension(300, 150));
        layout.setConstraints(scrollPane, con);
        add(scrollPane);
        // The text area is stored under the same ".text" key that setItemKeys added, which lets
        // its text be read back under that key.
        fieldComponents.put(descKey + ".text", comp);
        scrollPane.doLayout();
    }

    @Override
    protected void addComboBox(GridBagLayout layout, GridBagConstraints con,
            String descKey) {
        super.addComboBox(layout, con, descKey);

        // Only the document-font combo box gets the font families; every other combo box is left
        // as the base class built it.
        if (descKey.equals("ui.export_rtf.group.font.document_font")) {
            JComboBox choices = (JComboBox) fieldComponents.get(descKey);
            GraphicsEnvironment env = GraphicsEnvironment
                    .getLocalGraphicsEnvironment();
            String[] fontFamilyNames = env.getAvailableFontFamilyNames();
            for (int i = 0; i < fontFamilyNames.length; i++) {
                OptionItem item = new OptionItem(fontFamilyNames[i],
                        fontFamilyNames[i]);
                choices.addItem(item);
                // When no installed family equals the saved name, the selection stays as the base
                // class left it.
                if (fontFamilyNames[i].equals(readString(descKey + ".selected"))) {
                    choices.setSelectedItem(item);
                }
            }
            choices.setPreferredSize(new Dimension(200, 20));
        }
    }

}

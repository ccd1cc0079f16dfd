/*
 * Builds a property form from string keys whose kind, looked up with getKind, selects the widget:
 * checkboxes, a checkbox paired with a text field, combo boxes, exclusive option groups and titled
 * nested groups. Top-level keys go through the overridden addComponent onto this panel, while a
 * group's children are laid out recursively into the group's own panel. Every widget is stored in
 * the components map under its key, and getValues reads that map back by widget type; setKeys adds
 * the extra .text keys it needs for the text fields.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.SourceCaster;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/**
 * Property panel that provides methods to handle properties of labels and values of components.
 */
public class PropertyPanel2 extends AbstractPropertyGrid {

    private static final long serialVersionUID = -7509452315695049503L;


    @Override
    public void setKeys(List<String> allKeys) {
        this.keys = allKeys;
        Object[] element = keys.toArray();
        for (int i = 0; i < element.length; i++) {
            String key = (String) element[i];
            String type = getKind(key);
            if ("boolean_with_text".equals(type)) {
                keys.add(key + ".text");
            }
        }
    }

    @Override
    protected void addComponent(GridBagLayout gb, GridBagConstraints gbc, String key) {
        // Runs the base handling first, then handles the two kinds this class places directly on
        // this panel.
        super.addComponent(gb, gbc, key);

        // depending on type, calls correspondent method
        String type = getKind(key);
        if ("boolean_with_text".equals(type)) {
            addBooleanWithText(gb, gbc, key);
        } else if (type.equals("group")) {
            addGroup(gb, gbc, key, this);
        }
    }            

    protected void addComponent(GridBagLayout gb, GridBagConstraints gbc, String key, JPanel panel) {

        // depending on type, calls correspondent method
        String type = getKind(key);
        if (type.equals("boolean")) {
            addCheckBox(gb, gbc, key, panel);
        } else if (type.equals("group")) {
            addGroup(gb, gbc, key, panel);
        } else if (type.equals("option")) {
            addOptionGroup(gb, gbc, key, panel);
        } else if (type.equals("combobox")) {
            addComboBox(gb, gbc, key, panel);
        }
    }
    
    /**
     * Adds a combo box with a label.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    protected void addComboBox(GridBagLayout gb, GridBagConstraints gbc, String key, JPanel panel) {

        // label
        addLabel(gb, gbc, key, panel);

        // combobox

        JComboBox combo = new JComboBox<>();
        
        // Each child key supplies one item: its value is the item key and the value of child +
        // ".label" its caption; the item whose value equals the value of key + ".selected" becomes
        // the initial selection.
        String[] children = getChildKeys(key);
        for (int j = 0; j < children.length; j++) {
            ComboItem c = new ComboItem(getValue(children[j]), getValue(children[j]
                    + ".label"));
            
            combo.addItem(c);
            if (getValue(key + ".selected").equals(getValue(children[j]))) {
                combo.setSelectedItem(c);
            }
        }
        
        Dimension dim = combo.getPreferredSize();
        dim.width += 10;
        combo.setPreferredSize(dim);

       

        gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
        gb.setConstraints(combo, gbc);
        panel.add(combo);
        combo.updateUI();

        // getValues finds the combo under the parent key and writes its selection back as key +
        // ".selected".
        components.put(key, combo);
    }

    private void addLabel(GridBagLayout gb, GridBagConstraints gbc, String key, JPanel panel) {
        // label
        JLabel label = new JLabel(getLabel(key));
        label.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
        // RELATIVE makes the label the next-to-last cell, so the widget added after it ends the
        // row.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gb.setConstraints(label, gbc);
        panel.add(label);
    }
    
    private void addCheckBox(GridBagLayout gb, GridBagConstraints gbc, String key, JPanel panel) {
        JCheckBox chk = new JCheckBox(getLabel(key), isChecked(key));
        gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
        gb.setConstraints(chk, gbc);

        panel.add(chk);

        components.put(key, chk);
    }

    private void addOptionGroup(GridBagLayout gb, GridBagConstraints gbc, String key, JPanel panel) {
        // Each child checkbox joins one shared CheckBoxGroup and a one-column panel and is stored
        // under its own child key, while the group object is stored under the parent key for
        // getValues.
        CheckBoxGroup group = new CheckBoxGroup();

        JPanel panelGroup = new JPanel(new GridLayout(0, 1));
        String[] children = getChildKeys(key);
        for (int j = 0; j < children.length; j++) {
            JCheckBox chk = new JCheckBox(getLabel(children[j]), isChecked(children[j]));
            group.add(chk);

            panelGroup.add(chk);
            components.put(children[j], chk);
        }

        gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
        gb.setConstraints(panelGroup, gbc);

        panel.add(panelGroup);
        panelGroup.updateUI();

        components.put(key, group);
    }

    /**
     * Adds a check box and a textfield.
     */
    protected void addBooleanWithText(GridBagLayout gb, GridBagConstraints gbc, String key) {
        JCheckBox chk = new JCheckBox(getLabel(key), isChecked(key));
        // A span of 10 columns for the checkbox leaves the text field to take the rest of the row.
        gbc.gridwidth = 10;
        gb.setConstraints(chk, gbc);
        add(chk);

        components.put(key, chk);

        gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
        JTextField textField = new JTextField();
        textField.addMouseListener(mouseListener);
        textField.setText(getValue(key + ".text"));
        gb.setConstraints(textField, gbc);
        add(textField);

        // Stored under key + ".text", the same key setKeys appends, so getValues reads this field
        // back as text.
        components.put(key + ".text", textField);
    }
    
    private void addGroup(GridBagLayout gb, GridBagConstraints gbc, String key, JPanel panel) {
        // Builds a titled panel with its own GridBagLayout and lays out each child through the
        // four-argument addComponent, so groups can nest; the panel then ends the row in the outer
        // layout.
        String title = getLabel(key);
        TitledBorder titledBorder1 = BorderFactory.createTitledBorder(new CompoundBorder(new LineBorder(
                Color.black), new LineBorder(Color.white)), title);

        JPanel p = new JPanel();
        GridBagLayout gb1 = new GridBagLayout();
        p.setLayout(gb1);
        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.fill = GridBagConstraints.BOTH;
        gbc1.weightx = 0;
        p.setBorder(titledBorder1);

        String[] children = getChildKeys(key);
        for (int j = 0; j < children.length; j++) {
            addComponent(gb1, gbc1, children[j], p);
        }

        gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
        gb.setConstraints(p, gbc);
        panel.add(p);
        components.put(key, p);
    }
    
    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Map<String, Object> getValues() {

        // Walks keys in order and reads each stored widget by type: a checkbox gives a Boolean, a
        // text component its text, a combo box its selected item's key, and a panel the values of
        // its child keys. Keys without a component add nothing.
        Map<String, Object> props = new HashMap<String, Object>();

        for (String key : (List<String>) (List) keys) {

            Object value = null;

            Component comp = (Component) components.get(key);

            if (comp instanceof JCheckBox) {
                value = ((JCheckBox) comp).isSelected();
            } else if (comp instanceof JComboBox<?>) {
                ComboItem item = (ComboItem) ((JComboBox) SourceCaster.cast(comp)).getSelectedItem();
                // The combo result goes directly under the suffixed key and value stays null, so
                // the put at the end is skipped; for key c with selected item key x this yields
                // c.selected = x.
                key += ".selected";
                props.put(key, item.getKey());
                
            } else if (comp instanceof JTextComponent) {
                value = ((JTextComponent) comp).getText();
            } else {

                if (!(comp instanceof JPanel)) {
                    continue;
                }

                String[] children = getChildKeys(key);
                for (int i = 0; i < children.length; i++) {
                    String childKey = children[i];
                    
                    Object child = components.get(childKey);
                    // Map entries that are not Components leave comp null, so only the
                    // CheckBoxGroup test, made on the raw entry, can match them.
                    comp = child instanceof Component ? (Component) child : null;

                    if (comp instanceof JCheckBox) {
                        props.put(childKey, ((JCheckBox) comp).isSelected());
                    } else if (child instanceof CheckBoxGroup) {
                        // For an option group each option's checkbox state is stored under the
                        // option key, e.g. opt with options a and b yields Booleans for a and b.
                        if (getKind(childKey).equals("option")) {
                            String[] options = getChildKeys(childKey);
                            for (int j = 0; j < options.length; j++) {
                                String optionKey = options[j];
                                comp = (Component) components.get(optionKey);
                                if (comp instanceof JCheckBox) {
                                    props.put(optionKey, ((JCheckBox) comp).isSelected());
                                }

                            }
                        }
                    } else if (comp instanceof JComboBox<?> && getKind(childKey).equals("combobox")) {
                        ComboItem item = (ComboItem) ((JComboBox) SourceCaster.cast(comp)).getSelectedItem();
                        props.put(childKey + ".selected", item.getKey());
                    }
                }
            }
            if (value != null) {
                props.put(key, value);
            }
        }

        return props;
    }

}

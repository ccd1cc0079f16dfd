/*
 * Builds a grid of print settings from a list of property keys, picking a kind of row for each key
 * from its declared type: check boxes, image-path fields, history combos, radio groups with
 * spinners, margin fields, orientation radios and a paper-size combo filled from the current
 * printer. rebuild clears the shared maps and passes every key to addProperty, and each add method
 * registers its widget in components under its key. actionPerformed, the focus listeners and
 * getValues later read widgets back from that map. Starting values come from getValue, which looks
 * in the current diagram (in project mode), then project preferences, then defaults. getValues
 * turns the paper choice into point sizes and spinner percentages back into fractions.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.LinkStyleUtil;
import app.ui.property.DiagramHolder;
import app.menu.handlers.SourceCaster;
import app.menu.handlers.Messages;
import app.ComponentSizes;
import app.menu.handlers.ViewComponentHolder;
import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.MessageResources;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jutil.ExtensionFileFilter;
import net.dalvavo.model.extension.ExtensionUtil;
import net.dalvavo.model.extension.Preferences;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.project.ProjectUtil;

/**
 * Also listens to the data of each history combo's model, so that every combo keeps exactly one
 * blank entry when items are added later.
 */
public class PrintOptionsPanel extends AbstractPropertyGrid implements ListDataListener {

    private static final long serialVersionUID = -1668515241230640310L;
    
    /**
     * Preferred width in pixels given to each history combo; its height is fixed at 20.
     */
    private int comboWidth = 50;

    /**
     * Optional message key; when it is non-empty, rebuild shows its label as the first row.
     */
    private String text = "";
    /**
     * When true, getValue reads the current diagram before project preferences, and the project
     * check box row is shown.
     */
    private boolean projectMode = false;

    /**
     * Only later rebuild and getValue calls see the new mode; widgets that already exist are left
     * as they are.
     */
    public void setProjectMode(boolean b) {
        projectMode = b;
    }
    

    /**
     * Sets only the layout; no rows exist until rebuild runs.
     */
    public PrintOptionsPanel(boolean projectMode) {
        setLayout(new PropertyGridLayout());
        this.projectMode = projectMode;
    }

    /**
     * Dispatches on the type declared for the key; a key of any other type adds no row and no
     * entry in components, so getValues and actionPerformed never see it.
     */
    @Override
    protected void addProperty(GridBagLayout gbl, GridBagConstraints gbc, String key) {
        
        String type = typeOf(key);
        if ("boolean".equals(type)) {
            addBoolean(gbl, gbc, key);
        } else if ("customedTextField".equals(type)) {
            addTextField(gbl, gbc, key);
        } else if ("customedCombo".equals(type)) {
            addCombo(gbl, gbc, key);
        } else if ("radioGroup".equals(type)) {
            addRadioGroup(gbl, gbc, key);
        } else if ("marginTextGroup".equals(type)) {
            addMarginGroup(gbl, gbc, key);
        } else if ("orientationRadioGroup".equals(type)) {
            addOrientationGroup(gbl, gbc, key);
        } else if ("paperCombo".equals(type)) {
            addPaperCombo(gbl, gbc, key);
        } 
    }

    /**
     * Lists every media name of the default print service that has a known MediaSize, and selects
     * the one whose size matches the stored width and height, with A4 as the fallback choice.
     */
    private void addPaperCombo(GridBagLayout gbl, GridBagConstraints gbc, String key) {
        JLabel label = new JLabel(labelOf(key) + ":");

        KindComboBox combo = new KindComboBox();
        
        combo.setRenderer(new PaperSizeRenderer());

        // マッチするものがない場合はデフォルトで A4 が選択されるようにする

        if (PrinterJob.getPrinterJob().getPrintService() == null) {
            // Without a print service the method warns and returns before the combo is registered,
            // so no paper row exists and getValues finds no combo to convert.
            ErrorReporter.showError("app", "system_no_printer.message");
            return;
        }

        boolean matched = false;
        // For the Media category, with no flavor and no attributes, the service returns its
        // supported values as an array, or null.
        Object availareValues = PrinterJob.getPrinterJob().getPrintService()
                .getSupportedAttributeValues(Media.class, null, null);
        
        if (availareValues == null) {
            return;
        }

        
        // The Media category yields Media values, so the array cast holds for a non-null result.
        Media[] mediaArray = (Media[]) availareValues;

        // The stored paper is kept as two keys, width and height in points, matching what
        // getValues writes.
        double w = getDoubleValue(key + ".width");
        double h = getDoubleValue(key + ".height");

        for (int i = 0; i < mediaArray.length; i++) {
            // Media entries that are not size names, such as trays, are not offered.
            if (mediaArray[i] instanceof MediaSizeName) {
                MediaSize size = MediaSize.getMediaSizeForName((MediaSizeName) mediaArray[i]);

                if (size == null) {
                    // A size name with no registered MediaSize cannot be converted to points, so
                    // it is left out of the list.
                    continue;
                }

                combo.addItem(mediaArray[i]);

                // ミリ -> ポイント
                double dw = 2.834645669291339 * size.getX(MediaSize.MM);
                double dh = 2.834645669291339 * size.getY(MediaSize.MM);

                // Both sides are compared in points. For example, A4 at 210 x 297 mm gives about
                // 595.28 x 841.89 points, and it is selected when both stored values lie within
                // 0.01 of these. If several media match, the last one in the list stays selected.
                double dww = Math.abs(dw - w);
                double dwhh = Math.abs(dh - h);
                if (dww <= 0.01 && Math.abs(dwhh) <= 0.01) {
                    combo.setSelectedItem(mediaArray[i]);
                    matched = true;
                }
            }
        }

        if (!matched) {
            combo.setSelectedItem(MediaSizeName.ISO_A4);
        }

        // The combo is registered only after the printer listing succeeded.
        components.put(key, combo);

        // A blank third cell pads the row, and an empty row follows as a spacer.
        Component[] comps = new JComponent[] { label, combo, new JLabel(" "), };
        PropertyGridLayout grid = (PropertyGridLayout) gbl;
        grid.addRow(this, comps);
        Component[] empties = new JLabel[] { new JLabel(" ") };
        grid.addRow(this, empties);
    }
 
    /**
     * Validates a margin field when it loses focus. Text must be an integer from 1 to 1000,
     * otherwise a warning is shown, focus is pulled back and the field gets the default text of
     * its sub-key.
     */
    private class IntFieldFocusListener implements FocusListener {

        /**
         * The sub-key whose default text is restored on invalid input.
         */
        private String key = "";

        IntFieldFocusListener(String key) {
            this.key = key;
        }

        /**
         * Accepts only single-byte text holding an integer from 1 to 1000.
         */
        private boolean isValidRange(String text) {
            try {
            	// Integer.parseInt also accepts non-ASCII digits such as full-width ones. Under a
            	// multi-byte default charset those take more bytes than characters, so this
            	// comparison rejects them.
            	if (byteLength(text) != text.length()) {
            		return false;
            	}
                // Both bounds are inclusive, so "1" and "1000" pass while "0" and "1001" fail.
                int i = Integer.parseInt(text);
                if (i < 1 || i > 1000) {
                	return false;
                }
            } catch (NumberFormatException e) {
            	return false;
            }
            return true;
        }

        /**
         * Returns -1 for null or on any encoding failure, and -1 never equals a string length.
         */
        private int byteLength(String word) {
        	if (word == null) {
        		return -1;
        	}
            try {
                return word.getBytes().length;
            } catch (Exception e) {
            	return -1;
            }
        }

        
        /* (non-Javadoc)
         * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
         */
        @Override
        public void focusGained(FocusEvent e) {
        }

        /* (non-Javadoc)
         * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
         */
        @Override
        public void focusLost(FocusEvent e) {
            // The source is the text field this listener was added to in addMarginGroup.
            JTextField field = (JTextField) e.getSource();
            boolean validRange = true;

            try {
                int i = Integer.parseInt(field.getText());
                if (i < 1) {
                    validRange = false;
                }
                // Text that parses is finally judged by isValidRange, so 0, 1001 and multi-byte
                // digits are rejected. Unparsable text lands in the catch.
                validRange = isValidRange(field.getText());
            } catch (NumberFormatException nfe) {
                validRange = false;
            }

            // The opposite component is null when focus leaves for another window or for nothing;
            // no check is made then.
            Component oppo = e.getOppositeComponent();
            if (oppo != null) {
                String labelCancel = MessageResources.getInstance().getString("projectview.button.cancel.label");
                // The Cancel button is recognised by its localized label text, so pressing Cancel
                // with bad input does not bounce focus back with a warning.
                if (oppo instanceof JButton && ((JButton)oppo).getText().equals(labelCancel)) {
                    return;
                }

                if (!validRange) {
                    ErrorReporter.showWarning("app", "print_unvalid_number.message");
                    // Focus is requested back before the default text is restored, so the user
                    // stays on the corrected field.
                    field.requestFocus();
                    String value = Messages.INSTANCE.getDefaultText(key);
                    field.setText(value);
                }
            }
        }
    }

    /**
     * Validates the text field inside a spinner editor of the two multi-page rows. It applies the
     * same 1 to 1000 check as the margin fields, and then also requires the field's formatter to
     * accept the text.
     */
    private class FormattedFieldFocusListener implements FocusListener {

        private String key = "";

        FormattedFieldFocusListener(String key) {
            this.key = key;
        }

        /**
         * Accepts only single-byte text holding an integer from 1 to 1000.
         */
        private boolean isValidRange(String text) {
            try {
                if (byteLength(text) != text.length()) {
                    return false;
                }
                int i = Integer.parseInt(text);
                if (i < 1 || i > 1000) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
            return true;
        }

        private int byteLength(String word) {
            if (word == null) {
                return -1;
            }
            try {
                return word.getBytes().length;
            } catch (Exception e) {
                return -1;
            }
        }

        
        /* (non-Javadoc)
         * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
         */
        @Override
        public void focusGained(FocusEvent e) {
        }

        /* (non-Javadoc)
         * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
         */
        @Override
        public void focusLost(FocusEvent e) {
            JFormattedTextField field = (JFormattedTextField) e.getSource();
            Component oppo = e.getOppositeComponent();
            if (oppo != null) {
                String labelCancel = MessageResources.getInstance().getString("projectview.button.cancel.label");
                if (oppo instanceof JButton && ((JButton)oppo).getText().equals(labelCancel)) {
                    return;
                }
                // A value outside 1 to 1000, or in multi-byte digits, is replaced by the sub-key's
                // default text.
                if (!isValidRange(field.getText())) {
                    ErrorReporter.showWarning("app", "print_unvalid_number.message");
                    field.requestFocus();
                    String value = Messages.INSTANCE.getDefaultText(key);
                    field.setText(value);
                } else if (!field.isEditValid()) {
                    //if value is not valid, roll back.
                    ErrorReporter.showWarning("app", "print_unvalid_number.message");
                    field.requestFocus();
                    String value = Messages.INSTANCE.getDefaultText(key);
                    field.setText(value);
                }
            }
        }
    }

    /**
     * Puts one label and a panel of labeled fields on a single row. Each field is registered under
     * its own sub-key from key.group, not under the group key. The panel has two fixed rows, so
     * four sub-keys of three cells each fill two rows of six cells.
     */
    private void addMarginGroup(GridBagLayout gbl, GridBagConstraints gbc, String key) {
        String[] subkeys = Messages.INSTANCE.getStringArray(key + ".group");
        JLabel label = new JLabel(labelOf(key) + ":");

        JPanel panel = new JPanel(new GridLayout(2, 6, 5, 5));
        for (int i = 0; i < subkeys.length; i++) {
            
            JLabel lb = new JLabel(labelOf(subkeys[i]) + ":");

            JTextField field = new JTextField(getStringValue(subkeys[i]));
            field.addMouseListener(mouseListener);
            field.addFocusListener(new IntFieldFocusListener(subkeys[i]));

            components.put(subkeys[i], field);
            panel.add(lb);
            panel.add(field);
            panel.add(new JLabel(" "));
        }
        Component[] comps = new JComponent[] { label, panel };

        PropertyGridLayout grid = (PropertyGridLayout) gbl;
        grid.addRow(this, comps);
    }

    /**
     * Each sub-key builds its own row through addRadio or addCustomedRadio, then its button is
     * fetched back from components and added to one group. The sub-key whose position equals the
     * stored int is selected, so a stored 1 selects the second button. Every sub-key is expected
     * to be typed radio or customedRadio, because the button is read back right after it is built.
     */
    private void addRadioGroup(GridBagLayout gbl, GridBagConstraints gbc, String key) {
        String[] subkeys = Messages.INSTANCE.getStringArray(key + ".group");
        int index = getIntValue(key);

        CheckBoxGroup group = new CheckBoxGroup();
        for (int i = 0; i < subkeys.length; i++) {
            String ktype = typeOf(subkeys[i]);
            if ("radio".equals(ktype)) {
                addRadio(gbl, gbc, subkeys[i]);
            } else if ("customedRadio".equals(ktype)) {
                addCustomedRadio(gbl, gbc, subkeys[i]);
            }

            // The button must already be in components, which the two add calls above ensure for
            // their types.
            JRadioButton button = (JRadioButton) components.get(subkeys[i]);
            button.setSelected(index == i);
            group.add(button);
        }
        // The group is stored under the group key, while the buttons stay under their sub-keys.
        components.put(key, group);

    }

    /**
     * Builds two grouped radio buttons plus their icons on one row, followed by an empty spacer
     * row. The stored int chooses which button starts selected.
     */
    private void addOrientationGroup(GridBagLayout gbl, GridBagConstraints gbc, String key) {
        String[] subkeys = Messages.INSTANCE.getStringArray(key + ".group");
        int index = getIntValue(key);

        CheckBoxGroup group = new CheckBoxGroup();

        JRadioButton radioLandscape = new JRadioButton(labelOf(key+".landscape"));
        radioLandscape.setSelected(index==0);
        group.add(radioLandscape);
        
        JRadioButton radioPortrait = new JRadioButton(labelOf(key+".portrait"));
        radioPortrait.setSelected(index==1);
        group.add(radioPortrait);

        JLabel label = new JLabel(labelOf(key) + ":");
        
        PropertyGridLayout grid = (PropertyGridLayout) gbl;
        
        // GridLayout fixes one row and derives the column count from the six cells added below.
        JPanel panel = new JPanel(new GridLayout(1, 5));
        
        panel.add(new JLabel(ToolbarIcons.getIcon("orientation_portrait")));
        panel.add(radioPortrait);
        panel.add(new JLabel(" "));
        panel.add(new JLabel(ToolbarIcons.getIcon("orientation_landscape")));
        panel.add(radioLandscape);
        panel.add(new JLabel(" "));

        Component[] comps = new JComponent[] { label, panel }; 
        grid.addRow(this, comps);
        Component[] empties = new JLabel[] { new JLabel(" ") };
        grid.addRow(this, empties);

        components.put(subkeys[0], radioPortrait);
        components.put(subkeys[1], radioLandscape);
        components.put(key, group);
    }


    /**
     * Adds a plain radio button on its own row; addRadioGroup sets its selection and group
     * afterwards.
     */
    private void addRadio(GridBagLayout gbl, GridBagConstraints gbc, String key) {

        PropertyGridLayout grid = (PropertyGridLayout) gbl;

        JRadioButton button = new JRadioButton(labelOf(key));
        Component[] comps = new JComponent[] { button };
        grid.addRow(this, comps);
        components.put(key, button);
    }

    /**
     * Puts a radio button and one labeled spinner per step sub-key on a single row. Any spinner
     * change selects the button through its ChangeListener.
     */
    private void addCustomedRadio(GridBagLayout gbl, GridBagConstraints gbc, String key) {
        PropertyGridLayout grid = (PropertyGridLayout) gbl;

        SelectingRadioButton button = new SelectingRadioButton(labelOf(key));
        List<Component> buffer = new ArrayList<Component>();
        buffer.add(button);
        components.put(key, button);

        // Each entry is a sub-key with its own min, max, stepSize and stored value.
        String[] steps = Messages.INSTANCE.getStringArray(key);
        for (int i = 0; i < steps.length; i++) {
            String subkey = steps[i];
            String label = labelOf(subkey);

            int min = Messages.INSTANCE.getInt(subkey + ".min");
            int max = Messages.INSTANCE.getInt(subkey + ".max");
            // Percent ("cent") values are stored as fractions: 0.75 becomes 75, rounded to the
            // nearest whole percent.
            int value = "cent".equals(typeOf(subkey)) ? (int)Math.round(getDoubleValue(subkey) * 100) : getIntValue(subkey);
            // SpinnerNumberModel throws IllegalArgumentException when the value is outside min and
            // max, so the value is clamped first. For example, a stored 0.05 percent with min 10
            // becomes 5 and is raised to 10.
            value = Math.max(value, min);
            value = Math.min(value, max);
            
            int step = Messages.INSTANCE.getInt(subkey + ".stepSize");
            // The anonymous subclass adds nothing but a serial id.
            SpinnerModel model = new SteppedNumberModel(value, min, max, step) {
                private static final long serialVersionUID = 7581618267744836510L;
            };
            // We need a ChangeListener - this one will set the radio
            // button true once the spinner value changes
            
            model.addChangeListener(button);
             
            JSpinner sp = new JSpinner(model);

            // Sizes the spinner for about four character columns while keeping its preferred
            // height.
            int w = ComponentSizes.widthForColumns(sp, 4);
            int h = sp.getPreferredSize().height;
            Dimension dimension = new Dimension(w, h);
            sp.setSize(dimension);

            // Only these two rows get range checking. The editor's first child is the text field
            // that the listener casts to JFormattedTextField.
            if (key.equals("basic.print.diagram.multi.page") || key.equals("basic.print.diagram.multi.scale")) {
                sp.getEditor().getComponent(0).addFocusListener(new FormattedFieldFocusListener(subkey));
            }
            
            JComponent panel = new JPanel();
            panel.add(new JLabel(label));
            panel.add(sp);

            // Percent steps show a percent sign after the spinner; other steps show a blank label
            // so the cells line up.
            if ("cent".equals(typeOf(subkey))) {
                panel.add(new JLabel("%"));
            } else {
                panel.add(new JLabel(" "));
            }

            buffer.add(panel);
            // The spinner is registered under its step sub-key, which getValues reads back.
            components.put(subkey, sp);
        }
        grid.addRow(this, (Component[]) buffer.toArray(new JComponent[0]));
    }

    /**
     * @param gbl
     * @param gbc
     * @param key
     */
    protected void addBoolean(GridBagLayout gbl, GridBagConstraints gbc, String key) {
        PropertyGridLayout grid = (PropertyGridLayout) gbl;

        JCheckBox box = new JCheckBox(labelOf(key), getBooleanValue(key));

        Component[] comps = new JComponent[] { box };

        // Outside project mode the project box is built but neither shown nor registered, so
        // getValues has no entry for it. In project mode it follows an empty row with a blank
        // first cell, and clicking it runs toggleDependents through actionPerformed.
        if (!projectMode && key.equals("basic.print.project")) {

            return;
        } else if (key.equals("basic.print.project")) {
            box.setActionCommand(key);
            box.addActionListener(this);
            Component[] comps2 = new JComponent[] { new JLabel(" "), box };
            Component[] empties = new JLabel[] { new JLabel(" ") };
            grid.addRow(this, empties);
            grid.addRow(this, comps2);
            components.put(key, box);
            return;
        }

        grid.addRow(this, comps);

        components.put(key, box);
    }

    /**
     * Shows a label, a path field and a button whose action command is the key. actionPerformed
     * finds the text field under that key and opens the image chooser.
     */
    private void addTextField(GridBagLayout gbl, GridBagConstraints gbc, String key) {
        PropertyGridLayout grid = (PropertyGridLayout) gbl;

        JLabel label = new JLabel(labelOf(key));

        JTextField field = new JTextField(getStringValue(key));
        field.addMouseListener(mouseListener);
        JButton button = new JButton(getButtonLabel(key));
        button.setActionCommand(key);
        button.addActionListener(this);

        Component[] comps = new JComponent[] { label, field, button };
        grid.addRow(this, comps);
        Component[] empties = new JLabel[] { new JLabel(" ") };
        grid.addRow(this, empties);
        
        components.put(key, field);
    }

    /**
     * Combo items are the joined rows of valuesTable, and a blank entry is ensured. The selection
     * is built from the key's selected sub-keys. The first row is kept in choiceDefaults for the
     * history dialog.
     */
    private void addCombo(GridBagLayout gbl, GridBagConstraints gbc, String key) {
        PropertyGridLayout grid = (PropertyGridLayout) gbl;

        JButton button = new JButton(getButtonLabel(key));
        button.setActionCommand(key);
        button.addActionListener(this);
        String[][] values = valuesTable(key);
        String[] items = joinRows(values);
        JComboBox<String> combo = new JComboBox<String>(items);
        combo.setPreferredSize(new Dimension(comboWidth, 20));
        ensureBlankItem(combo);
        combo.setRenderer(new ToolTipComboRenderer(itemsOf(combo)));
        // The listener is added only after the first blank check, so it reacts to items added
        // later, for example by the history dialog.
        combo.getModel().addListDataListener(this);
        combo.setSelectedItem(selectedValue(key));
        
        // 表示されている値の中に選択値が存在しない場合、
        // 存在する値の先頭を選択値とする
        if (combo.getSelectedIndex() == -1) {
            // Index 0 always exists here, because ensureBlankItem leaves at least the blank item.
            combo.setSelectedIndex(0);
        }

        Component[] comps = new JComponent[] { new JLabel(labelOf(key)), combo, button };
        grid.addRow(this, comps);
        Component[] empties = new JLabel[] { new JLabel(" ") };
        grid.addRow(this, empties);


        choiceDefaults.put(key, values[0]);
        components.put(key, combo);
    }

    /**
     * Takes a snapshot of the items for the tooltip renderer; items added later are not part of
     * that snapshot.
     */
    private String[] itemsOf(JComboBox<String> combo) {
        String[] items = new String[combo.getItemCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = combo.getItemAt(i);
        }
        return items;
    }

    /**
     * Joins the current value of each selected sub-key with commas, using the message text when no
     * value is stored, so that the result can match a combo item. For example, "a", "b" and "c"
     * give "a,b,c", and three empty values give ",,,", which becomes "".
     */
    private Object selectedValue(String key) {
        String selected = "";
        String[] keys = Messages.INSTANCE.getStringArray(key + ".selected");
        String[] values = new String[keys.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = getStringValue(keys[i]);

            if (values[i]==null)
                values[i] = Messages.INSTANCE.getString(keys[i]);

            selected = selected + values[i] + ",";
        }
        if (selected.equals(",,,")) {
            selected = "";
        } else {
            selected = selected.substring(0, selected.length() - 1);
        }
        return selected;
    }

    /**
     * Joins each row with commas in the same way as selectedValue, so that an item and a stored
     * selection compare equal as strings.
     */
    private String[] joinRows(String[][] v) {
        String[] items = new String[v.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = "";
            for (int j = 0; j < v[i].length; j++) {
                items[i] += v[i][j] + ",";
            }
            if (items[i].equals(",,,")) {
                items[i] = "";
            } else {
                items[i] = items[i].substring(0, items[i].length() - 1);
            }
        }
        return items;
    }

    /**
     * Clears the maps before rows are added, so keys from an earlier build cannot point at
     * discarded widgets. Then it adds the optional comment row and one row per property key.
     */
    @Override
    public void rebuild() {
        removeAll();
        setLayout(new PropertyGridLayout());

        if (choiceDefaults == null) {
            choiceDefaults = new HashMap<>();
        } else {
            choiceDefaults.clear();
        }

        if (components == null) {
            components = new HashMap<>();
        } else {
            components.clear();
        }

        if (mouseTargets == null) {
            mouseTargets = new HashMap<>();
        } else {
            mouseTargets.clear();
        }

        PropertyGridLayout gbl = new PropertyGridLayout();
        setLayout(gbl);
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 0;

        if (text != null && !text.equals("")) {
            JLabel commentLabel = new JLabel(labelOf(text));
            Component[] commentComps = new JComponent[] { commentLabel };
            gbl.addRow(this, commentComps);
        }

        for (String key : propertyKeys) {
            addProperty(gbl, gbc, key);
        }

        doLayout();

        repaint();
        repaint();
    }

    /**
     * Each step sub-key names up to three keys, one per cell of its row. A cell holds the stored
     * value, or the raw message text when nothing is stored.
     */
    private String[][] valuesTable(String key) {
        String[] steps = Messages.INSTANCE.getStringArray(key);
        String[][] rows = new String[steps.length][3];
        for (int i = 0; i < steps.length; i++) {
            String subkey = steps[i];
            String[] keys = Messages.INSTANCE.getStringArray(subkey);

            for (int j = 0; j < keys.length; j++) {
                String kKey = keys[j];
                String element = getStringValue(kKey);

                if (element==null)
                    element = Messages.INSTANCE.getRawString(keys[j]);

                rows[i][j] = element;
            }
        }
        return rows;
    }

    /**
     * The action command is the key, and the widget registered under it decides the response. A
     * text field opens the image chooser, a combo opens the history dialog, and the project check
     * box toggles the other settings.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();
        Object target = components.get(action);
        if (target instanceof JTextField) {
            openFileChooser(action);
        } else if (target instanceof JComboBox) {
            openComboDialog(action);
        } else if (target instanceof JCheckBox && action.equals("basic.print.project")) {
            toggleDependents((JCheckBox)target);
        }
    }
    
    /**
     * Enables or disables the sibling components depending on the check box state.
     */
    public void toggleDependents(JCheckBox checkbox) {
        // Each child of the parent is treated as a Container and its children are walked, so this
        // grid's own rows are included. Checking the box disables every non-label component,
        // including those nested in JPanels; unchecking enables them again. The box itself is
        // skipped.
        Component[] panels = getParent().getComponents();
        boolean selected = checkbox.isSelected();
        for (int i = 0; i < panels.length; i++) {
            Component[] panel = ((Container)panels[i]).getComponents();
            for (int j = 0; j < panel.length; j++) {
                if (panel[j] instanceof JPanel) {
                    Component[] comp = ((JPanel)panel[j]).getComponents();
                    for (int k = 0; k < comp.length; k++) {
                        if (!(comp[k] instanceof JLabel)) {
                            comp[k].setEnabled(!selected);
                        }
                    }
                }
                if (panel[j] != checkbox && !(panel[j] instanceof JLabel)) {
                    panel[j].setEnabled(!selected);
                }
            }
        }
        
    }

    /**
     * The main window's component is the dialog's owner frame. The dialog receives the live combo
     * and the shared choiceDefaults map, so its edits land directly in this panel's state.
     */
    private void openComboDialog(String key) {
        Frame frame = (Frame) ((ViewComponentHolder) AppContext.EDITING.getWindowManager().getMainWindow()).getComponent();

        HistoryInputDialog dialog = new HistoryInputDialog(frame);
        dialog.setTitle(getDialogTitle(key));
        dialog.setTexts(textsOf(key));
        dialog.setHistoryCombo((JComboBox)SourceCaster.cast(components.get(key)));
        dialog.setKey(key);
        dialog.setValueMap(choiceDefaults);

        dialog.setVisible(true);
    }

    /**
     * Offers gif, jpg, jpeg and png files, and writes the approved file's absolute path into the
     * text field registered under the action key.
     */
    private void openFileChooser(String action) {
        JFileChooser chooser = FileChooserFactory.createFileChooser(null);
        chooser.setDialogTitle(getDialogTitle(action));
        String[] extensions = new String[] { "gif", "jpg", "jpeg", "png" };
        ExtensionFileFilter filter = new ExtensionFileFilter(extensions, "graphics");
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            ((JTextField)components.get(action)).setText(file.getAbsolutePath());
        }
    }

    /**
     * Dialog titles come from the message key with ".title" appended.
     */
    private String getDialogTitle(String action) {
    	return Messages.INSTANCE.getString(action + ".title");
    }

    /**
     * Button labels come from the message key with ".button.label" appended.
     */
    private String getButtonLabel(String key) {
    	return Messages.INSTANCE.getString(key + ".button.label");
    }

    @Override
    public void intervalAdded(ListDataEvent e) {
        // A JComboBox registers itself as a listener on its own model, so the combos found among
        // the listeners are the ones showing this model. The blank added by ensureBlankItem fires
        // this method again, but then a blank already exists and nothing more is added.
        if (e.getSource() instanceof DefaultComboBoxModel) {
            DefaultComboBoxModel model = (DefaultComboBoxModel)SourceCaster.cast(e.getSource());
            ListDataListener[] listeners= model.getListDataListeners();
            for (int i = 0; i < listeners.length; i++) {
                if (listeners[i] instanceof JComboBox) {
                    ensureBlankItem((JComboBox)SourceCaster.cast(listeners[i]));
                }
            }
        }
    }

    @Override
    public void intervalRemoved(ListDataEvent e) {
    }

    @Override
    public void contentsChanged(ListDataEvent e) {
    }
    
    /**
     * Leaves exactly one empty entry; a blank first item counts as that entry. The scan runs from
     * the end, so a removal never shifts an index still to be visited. For example,
     * ["x","","y",""] keeps the last blank and removes the other, giving ["x","y",""]. An empty
     * combo gets a single blank item.
     */
    private void ensureBlankItem(JComboBox<String> combo) {
        if (combo == null) {
            return;
        }
        if (combo.getItemCount() == 0) {
            combo.addItem("");
        } else {
            boolean hasBlank = combo.getItemAt(0).equals("");
            for (int i = combo.getItemCount() -1; i > 0; i--) {
                if (combo.getItemAt(i).equals("")) {
                    if (hasBlank) {
                        combo.removeItemAt(i);
                    } else {
                        hasBlank = true;
                    }
                }
            }
            if (!hasBlank) {
                combo.addItem("");
            }
        }
        
    }

    /**
     * A radio button that selects itself when one of the spinners
     * of a "composed radio button" changes.
     */
    class SelectingRadioButton extends JRadioButton implements  ChangeListener {
		private static final long serialVersionUID = 3372820486644791605L;

		public SelectingRadioButton() {
        }

        public SelectingRadioButton(String name) {
            super(name);
        }

        /**
         * Any change to a spinner model fires this method, including values set by code, and it
         * selects the button.
         */
        @Override
        public void stateChanged(ChangeEvent ce) {
            setSelected(true);
        }
    }

    /**
     * The comment key shown at the top; a change made through setText takes effect on the next
     * rebuild.
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case; null and any other text give
     * false.
     */
    protected boolean getBooleanValue(String key) {
        return Boolean.valueOf(getValue(key));
    }

    private String getStringValue(String key) {
        return getValue(key);
    }

    /**
     * Integer.valueOf throws NumberFormatException when the stored text is null or not an integer.
     */
    private int getIntValue(String key) {
        return Integer.valueOf(getValue(key));
    }

    private double getDoubleValue(String key) {
        return Double.valueOf(getValue(key));
    }

    /**
     * The lookup runs in layers. In project mode a UML diagram's property or a mind-map style
     * value comes first, then the diagram's preference extension. A diagram-holder editor uses its
     * diagram's preferences instead. Project-wide preferences are consulted next, and defaultValue
     * is the last resort.
     */
    protected String getValue(String key) {
        String value = null;
        if (projectMode) {
            EditorTab cdv = AppContext.EDITING.getCurrentEditor();
            
            if (cdv instanceof DiagramView) {
                Diagram jd = ((DiagramView)cdv).getDiagram();

                if (jd instanceof UMLDiagram) {
                    value = ((UMLDiagram)jd).getProperty(key);
                }

                if (jd instanceof MMDiagram) {
                    value = net.dalvavo.jmodel.StyleUtil.getStyleValue(jd, key);
                }

                // The instanceof test passes for any non-null diagram, so the extension is read
                // whenever the notation-specific lookups gave nothing.
                if (value == null && jd instanceof Diagram) {
                    Preferences aep = ExtensionUtil.findPreferences(jd, false);
                    value =  (aep==null)?null:aep.getValue(key);
                }
            }
            if (cdv instanceof DiagramHolder) {
                Preferences aep = ExtensionUtil.findPreferences(((DiagramHolder) cdv).getDiagram(), false);
                value =  (aep==null)?null:aep.getValue(key);
            }
        }

        if (value==null) {
            value = ProjectUtil.resolve(ProjectHolder.INSTANCE.getProjectAccessor().domainProvider.getDomain().getResourceSet())
                    .getPreferences().getValue(key);
        }
        
        if (value==null) {
             value = defaultValue(key);
        }
        
        return value;
    }

    /**
     * The paper chosen is kept as its width and height in points, which the paper row reads back,
     * and each spinner's number under its key.
     */
    @Override
    public Map<String, Object> getValues() {
        // Starts from the superclass values, then overrides the paper and spinner entries.
        Map<String, Object> values = super.getValues();
        for (String key : propertyKeys) {
            Object paper = components.get(key);
            if ("paperCombo".equals(typeOf(key)) && paper instanceof JComboBox && ((JComboBox<?>) paper).getSelectedItem() instanceof MediaSizeName) {
                MediaSize size = MediaSize.getMediaSizeForName((MediaSizeName) ((JComboBox<?>) paper).getSelectedItem());
                // The combo's own entry is replaced by two point values. For example, A4 is stored
                // as width about 595.28 and height about 841.89, the same keys that addPaperCombo
                // reads.
                values.remove(key);
                values.put(key + ".width", 2.834645669291339 * size.getX(MediaSize.MM));
                values.put(key + ".height", 2.834645669291339 * size.getY(MediaSize.MM));
            }
        }
        // the spinners' numbers; a percent ("cent") is kept as the fraction the row reads back: 75 is 0.75
        for (Map.Entry<String, Object> spinner : components.entrySet()) {
            if (spinner.getValue() instanceof JSpinner) {
                Number number = (Number) ((JSpinner) spinner.getValue()).getValue();
                // A percent spinner showing 75 is stored as 0.75; other spinners keep their
                // Integer value.
                values.put(spinner.getKey(), "cent".equals(typeOf(spinner.getKey())) ? number.doubleValue() / 100 : number);
            }
        }
        return values;
    }

    /**
     * Returns the widget registered under the key, or null when no widget was registered for it.
     */
    public Component getPropertyComponent(String key) {
        return (Component) components.get(key);
    }

    /**
     * Makes the spinner arrows snap an off-step value to a multiple of the step, while on-step
     * values move by one step as usual. With step 10, the value 37 goes up to 40 or down to 30,
     * and 40 goes to 50 or 30.
     */
    class SteppedNumberModel extends SpinnerNumberModel {

        public SteppedNumberModel(int value, int minimum, int maximum, int stepSize) {
            super(value, minimum, maximum, stepSize);
        }
        
       private static final long serialVersionUID = -7748817265150254081L;

        @Override
        public Object getNextValue() {
            // For 37 with step 10, 37 % 10 is 7, and ceil(3.7) times 10 gives 40.
            if (getNumber().intValue() % getStepSize().intValue() != 0) {
                int stepSize = getStepSize().intValue();
                int v = (int)Math.ceil(getNumber().doubleValue() / getStepSize().doubleValue()) * stepSize;
                return new Integer(v);
            }
            return super.getNextValue();
        }        
        

        @Override
        public Object getPreviousValue() {
            if (getNumber().intValue() % getStepSize().intValue() != 0) {
                // For 37 with step 10, floor(3.7) times 10 gives 30.
                int v = (int)Math.floor(getNumber().doubleValue() / getStepSize().doubleValue()) 
                                * getStepSize().intValue();
                return new Integer(v);
            }
            return super.getPreviousValue();
        }        
    }

}

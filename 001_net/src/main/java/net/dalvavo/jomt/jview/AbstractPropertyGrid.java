package net.dalvavo.jomt.jview;

import app.menu.handlers.Messages;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.widget.PropertyValue;
import net.dalvavo.golf.widget.WidgetColor;
import net.dalvavo.jomt.jutil.FontUtil;

/**
 * A grid editing settings, one row per key. What a row shows follows the key's type in the
 * settings: "boolean" a check box, "combobox" a choice of the key's options (shown by their
 * labels), "color" a colour button, "font" the system font's button, "label" a heading, anything
 * else a text field. Values are read from and, by the dialogs, written to the user settings.
 * <p>
 * Subclasses replace single steps. Building a row goes addComponent, addProperty, layoutItem and,
 * for choices, layoutSpecial; each step's default hands on to the next, so overriding any of them
 * takes effect. Reading a value goes getBooleanValue, isBooleanValue, isChecked and getTextValue,
 * getValueText, getValue in the same way.
 */
public class AbstractPropertyGrid extends JPanel implements ActionListener {

    private static final long serialVersionUID = 1L;

    /** The keys shown, in order. The three fields name the same list. */
    protected List<String> items = new ArrayList<>();
    protected List<String> keys = items;
    protected List<String> propertyKeys = items;

    /** The editing component of each key. Both fields name the same map. */
    protected Map<String, Object> components = new HashMap<>();
    protected Map<String, Object> componentsByKey = components;

    /** The choices of each choice key, as first recorded. */
    protected Map<String, String[]> choiceDefaults = new HashMap<>();

    /** Components that react to the mouse, by key. */
    protected Map<Object, Object> mouseTargets = new HashMap<>();

    /** Gives the text fields of the grid their cut, copy and paste menu. */
    protected MouseListener mouseListener = new TextContextMenuListener();

    /** The values as they were when the grid was loaded, by key. */
    private final Map<String, Object> loadedValues = new LinkedHashMap<>();

    private int columnCount = 2;

    private int row;

    public AbstractPropertyGrid() {
        setLayout(new GridBagLayout());
    }

    public void setItems(List<String> items) {
        setKeys(items);
    }

    public void setKeys(List<String> allKeys) {
        List<String> list = allKeys == null ? new ArrayList<>() : allKeys;
        this.items = list;
        this.keys = list;
        this.propertyKeys = list;
    }

    /** The component built for the key; null when the key has none or it is no component. */
    public java.awt.Component findComponent(String key) {
        Object component = components.get(key);
        return component instanceof java.awt.Component ? (java.awt.Component) component : null;
    }

    /**
     * How many rows share a line: 2 puts two settings side by side.
     */
    public void setColumnCount(int count) {
        this.columnCount = Math.max(1, count);
    }

    // ---- building

    /**
     * Removes every row and adds one for each key, reading the values afresh.
     */
    public void rebuild() {
        removeAll();
        components.clear();
        componentsByKey = components;
        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 4, 2, 4);
        gbc.anchor = GridBagConstraints.WEST;
        row = 0;
        for (String key : new ArrayList<>(keys)) {
            addComponent(gbl, gbc, key);
        }
        revalidate();
        repaint();
    }

    protected void addComponent(GridBagLayout gbl, GridBagConstraints gbc, String key) {
        addProperty(gbl, gbc, key);
    }

    protected void addProperty(GridBagLayout gbl, GridBagConstraints gbc, String key) {
        layoutItem(gbl, gbc, key);
    }

    protected void layoutItem(GridBagLayout gbl, GridBagConstraints gbc, String key) {
        String type = typeOf(key);
        if ("boolean".equals(type)) {
            JCheckBox check = new JCheckBox(translate(key), getBooleanValue(key));
            addCheckBox(check, key);
            place(gbl, gbc, check, null);
        } else if ("label".equals(type)) {
            place(gbl, gbc, new JLabel(translate(key)), null);
        } else if ("color".equals(type)) {
            JButton button = new JButton(" ");
            WidgetColor color = getColorValue(key);
            if (color != null) {
                button.setBackground(color.toAwtColor());
            }
            button.addActionListener(e -> {
                Color chosen = JColorChooser.showDialog(this, translate(key), button.getBackground());
                if (chosen != null) {
                    button.setBackground(chosen);
                }
            });
            place(gbl, gbc, new JLabel(translate(key)), button);
            components.put(key, button);
        } else if ("combobox".equals(type)) {
            layoutSpecial(gbl, gbc, key);
        } else if ("font".equals(type)) {
            // the system font, shown on its button, which sets it as SettingsPanel's font item does
            JButton button = new JButton(FontUtil.formatFont(FontUtil.getSystemFont()));
            button.setActionCommand("font");
            button.addActionListener(e -> {
                new DalvavoAction("SetSystemFont").actionPerformed(e);
                button.setText(FontUtil.formatFont(FontUtil.getSystemFont()));
            });
            place(gbl, gbc, new JLabel(translate(key)), button);
        } else {
            JTextField field = new JTextField(getTextValue(key), 12);
            field.addMouseListener(mouseListener);
            place(gbl, gbc, new JLabel(translate(key)), field);
            components.put(key, field);
        }
    }

    /**
     * A choice among the key's options; the current value is selected.
     */
    protected void layoutSpecial(GridBagLayout gbl, GridBagConstraints gbc, String key) {
        String[] options = getChildKeys(key);
        choiceDefaults.putIfAbsent(key, options);
        JComboBox<String> combo = new JComboBox<>(options);
        combo.setSelectedItem(getValueText(key));
        // each option shows its label; the option itself is the value kept
        combo.setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
                    boolean focused) {
                return super.getListCellRendererComponent(list, value == null ? null : getLabel(value.toString()), index,
                        selected, focused);
            }
        });
        combo.addActionListener(this);
        place(gbl, gbc, new JLabel(translate(key)), combo);
        components.put(key, combo);
    }

    /**
     * Registers the check box as the editor of the key; the grid hears its changes.
     */
    protected void addCheckBox(JCheckBox check, String key) {
        check.addActionListener(this);
        components.put(key, check);
    }

    private void place(GridBagLayout gbl, GridBagConstraints gbc, JComponent label, JComponent editor) {
        int column = (row % columnCount) * 2;
        int line = row / columnCount;
        row++;
        gbc.gridx = column;
        gbc.gridy = line;
        gbc.gridwidth = editor == null ? 2 : 1;
        gbl.setConstraints(label, gbc);
        add(label);
        if (editor != null) {
            gbc.gridx = column + 1;
            gbc.gridwidth = 1;
            gbl.setConstraints(editor, gbc);
            add(editor);
        }
    }

    // ---- settings lookups

    protected String typeOf(String key) {
        return getKind(key);
    }

    protected String getKind(String key) {
        return Messages.settings.getType(key);
    }

    protected String translate(String key) {
        return getLabel(key);
    }

    protected String labelOf(String key) {
        return getLabel(key);
    }

    protected String getLabel(String key) {
        String label = Messages.settings.getLabel(key);
        return label == null ? key : label;
    }

    /**
     * The keys below a group or choice key, from its options.
     */
    protected String[] getChildKeys(String key) {
        return Messages.settings.getOptions(key);
    }

    /**
     * The labels of the key's options.
     */
    protected String[] textsOf(String key) {
        String[] options = getChildKeys(key);
        String[] texts = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            texts[i] = getLabel(options[i]);
        }
        return texts;
    }

    protected String defaultValue(String key) {
        return Messages.settings.getDefaultString(key);
    }

    protected String getValue(String key) {
        String value = Messages.settings.getProperty(key);
        return value == null ? "" : value;
    }

    protected boolean getBooleanValue(String key) {
        return isBooleanValue(key);
    }

    protected boolean isBooleanValue(String key) {
        return isChecked(key);
    }

    protected boolean isChecked(String key) {
        return Boolean.parseBoolean(getValue(key).trim());
    }

    protected String getTextValue(String key) {
        return getValueText(key);
    }

    protected String getValueText(String key) {
        return getValue(key);
    }

    protected WidgetColor getColorValue(String key) {
        return Messages.settings.getColor(key);
    }

    /**
     * The editing component of the key when it is itself a property value, else null.
     */
    protected PropertyValue getPropertyValue(String key) {
        Object component = components.get(key);
        return component instanceof PropertyValue ? (PropertyValue) component : null;
    }

    // ---- values

    /**
     * The values the components show now, by key: a Boolean for check boxes, the text for text
     * fields and choices, "#rrggbb" for colours, the index of the chosen button for a button group.
     */
    public Map<String, Object> getValues() {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : components.entrySet()) {
            Object value = valueOf(entry.getValue());
            if (value != null) {
                values.put(entry.getKey(), value);
            }
        }
        return values;
    }

    private static Object valueOf(Object component) {
        if (component instanceof JCheckBox) {
            return ((JCheckBox) component).isSelected();
        }
        if (component instanceof JComboBox) {
            Object selected = ((JComboBox<?>) component).getSelectedItem();
            return selected == null ? "" : selected.toString();
        }
        if (component instanceof JTextComponent) {
            return ((JTextComponent) component).getText();
        }
        if (component instanceof ButtonGroup) {
            List<AbstractButton> buttons = Collections.list(((ButtonGroup) component).getElements());
            return buttons.stream().filter(AbstractButton::isSelected).findFirst().map(buttons::indexOf).orElse(null);
        }
        if (component instanceof JButton) {
            Color color = ((JButton) component).getBackground();
            return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
        }
        return null;
    }

    /**
     * The values as they were when the grid was last loaded.
     */
    public Map<String, Object> getCurrentValues() {
        return new LinkedHashMap<>(loadedValues);
    }

    /**
     * The values the user changed since the grid was loaded.
     */
    public Map<String, Object> getEditedValues() {
        Map<String, Object> edited = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : getValues().entrySet()) {
            if (!Objects.equals(entry.getValue(), loadedValues.get(entry.getKey()))) {
                edited.put(entry.getKey(), entry.getValue());
            }
        }
        return edited;
    }

    /**
     * Builds the rows from the settings and remembers the values shown.
     */
    public void reload() {
        rebuild();
        loadedValues.clear();
        loadedValues.putAll(getValues());
    }

    public void reloadValues() {
        reload();
    }

    /**
     * Redraws the rows from the values.
     */
    public void refresh() {
        rebuild();
    }

    /**
     * Loads the current values into the grid, dropping the edits not saved.
     */
    public void reset() {
        reload();
    }

    /**
     * Shows the default value of every key; nothing is stored.
     */
    public void restoreDefaults() {
        for (Map.Entry<String, Object> entry : components.entrySet()) {
            String value = defaultValue(entry.getKey());
            if (value != null) {
                Object component = entry.getValue();
                show(component, component instanceof JCheckBox ? Boolean.valueOf(value.trim()) : value);
            }
        }
    }

    private void show(Object component, Object value) {
        if (component instanceof JCheckBox && value instanceof Boolean) {
            ((JCheckBox) component).setSelected((Boolean) value);
        } else if (component instanceof JComboBox) {
            ((JComboBox<?>) component).setSelectedItem(value);
        } else if (component instanceof JTextComponent && value != null) {
            ((JTextComponent) component).setText(value.toString());
        } else if (component instanceof JButton && value != null) {
            try {
                ((JButton) component).setBackground(Color.decode(value.toString().trim()));
            } catch (NumberFormatException e) {
                // A value that is no colour leaves the button as it is.
            }
        }
    }

    public void refreshAll() {
        revalidate();
        repaint();
    }

    public void updateLayout() {
        revalidate();
        doLayout();
        repaint();
    }

    /**
     * Check boxes and choices report here; the grid itself needs nothing done.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        repaint();
    }
}

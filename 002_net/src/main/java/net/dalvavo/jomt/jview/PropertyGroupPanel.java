/*
 * Builds a Swing form of labeled editors for one group of property keys, with row keys, row types,
 * labels, limits and defaults read from ResourceManager and current values read from a
 * PropertySource. rebuild() must run before the other methods, because it creates the component,
 * saved-value and custom-value maps and adds one GridBag row per key, recursing into titled
 * sub-panels for "group" rows. The value-reading helpers record each displayed value in
 * savedValues, so collectChangedValues() can read every widget back through collectValues() and
 * return only the entries that differ. Color and font buttons open dialogs through
 * actionPerformed(). applyValues() reloads widgets from resource defaults, and the topic and edge
 * size spinners enable or disable the groups that follow them.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import app.mindmap.ui.ButtonColorUpdater;
import app.mindmap.ui.AlphaColor;
import app.menu.handlers.ColorChooserDialog;
import app.mindmap.ui.ColorDialogOptions;
import app.mindmap.ui.ColorUtil;
import app.mindmap.ui.DiagramElementProps;
import app.menu.handlers.FontDialog;
import app.menu.handlers.FontSettings;
import app.mindmap.ui.LookAndFeelUtil;
import app.mindmap.ui.ResourceBundleHolder;
import app.mindmap.ui.ResourceManager;
import app.mindmap.ui.SpinnerUtil;
import app.mindmap.ui.StringListUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

import net.dalvavo.golf.widget.ColorFactory;
import net.dalvavo.golf.widget.WidgetColor;
import net.dalvavo.jmodel.AlphaKeyUtil;
import net.dalvavo.jmodel.ColorStringUtil;
import app.ui.PropertySource;
import net.dalvavo.jomt.jutil.FontSpec;
import net.dalvavo.jomt.jutil.FontUtil;
import net.dalvavo.jomt.jutil.IconLoader;
import net.dalvavo.jomt.jview.swing.ColorButton;

/**
 * Form panel that also serves as the ActionListener for its own color and font buttons, which it
 * tells apart by action command.
 */
public class PropertyGroupPanel extends JPanel implements ActionListener {
    private static final long serialVersionUID = -1849390401991979709L;

    /**
     * Compared with groupKey in updateTemplateLimits; when they match, the topic size spinner
     * governs which later groups are enabled.
     */
    private static final String topicGroupKey = "ui.mindmapprop.group.topic";

    /**
     * The edge counterpart of topicGroupKey; a match makes the edge size spinner govern group
     * enabling.
     */
    private static final String edgeGroupKey = "ui.mindmapprop.group.edge";

    /**
     * Key of the spinner whose integer value limits how many topic groups stay enabled;
     * addSpinnerRow attaches TopicSizeListener to a row with exactly this key.
     */
    private static final String topicSizeKey = "layout.topic.template.size";

    /**
     * Key of the spinner that limits the edge groups; a row with exactly this key gets an
     * EdgeSizeListener.
     */
    private static final String edgeSizeKey = "layout.edge.template.size";

    /**
     * The three font key stems are completed with the suffix of a font row key, for example
     * ".main", to name the face, style and size entries.
     */
    private static final String topicFontNameKey = "topic.font.name";

    private static final String topicFontStyleKey = "topic.font.style";

    private static final String topicFontSizeKey = "topic.font.size";

    /** list items in this panel */
    protected List<String> items;

    /** map item's key and Component */
    protected Map<String, JComponent> components;

    /** map item's key and User defined values */
    protected Map<String, Object> customValues;

    /** map item's key and initial value */
    protected Map<String, Object> savedValues;

    /**
     * Resource key whose string lists this panel's rows; it also selects the hard-coded topic or
     * edge limit logic.
     */
    private String groupKey = "";

    /**
     * Prefix used by collectValues, applyValues, getSelectedValues and the limit updates to look
     * components up, while the row builders register components under source.getKey(); lookups
     * find components only when the two strings are equal.
     */
    private String keyPrefix = "";

    /**
     * Created lazily and shared by the color and font buttons of every panel instance.
     */
    private static Border buttonBorder;

    /**
     * Only reads the row list; no widgets exist until rebuild() runs. The string at key is split
     * by StringListUtil into row keys, kept in their original order.
     */
    public PropertyGroupPanel(String keyPrefix, String key, PropertySource source) {
        this.source = source;
        this.groupKey = key;
        this.keyPrefix = keyPrefix;
        items = new ArrayList<String>();

        // A missing resource leaves items empty, and rebuild() then lays out an empty panel.
        String buf = ResourceManager.getInstance().getString(key);

        if (buf != null) {
            String[] keys = StringListUtil.split(buf);
            for (int i = 0; i < keys.length; i++) {
                items.add(keys[i]);
            }
        }
    }

    /**
     * Empties the panel and its three maps, then rebuilds every row from the current source
     * values. The maps stay null until the first call, so collectValues, setAllEnabled and the
     * limit updates need rebuild() to run first.
     */
    public void rebuild() {
        removeAll();
        if (customValues == null) {
            customValues = new HashMap<String, Object>();
        } else {
            customValues.clear();
        }
        if (components == null) {
            components = new HashMap<String, JComponent>();
        } else {
            components.clear();
        }
        if (savedValues == null) {
            savedValues = new HashMap<String, Object>();
        } else {
            savedValues.clear();
        }

        // A single constraints object is shared and changed by every row helper: a label gets
        // gridwidth RELATIVE and its editor gets REMAINDER, so each pair fills one row. The 5 px
        // top inset spaces the rows apart.
        GridBagLayout gridBag = new GridBagLayout();
        setLayout(gridBag);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 0.0;
        gbc.insets = new Insets(5, 0, 0, 0);

        for (String config : items) {
            addItemRow(gridBag, gbc, config, this);
        }

        // Must run after all rows exist, because it reads the size spinner and the group members
        // from components.
        updateTemplateLimits();
    }

    /**
     * Walks the top-level keys only; group keys are expanded in setItemEnabled.
     */
    public void setAllEnabled(boolean enabled) {
        for (String key : items) {
            setItemEnabled(key, enabled);
        }
    }

    /**
     * For a "group" key this does not touch the key itself. It sets every member of every item
     * from index 1 onward, while any other key toggles its own registered component.
     */
    private void setItemEnabled(String key, boolean enabled) {
        if (getType(key).equals("group")) {
            for (int i = 1; i < items.size(); i++) {
                setGroupEnabled(getGroupItems(items.get(i)), enabled);
            }
        } else {
            setComponentEnabled(key, enabled);
        }
    }

    /**
     * Groups other than the topic and edge groups have no size spinner, and their enabled state is
     * left as it is.
     */
    private void updateTemplateLimits() {
        // Hard coding for layout size
        if (groupKey.equals(topicGroupKey)) {
            updateTopicLimit();
        } else if (groupKey.equals(edgeGroupKey)) {
            updateEdgeLimit();
        }
    }

    /**
     * Expects items[0] to be the edge size spinner row and each later item to be a group. Item i
     * stays enabled while i <= value, so a value of 2 with five items enables items 1 and 2 and
     * disables 3 and 4. The spinner value is cast to Integer, so this spinner needs an int model.
     */
    private void updateEdgeLimit() {
        JSpinner spinner = 
            (JSpinner) components.get(keyPrefix + "." + edgeSizeKey);
        Integer value = (Integer) spinner.getModel().getValue();
        for (int i = 1; i < items.size(); i++) {
            boolean isEnabled = true;
            if (i > value) {
                isEnabled = false;
            }
            setGroupEnabled(getGroupItems(items.get(i)), isEnabled);
        }
    }

    /**
     * Keeps one more group enabled than the edge rule, because it tests i - 1 > value. A value of
     * 2 with five items enables items 1, 2 and 3 and disables only item 4.
     */
    private void updateTopicLimit() {
        JSpinner spinner = (JSpinner) components.get(keyPrefix
                + "." + topicSizeKey);
        Integer value = (Integer) spinner.getModel().getValue();
        for (int i = 1; i < items.size(); i++) {
            boolean isEnabled = true;
            if (i - 1 > value) {
                isEnabled = false;
            }
            setGroupEnabled(getGroupItems(items.get(i)), isEnabled);
        }
    }

    /**
     * Chooses the row builder from the type string that ResourceManager gives for the key, where
     * "textbox" maps to a spinner. An unknown type adds no row and registers no component, so
     * later lookups of that key return null.
     */
    protected void addItemRow(GridBagLayout gridBag,
            GridBagConstraints gbc, String key, JPanel panel) {
        String type = getType(key);

        if (type.equals("color")) {
            addColorRow(gridBag, gbc, key, panel);
        } else if (type.equals("text")) {
            addTextRow(gridBag, gbc, key, panel);
        } else if (type.equals("combobox")) {
            addComboRow(gridBag, gbc, key, panel);
        } else if (type.equals("textbox")) {
            addSpinnerRow(gridBag, gbc, key, panel);
        } else if (type.equals("group")) {
            addGroupRow(gridBag, gbc, key, panel);
        } else if (type.equals("font")) {
            addFontRow(gridBag, gbc, key, panel);
        }
    }

    /**
     * The value is the string "face,style,size". It is split into three savedValues entries by
     * putFontParts, so that it compares equal to the three parts collectValues later produces from
     * the button text. The button text holds the whole string, which actionPerformed parses again.
     */
    private void addFontRow(GridBagLayout gridBag, GridBagConstraints gbc,
            String key, JPanel panel) {
        addLabel(gridBag, gbc, key, panel);

        String val = getValueString(key);
        putFontParts(key, savedValues, val);
        FontButton button = new FontButton();
        button.setBorder(getButtonBorder());
        button.addActionListener(this);
        // Routes clicks to the font branch of actionPerformed.
        button.setActionCommand("font");
        button.setPreferredSize(new Dimension(200, 15));

        button.setContentAreaFilled(false);
        button.setOpaque(true);
        button.setText(val);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gridBag.setConstraints(button, gbc);
        panel.add(button);
        components.put(source.getKey() + "." + key, button);

    }

    /**
     * The suffix keeps its leading dot. Key "topic.font.main" with val "Serif,BOLD,12" gives
     * suffix ".main", face "Serif", rest "BOLD,12", style "BOLD" and size "12", stored under
     * keyPrefix + ".topic.font.name.main" and its style and size counterparts. val needs at least
     * two commas and key needs at least one dot; otherwise substring receives -1 and throws
     * StringIndexOutOfBoundsException.
     */
    protected void putFontParts(String key, Map<String, Object> m, String val) {
        String suffix = key.substring(key.lastIndexOf("."));

        String face = val.substring(0, val.indexOf(','));
        String rest = val.substring(face.length() + 1);
        String style = rest.substring(0, rest.indexOf(','));
        String size = rest.substring(style.length() + 1);

        m.put(keyPrefix + "." + topicFontNameKey + suffix, face);
        m.put(keyPrefix + "." + topicFontStyleKey + suffix, style);
        m.put(keyPrefix + "." + topicFontSizeKey + suffix, size);
    }

    /**
     * With a source, the three parts come from its properties, and any part that is null is joined
     * as the text "null". Without a source they come from resources under lafID. The result has
     * the same comma-separated form that putFontParts splits.
     */
    private String buildFontValue(String lafID, String key) {
        String face = "";
        String style = "";
        String size = "";

        String suffix = key.substring(key.lastIndexOf("."));
        if (source != null) {
            face = source.getProperty(topicFontNameKey + suffix);
            style = source.getProperty(topicFontStyleKey + suffix);
            size = source.getProperty(topicFontSizeKey + suffix);
        } else {
            face = lookupString(lafID + "." + topicFontNameKey + suffix);
            style = lookupString(lafID + "." + topicFontStyleKey + suffix);
            size = lookupString(lafID + "." + topicFontSizeKey + suffix);
        }

        return face + "," + style + "," + size;
    }

    /**
     * The group label becomes the title of a black-and-white line border. Member rows are added to
     * a nested GridBag with 1 px insets through addItemRow, so groups can nest. The panel is
     * registered as a JPanel, which collectValues and applyValues recognise as a group and expand.
     */
    private void addGroupRow(GridBagLayout gridBag, GridBagConstraints gbc,
            String key, JPanel panel) {
        String description = getLabelText(key);
        Border compound = BorderFactory.createTitledBorder(
                new CompoundBorder(
                        new LineBorder(Color.black), new LineBorder(
                                Color.white)), description);
        JPanel groupPanel = new JPanel();
        GridBagLayout groupGridBag = new GridBagLayout();
        groupPanel.setLayout(groupGridBag);
        GridBagConstraints groupGbc = new GridBagConstraints();
        groupGbc.fill = GridBagConstraints.BOTH;
        groupGbc.weightx = 0.0;
        groupGbc.insets = new Insets(1, 0, 1, 0);

        groupPanel.setBorder(compound);

        String[] keys = getGroupItems(key);
        for (int i = 0; i < keys.length; i++) {
            addItemRow(groupGridBag, groupGbc, keys[i], groupPanel);
        }
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gridBag.setConstraints(groupPanel, gbc);
        panel.add(groupPanel);
        components.put(source.getKey() + "." + key, groupPanel);
    }

    /**
     * The ".value" resource decides between an int and a double model, and ".min", ".max" and
     * ".stepSize" supply the bounds and step. The current value comes from getIntValue or
     * getDoubleValue, which also record it in savedValues.
     */
    private void addSpinnerRow(GridBagLayout gridBag, GridBagConstraints gbc,
            String key, JPanel panel) {
        addLabel(gridBag, gbc, key, panel);
        StepSpinnerModel model = null;
        
        String config = ResourceManager.getInstance().getString(key + ".value");
        if (config.equals("int")) {
            int min = ResourceManager.getInstance().getInt(key + ".min");
            int max = ResourceManager.getInstance().getInt(key + ".max");
            int current = getIntValue(key);
            int stepSize = ResourceManager.getInstance().getInt(key + ".stepSize");
            model = new StepSpinnerModel(current, min, max, stepSize);
        } else if (config.equals("double")) {
            double min = ResourceManager.getInstance().getDouble(key + ".min");
            double max = ResourceManager.getInstance().getDouble(key + ".max");
            double current = getDoubleValue(key);
            double stepSize = ResourceManager.getInstance().getDouble(key + ".stepSize");
            model = new StepSpinnerModel(current, min, max, stepSize);
        }

        JSpinner spinner = new JSpinner(model);

        // Width is sized by SpinnerUtil for four columns, while the natural height is kept.
        int width = SpinnerUtil.calcWidth(spinner, 4);
        int height = spinner.getPreferredSize().height;
        spinner.setPreferredSize(new Dimension(width, height));

        // The bare key is compared, so only rows whose key is exactly the size key get a listener.
        // The listener re-runs the matching limit update on each value change.
        if (key.equals(topicSizeKey)) {
            spinner.addChangeListener(new TopicSizeListener());
        } else if (key.equals(edgeSizeKey)) {
            spinner.addChangeListener(new EdgeSizeListener());
        }

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gridBag.setConstraints(spinner, gbc);
        panel.add(spinner);
        components.put(source.getKey() + "." + key, spinner);
    }

    /**
     * -1 is the sentinel for a missing or unparseable property, so a property that really holds -1
     * also falls back to the resource default. The value is saved as String.valueOf(value), for
     * example "2.5", which is the same text Double.toString gives in collectValues, so an
     * unchanged spinner compares equal.
     */
    protected double getDoubleValue(String key) {
        double value = parseDouble(source.getProperty(key));
        if (value == -1) {
            value = ResourceManager.getInstance().getDouble(source.getKey() + "." + key);
        }
        savedValues.put(source.getKey() + "." + key, String.valueOf(value));
        return value;
    }

    /**
     * Any exception, including the NullPointerException that Double.parseDouble throws for null,
     * results in -1.
     */
    protected double parseDouble(String s) {
        double ret = -1;
        try { 
            ret = Double.parseDouble(s);
        } catch (Exception e) {
            // do nothing 
        }
        return ret;
    }
    
    /**
     * key is reassigned to the source-prefixed form, so the resource fallback and the savedValues
     * entry both use the prefixed key, while the property read uses the bare key.
     */
    protected int getIntValue(String key) {
        int value = parseInt(source.getProperty(key));
        key = source.getKey() + "." + key;
        if (value == -1) {
            value = ResourceManager.getInstance().getInt(key);
        }
        savedValues.put(key, String.valueOf(value));
        return value;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric text; the error is
     * caught and -1 is returned.
     */
    protected int parseInt(String s) {
        int ret = -1;
        try { 
            ret = Integer.parseInt(s);
        } catch (Exception e) {
            // do nothing
        }
        return ret;
    }

    /**
     * Re-runs the topic limit whenever the topic size spinner changes, so the enabled groups
     * follow its value at once.
     */
    class TopicSizeListener implements ChangeListener {
        @Override
        public void stateChanged(ChangeEvent event) {
            updateTopicLimit();
        }
    }

    class EdgeSizeListener implements ChangeListener {
        @Override
        public void stateChanged(ChangeEvent event) {
            updateEdgeLimit();
        }
    }

    /**
     * Throws NullPointerException if no component was registered for the key, for example when its
     * type matched no row builder.
     */
    private void setComponentEnabled(String key, boolean enabled) {
        JComponent comp = 
            components.get(source.getKey() + "." + key);
        comp.setEnabled(enabled);
    }

    /**
     * Members are looked up one by one, so every listed key must have a registered component.
     */
    private void setGroupEnabled(String[] keys, boolean enabled) {
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            
            JComponent component = components.get(source.getKey() + "." + key);
            component.setEnabled(enabled);
        }
    }

    /**
     * The button's background carries the color. getColor also records the "#AARRGGBB" string in
     * savedValues, the form that collectValues later rebuilds from the background.
     */
    private void addColorRow(GridBagLayout gridBag, GridBagConstraints gbc,
            String key, JPanel panel) {
        addLabel(gridBag, gbc, key, panel);

        JButton colorButton = new ColorButton();

        Color color = getColor(key).toAwtColor();

        colorButton.setBackground(color);
              
        colorButton.setBorder(getButtonBorder());
        colorButton.addActionListener(this);
        // Routes clicks to the color branch of actionPerformed, which opens the color chooser.
        colorButton.setActionCommand("color");
        colorButton.setPreferredSize(new Dimension(100, 15));

        // content area is not filled under the system look and feel
        colorButton.setContentAreaFilled(!LookAndFeelUtil.isSystemLaf());

        // a translucent color leaves the button non-opaque
        colorButton.setOpaque(color == null || 255 <= color.getAlpha());

        colorButton.setRolloverEnabled(false);

        gbc.gridwidth = GridBagConstraints.REMAINDER;

        gridBag.setConstraints(colorButton, gbc);
        panel.add(colorButton);

        components.put(source.getKey() + "." + key, colorButton);
    }

    /**
     * Initializes and returns button border for Color setting, Font setting, and
     * so on. 
     * @return initialized border
     */
    private static Border getButtonBorder() {
        // Built on first use as a raised bevel around a black line border; later calls return the
        // same instance.
        if (buttonBorder == null) {
            Border shadow = BorderFactory.createLineBorder(Color.BLACK);
            buttonBorder = BorderFactory
                    .createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
                            shadow);
        }
        return buttonBorder;
    }

    /**
     * The color text comes from the source or, failing that, from resources under the prefixed
     * key; the alpha comes from the source, then resources, then "FF". A fractional alpha such as
     * "0.5" is scaled to (int)(0.5 * 255) = 127 and converted to hex by ColorUtil.toHex.
     */
    protected WidgetColor getColor(String key) {
        String value = source.getProperty(key);
        String configKey = source.getKey() + "." + key;
        if (value == null) {
            value = lookupString(configKey);
        }

        String alphaKey = AlphaKeyUtil.getAlphaKey(configKey);
        String alphaValue = source.getProperty(alphaKey);

        if (alphaValue == null) {
            alphaValue = lookupString(alphaKey);
            if (alphaValue == null) {
                alphaValue = "FF";
            }
        }
        if (alphaValue.indexOf(".") >= 0) {
            float f = Float.valueOf(alphaValue);
            alphaValue = ColorUtil.toHex((int) (f * 255));
        }

        // For an RGB string, the alpha is inserted after the '#', so "#112233" with alpha "80"
        // becomes "#80112233". This ARGB text is what gets saved and parsed into a WidgetColor.
        if (ColorStringUtil.isRgbColor(value)) {
            value = '#' + alphaValue + value.substring(1);
        }

        savedValues.put(configKey, value);

        return ColorFactory.getInstance().create(DiagramElementProps.parse(value));
    }

    /**
     * gridwidth RELATIVE places the label in the next-to-last cell, so the editor added next with
     * REMAINDER closes the row. The empty border adds 1 px on the left and 5 px on the right.
     */
    private void addLabel(GridBagLayout layout, GridBagConstraints gbc,
            String key, JPanel panel) {
        JLabel label = new JLabel(getLabelText(key));
        label.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 5));

        gbc.gridwidth = GridBagConstraints.RELATIVE;
        layout.setConstraints(label, gbc);
        panel.add(label);
    }

    protected static String getLabelText(String key) {
        return ResourceManager.getInstance().getLabel(key);
    }

    /**
     * The type string drives the row builder chosen in addItemRow and the branches in
     * collectValues and applyValues.
     */
    protected String getType(String key) {
        return ResourceManager.getInstance().getType(key);
    }

    private void addTextRow(GridBagLayout gridBag, GridBagConstraints gbc,
            String key, JPanel panel) {
        addLabel(gridBag, gbc, key, panel);
        // Sized for 15 columns; the text is read back unchanged through the JTextComponent branch
        // of collectValues.
        JTextField textField = new JTextField(15);
        textField.setText(getValueString(key));

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gridBag.setConstraints(textField, gbc);
        panel.add(textField);
        components.put(source.getKey() + "." + key, textField);
    }

    /**
     * Prefers the source property. When it is absent, keys containing "topic.font" build the
     * three-part font string and other keys use the raw resource under the source prefix. Every
     * call overwrites the savedValues entry for the key, which addComboRow does once per option.
     */
    protected String getValueString(String key) {
        String value = source.getProperty(key);
        if (value == null) {
            if (-1 != key.indexOf("topic.font")) {
                value = buildFontValue(source.getKey(), key);
            } else {
                value = lookupString(source.getKey() + "." + key);
            }
        }
        savedValues.put(source.getKey() + "." + key, value);
        return value;
    }

    protected String lookupString(String buf) {
        return ResourceManager.getInstance().getRawString(buf);
    }

    /**
     * Besides returning the path of the key's ".image" resource, this stores it in savedValues
     * under the bare option key.
     */
    protected String getImagePath(String key) {
        String imgPath = ResourceManager.getInstance().getImagePath(key
                + ".image");
        savedValues.put(key, imgPath);
        return imgPath;
    }

    /**
     * Each option key supplies three things: its raw resource value, which is the stored value;
     * its ".label"; and its ".image" icon. The option whose value equals the current value is
     * selected. If none matches, the combo box keeps its first added item, which
     * DefaultComboBoxModel selects automatically.
     */
    protected void addComboRow(GridBagLayout gridBag, GridBagConstraints gbc,
            String key, JPanel panel) {
        addLabel(gridBag, gbc, key, panel);

        JComboBox comboBox = new JComboBox();
        comboBox.setRenderer(new ComboRenderer());

        String[] keys = getGroupItems(key);
        for (int i = 0; i < keys.length; i++) {
            ComboItem item = new ComboItem(lookupString(keys[i]),
                    lookupString(keys[i] + ".label"));
            item.setIcon(loadIcon(getImagePath(keys[i])));
            comboBox.addItem(item);
            if (getValueString(key).equals(lookupString(keys[i]))) {
                comboBox.setSelectedItem(item);
            }
        }

        // Widens the preferred width by 10 px beyond the computed size.
        Dimension size = comboBox.getPreferredSize();
        size.width += + 10;
        comboBox.setPreferredSize(size);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gridBag.setConstraints(comboBox, gbc);
        panel.add(comboBox);
        comboBox.updateUI();
        components.put(source.getKey() + "." + key, comboBox);
    }

    /**
     * Draws a ComboItem as its label and icon. It is opaque so that the selection and normal
     * background colors set for each cell are actually painted.
     */
    public class ComboRenderer extends JLabel implements ListCellRenderer<Object> {
        private static final long serialVersionUID = 1416082040475129291L;

        public ComboRenderer() {
            setOpaque(true);
            setVerticalAlignment(CENTER);
        }
        
        /*
         * This method finds the image and text corresponding
         * to the selected value and returns the label, set up
         * to display the text and image.
         */
        @Override
        public Component getListCellRendererComponent(JList<?> list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            // For a value that is not a ComboItem, the text and icon from the previous cell stay
            // in place.
            if (value instanceof ComboItem) {
                ComboItem item = (ComboItem)value;
                setText(item.getLabel());
                setIcon(item.getIcon());
            }
            return this;
        }
        
    }
    
    /**
     * Appends "_icon" to the given name and returns the icon that ToolbarIcons gives for it.
     */
    public Icon getIconForKey(String s) {
        return ToolbarIcons.getIcon(s + "_icon");
    }

    /**
     * Holds one combo option: key is the stored value written back by collectValues, label is the
     * text shown and also what toString returns, and icon is optional.
     */
    protected class ComboItem {
        private String key;

        private String label;

        private Icon icon;

        protected ComboItem(String key, String label) {
            this.key = key;
            this.label = label;
        }

        public void setIcon(Icon icon) {
            this.icon = icon;
        }

        public Icon getIcon() {
            return icon;
        }

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public String toString() {
            return label;
        }

    }

    /**
     * Returns the member list stored under a key. It serves for group members, combo options and
     * the groups switched by the size limits.
     */
    protected String[] getGroupItems(String key) {
        return ResourceManager.getInstance().getStringArray(key);
    }

    protected Icon loadIcon(String resourceName) {
        return IconLoader.load(resourceName);
    }

    /**
     * Reads every widget into a map and keeps the entries whose saved value is missing or
     * different. An ARGB string is split in two, so "#80112233" stores "#112233" under the key and
     * "80" under its alpha key. Any other changed value is cast to String, so every collected
     * value that reaches the final put must be a String.
     */
    public Map<String, String> collectChangedValues() {

        Map<String, Object> all = new HashMap<String, Object>();
        collectValues(items, all);
        Map<String, String> changed = new HashMap<String, String>();
        for (String key : all.keySet()) {
            if (savedValues.get(key) == null
                    || !savedValues.get(key).equals(all.get(key))) {
                Object object = all.get(key);
                if (object instanceof String) {
                    if (ColorStringUtil.isArgbColor((String)object)) {
                        String colorString = (String) object;
                        changed.put(key, "#" + colorString.substring(3));
                        changed.put(AlphaKeyUtil.getAlphaKey(key), colorString.substring(1, 3));
                        continue;
                    }
                }

                changed.put(key, (String) all.get(key));
            }
        }

        return changed;
    }

    /**
     * Converts widgets back to values and writes them into modified, recursing so that group
     * members land in the same flat map. A key with no registered component matches no branch and
     * adds nothing. The branch order matters: font buttons are tested before the JButton branch,
     * which reads a button's background as a color.
     */
    public void collectValues(List<String> items, Map<String, Object> modified) {
        for (String item : items) {
            Object obj = null;
            Component component = components.get(keyPrefix + "." + item);

            if (component instanceof JCheckBox) {
                obj = ((JCheckBox) component).isSelected();
            } else if (component instanceof JSpinner) {
                // Integer and Double values are turned into strings so they compare equal to the
                // strings stored by getIntValue and getDoubleValue.
                obj = ((JSpinner) component).getValue();
                if (obj instanceof Integer) {
                    obj = ((Integer) obj).toString();
                } else if (obj instanceof Double) {
                    obj = ((Double) obj).toString();    
                }
            } else if (component instanceof JPanel) {
                List<String> keys = new ArrayList<String>();
                String[] ary = ResourceManager.getInstance().getStringArray(item);
                for (int i = 0; i < ary.length; i++) {
                    keys.add(ary[i]);
                }
                collectValues(keys, modified);

            } else if (component instanceof JComboBox) {
                // A plain combobox yields the selected ComboItem's key. Other combo types write
                // each ".customed" key from the customValues array at the same index, then each
                // ".selected" key from getSelectedValues. The two arrays need at least as many
                // entries as their key lists.
                if (getType(item).equals("combobox")) {
                    obj = ((ComboItem) ((JComboBox) component)
                            .getSelectedItem()).getKey();
                } else {
                    String[] keys = ResourceManager.getInstance().getStringArray(
                            item + ".customed");

                    Object[] values = (Object[]) customValues.get(item);

                    for (int i = 0; i < keys.length; i++) {
                        modified.put(keyPrefix + "." + keys[i], values[i]);
                    }

                    String[] selectedItems = ResourceManager.getInstance().getStringArray(
                            item + ".selected");
                    String[] selectedValues = getSelectedValues(item);
                    for (int i = 0; i < selectedValues.length; i++) {
                        modified.put(keyPrefix + "." + selectedItems[i], selectedValues[i]);
                    }

                }

            } else if (component instanceof FontButton) {
                // The button text is split into its face, style and size entries by putFontParts,
                // under keyPrefix.
                String val = ((FontButton)component).getText();
                putFontParts(item, modified, val);

            } else if (component instanceof JButton) {
                
                // Color and alpha are stored together as "#AARRGGBB", the form kept in
                // savedValues. continue skips the generic put at the end of the loop.
                String alpha = "FF";
                Color color = component.getBackground();
                obj = toHexColor(color);
                alpha = StringListUtil.toAlphaHex(color.getAlpha());

                if (obj != null && alpha != null) {
                    modified.put(source.getKey() + "." + item,
                            "#" + alpha + ((String) obj).substring(1));
                    continue;
                }

            } else if (component instanceof JTextComponent) {
                // Also covers the text fields built by addTextRow; their text is stored as is.
                obj = ((JTextComponent) component).getText();

            } else if ((Object) component instanceof OptionGroupPanel) {
                // The value is the index of the selected button in enumeration order. With three
                // buttons and the second selected the result is "1"; with none selected it equals
                // the button count.
                if (getType(item).equals("option")) {
                    OptionGroupPanel group = (OptionGroupPanel) (Object) component;
                    int i = 0;
                    for (Enumeration<AbstractButton> buttons = group.getButtonGroup()
                            .getElements(); buttons.hasMoreElements();) {
                        AbstractButton button = buttons.nextElement();
                        if (button.isSelected()) {
                            break;
                        }
                        i++;
                    }
                    obj = "" + i;
                } else {
                    OptionGroupPanel group = (OptionGroupPanel) (Object) component;
                    int i = 0;
                    for (Enumeration<AbstractButton> buttons = group.getButtonGroup()
                            .getElements(); buttons.hasMoreElements();) {
                        AbstractButton button = buttons.nextElement();
                        if (button.isSelected()) {
                            break;
                        }
                        i++;
                    }
                    obj = "" + i;

                    // Option types other than "option" also export the spinners listed in each
                    // sub-group of ".group". A "cent" spinner is divided by 100, so 25 becomes
                    // "0.25", while other spinners put their Number object as it is.
                    String[] subitems = ResourceManager.getInstance().getStringArray(
                            item + ".group");

                    if (subitems != null) {
                        for (int j = 0; j < subitems.length; j++) {

                            String[] subgroupItems = ResourceManager.getInstance().getStringArray(
                                    subitems[j]);

                            if (subgroupItems != null) {
                                for (int k = 0; k < subgroupItems.length; k++) {
                                    Object spinnerObj = components.get(keyPrefix
                                            + "." + subgroupItems[k]);
                                    if (spinnerObj instanceof JSpinner) {
                                        SpinnerModel model = ((JSpinner) spinnerObj)
                                                .getModel();

                                        if (model instanceof SpinnerNumberModel) {
                                            SpinnerNumberModel spinnerModel = (SpinnerNumberModel) model;

                                            Number number = spinnerModel
                                                    .getNumber();
                                            if ("cent".equals(getType(subgroupItems[k]))) {
                                                double newValue = number
                                                        .doubleValue() / 100;
                                                modified.put(keyPrefix + "."
                                                                + subgroupItems[k],
                                                        "" + newValue);
                                            } else {
                                                modified.put(keyPrefix + "."
                                                                + subgroupItems[k],
                                                        number);
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The generic put uses the source-key prefix, the same prefix as the savedValues
            // entries.
            if (obj != null) {
                modified.put(source.getKey() + "." + item, obj);
            }
        }
    }

    /**
     * Ignores alpha and writes "#" followed by the red, green and blue channels, each converted by
     * ColorUtil.toHex.
     */
    public static String toHexColor(Color color) {
        return new StringBuffer().append("#").append(
                ColorUtil.toHex(color.getRed())).append(
                ColorUtil.toHex(color.getGreen())).append(
                ColorUtil.toHex(color.getBlue())).toString();
    }

    /**
     * Index 0 means the custom entry, which copies the strings stored in customValues. Indices 1
     * up to the option count minus one resolve that option's parameter keys through getString. Any
     * other index, including -1 for no selection, gives empty strings. The array length comes from
     * the ".selected" list, so an option may not have more parameters than that. The method
     * returns null for components that are not combo boxes.
     */
    protected String[] getSelectedValues(String key) {
        String[] selectedValues = null;
        Component component = components.get(keyPrefix + "." + key);

        if (component instanceof JComboBox) {
            String[] values = ResourceManager.getInstance().getStringArray(
                    key + ".selected");

            selectedValues = new String[values.length];

            int index = ((JComboBox) component).getSelectedIndex();

            String[] items = ResourceManager.getInstance().getStringArray(key);

            if (index == 0) {
                Object[] texts = (Object[]) customValues.get(key);

                for (int j = 0; j < texts.length; j++) {
                    selectedValues[j] = (String) texts[j];
                }

            } else if (index > 0 && index < items.length) {
                String[] parameters = ResourceManager.getInstance().getStringArray(
                        items[index]);
                for (int j = 0; j < parameters.length; j++) {
                    selectedValues[j] = ResourceManager.getInstance().getString(
                            parameters[j]);
                }
            } else {
                for (int i = 0; i < values.length; i++) {
                    selectedValues[i] = "";
                }
            }

        }

        return selectedValues;
    }

    /**
     * Set once in the constructor. Its getKey() prefixes every component and saved-value key
     * created by the row builders.
     */
    private PropertySource source = null;

    @Override
    public void actionPerformed(ActionEvent event) {

        // The chooser opens on the button's current background. Only a result of 1 is taken as
        // acceptance; anything else leaves the button unchanged. On acceptance, opacity follows
        // the new alpha as in addColorRow, and ButtonColorUpdater applies the color.
        if (event.getActionCommand().equals("color")) {
            Color currentColor = null;
            if (event.getSource() instanceof Component) {
                currentColor = ((Component) event.getSource()).getBackground();
            }
            ColorChooserDialog dialog = ColorChooserDialog.create(currentColor,
                    ResourceBundleHolder.getPickerTitle(),
                    ColorDialogOptions.DEFAULT);

            dialog.show();
            if (dialog.getResult() != 1) {
                return;
            }
            WidgetColor color = dialog.getColor();

            JButton button = (JButton) event.getSource();
            
            button.setOpaque(((AlphaColor) (Object) color).getAlpha() >= 255);
            new ButtonColorUpdater(button).applyColor(color);

        } else if (event.getActionCommand().equals("font")) {
            // The dialog is initialised with the main frame and its settings are cleared, so no
            // earlier choice remains before the button's font is loaded.
            FontDialog.initialize(AppContext.instance.getSession().getMainFrame());
            FontDialog dialog = FontDialog.create();
            FontSettings settings = dialog.getSettings();
            settings.clear(null);

            String fontString = ((FontButton) event.getSource()).getText();

            // The button text must have the form "name,style,size", with an integer size, or the
            // substring and parseInt calls throw.
            int i = fontString.indexOf(","); 
            
            String name = fontString.substring(0, i);
            String styleAndSize = fontString.substring(i + 1);
            int j = styleAndSize.indexOf(",");
            String style = styleAndSize.substring(0, j);
            String size = styleAndSize.substring(j + 1);

            // prepare() runs before the settings are filled, and the underline, strikethrough and
            // shadow flags are switched off. Name, style, size, font and the bold and italic flags
            // then come from the parsed text.
            dialog.prepare();
            disableFontFlags(settings);
            settings.setName(name);
            settings.setStyle(style);
            settings.setSize(Integer.parseInt(size));

            FontSpec tmpFont = new FontSpec(name, style, Integer.parseInt(size));
            settings.setFont(FontUtil.toFont(tmpFont));
            settings.setBold(tmpFont.isBold());
            settings.setItalic(tmpFont.isItalic());

            // The result of showMessage, called with the localized font-size error text, decides
            // the outcome: cancel or close aborts and leaves the button text unchanged.
            int sizeErrorResult = dialog.showMessage(ResourceBundleHolder
                    .getMessages().getString("tell_font_size_error.message"));
            if ((sizeErrorResult == dialog.getCancelResult())
                    || (sizeErrorResult == dialog.getCloseResult())) {
                return;
            }

            // A null selection also aborts. Otherwise the new text is rebuilt in the same
            // three-part form that putFontParts and this method parse.
            FontSpec newFont = FontUtil.getSelectedFont(dialog);
            
            if (newFont == null) {
                return;
            }

            String newFontName = FontUtil.getFontName(FontUtil.toFont(newFont));
            String newFontStyle = newFont.getStyle();
            String newFontSize = String.valueOf(newFont.getSize());

            String newFontString = newFontName + "," + newFontStyle + ","
                    + newFontSize;

            ((JButton) event.getSource()).setText(newFontString);
        }
    }

    /**
     * Clears the decoration flags, which the "name,style,size" string cannot store.
     */
    private void disableFontFlags(FontSettings settings) {
        settings.setUnderline(false);
        settings.setStrikethrough(false);
        settings.setShadow(false); 
    }

    /**
     * Rebuilds every row from the source, discarding any edits made in the widgets since the last
     * rebuild.
     */
    public void reset() {
        rebuild();
    }

    /**
     * Loads resource defaults read under the bare item key rather than source values. savedValues
     * is left unchanged, except for the getValueString calls in the option branch, so applied
     * defaults that differ from the values loaded at rebuild later show up in
     * collectChangedValues.
     */
    public void applyValues(List<String> items) {
        for (String item : items) {
            Component component = components.get(keyPrefix + "." + item);

            if (component instanceof JCheckBox) {
                ((JCheckBox) component).setSelected(ResourceManager.getInstance().getBoolean(item));
            } else if (component instanceof JSpinner) {

                // The spinner type comes again from the ".value" resource, so the new value has
                // the same Number class as the model built by addSpinnerRow.
                String config = ResourceManager.getInstance().getString(
                        item + ".value");
                
                if (config.equals("int")) {
                    int value = ResourceManager.getInstance().getInt(item);
                    ((JSpinner) component).setValue(Integer.valueOf(String.valueOf(value)));
                } else if (config.equals("double")) {
                    double d = ResourceManager.getInstance().getDouble(item);
                    ((JSpinner) component).setValue(Double.valueOf(String.valueOf(d)));
                }
            } else if (component instanceof JPanel) {
                List<String> keys = new ArrayList<String>();
                String[] ary = ResourceManager.getInstance().getStringArray(item);
                for (int i = 0; i < ary.length; i++) {
                    keys.add(ary[i]);
                }
                applyValues(keys);

            } else if (component instanceof JComboBox) {
                JComboBox comboBox = (JComboBox) component;

                // Selects the item whose key equals the raw ".selected" resource. The resource is
                // read again for every item, and when several keys match, the last match wins.
                for (int i = 0; i < comboBox.getItemCount(); i++) {
                    ComboItem item2 = (ComboItem) comboBox.getItemAt(i);
                    String val = ResourceManager.getInstance().getRawString(
                            item + ".selected");
                    if (val.equals(item2.getKey())) {
                        ((JComboBox) component).setSelectedItem(item2);
                    }

                }
            } else if ((Object) component instanceof OptionGroupPanel) {
                // Walks the buttons in step with the sub-items and selects the first button whose
                // sub-item value equals the ".selected" resource, then stops. The group needs at
                // least as many buttons as the sub-items walked, or nextElement throws
                // NoSuchElementException.
                OptionGroupPanel group = (OptionGroupPanel) (Object) component;
                String[] subitems = getGroupItems(item);
                Enumeration<AbstractButton> buttons = group.getButtonGroup().getElements();
                for (int j = 0; j < subitems.length; j++) {
                    AbstractButton button = buttons.nextElement();
                    if (ResourceManager.getInstance().getRawString(item + ".selected").equals(
                            getValueString(subitems[j]))) {
                        button.setSelected(true);
                        break;
                    }
                }
            } else if (component instanceof FontButton) {
                ((FontButton) component).setText(buildDefaultFontValue(keyPrefix, item));

            } else if (component instanceof JButton) {

                // Color buttons take the resource color for the bare key, converted to an AWT
                // color.
                component.setBackground(ResourceManager.getInstance().getColor(item).toAwtColor());

            } else if (component instanceof JTextField) {
                // A "workdir" field shows the working directory from ResourceBundleHolder instead
                // of a resource string.
                if ("workdir".equals(getType(item))) {
                    ((JTextField) component).setText(ResourceBundleHolder.getWorkDir());
                    continue;
                }

                ((JTextField) component).setText(ResourceManager.getInstance().getString(item));
            }

        }

    }

    /**
     * Unlike buildFontValue, this always reads the resource defaults and never the source, with
     * the same suffix rule and comma-joined format.
     */
    private String buildDefaultFontValue(String lafID, String key) {
        String suffix = key.substring(key.lastIndexOf("."));
        return lookupString(lafID + "." + topicFontNameKey + suffix) + ","
                + lookupString(lafID + "." + topicFontStyleKey + suffix) + ","
                + lookupString(lafID + "." + topicFontSizeKey + suffix);
    }

    /**
     * Changes only the prefix used for lookups; components already built stay registered under
     * source.getKey().
     */
    public void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    /**
     * On the first step from a value off the step grid, this snaps to the nearest multiple of the
     * step instead of adding the step. Int example: 7 with step 5 gives 7 % 5 = 2, so next is 5 *
     * ceil(1.4) = 10 and previous is 5 * floor(1.4) = 5. On-grid values use the normal
     * SpinnerNumberModel stepping.
     */
    class StepSpinnerModel extends SpinnerNumberModel {
        private static final long serialVersionUID = 5115867602366668695L;
        /**
         * Set by the constructor that was used; it selects integer or floating arithmetic for
         * snapping.
         */
        String type = "";
        public StepSpinnerModel(int i, int min, int max, int step) {
            super(i, min, max, step);
            type = "int";
        }
        public StepSpinnerModel(double d, double min, double max, double step) {
            super(d, min, max, step);
            type = "double";
        }
        @Override
        public Object getNextValue() {

            if (type.equals("int")) {
                Number value = getNumber();
                if (value.intValue() % getStepSize().intValue() != 0) {

                    int next = getStepSize().intValue()
                            * (int) Math
                                    .ceil(getNumber().doubleValue()
                                            / getStepSize().doubleValue());

                    return new Integer(next);
                }
            } else if (type.equals("double")) {
                Number value = getNumber();
                if (value.doubleValue() % getStepSize().doubleValue() != 0.0d) {

                    // Double example: 0.7 with step 0.25 has a nonzero remainder, so next is 0.25
                    // * ceil(2.8) = 0.75, and getPreviousValue gives 0.25 * floor(2.8) = 0.5.
                    double next = getStepSize().doubleValue()
                            * (int) Math
                                    .ceil(getNumber().doubleValue()
                                            / getStepSize().doubleValue());

                    return new Double(next);
                }

            }
            // On-grid values take the SpinnerNumberModel result, which adds the step and returns
            // null when the result would pass the maximum.
            return super.getNextValue();
        }

        @Override
        public Object getPreviousValue() {
            if (type.equals("int")) {
                Number value = getNumber();
                if (value.intValue() % getStepSize().intValue() != 0) {

                    int prev = getStepSize().intValue()
                            * (int) Math
                                    .floor(getNumber().doubleValue()
                                            / getStepSize().doubleValue());

                    return new Integer(prev);
                }
            } else if (type.equals("double")) {
                Number value = getNumber();
                if (value.doubleValue() % getStepSize().doubleValue() != 0.0d) {

                    double prev = getStepSize().doubleValue()
                            * (int) Math
                                    .floor(getNumber().doubleValue()
                                            / getStepSize().doubleValue());

                    return new Double(prev);
                }
            }
            // The SpinnerNumberModel result subtracts the step and returns null when the result
            // would pass the minimum.
            return super.getPreviousValue();
        }

    };


}

/*
 * Builds a Swing form of property rows for one resource group and reports which values the user
 * changed. The constructor reads the group's key list from ResourceManager, and setDiagram picks
 * the diagram to read from. buildPanel then adds one row per key through addComponent, which picks
 * a widget by the key's resource type. Each row's first value comes from the diagram through
 * DiagramElementProps, or from the resource default, and is recorded in savedValues.
 * getChangedValues reads the widgets back through collectValues and returns what differs from
 * savedValues; actionPerformed edits colour and font buttons through dialogs. buildPanel must run
 * before collectValues, getChangedValues, loadValues or getSelectedValues, since they all use the
 * components map it fills.
 */
package net.dalvavo.jomt.jview;

import app.mindmap.ui.DiagramElementProps;
import app.mindmap.ui.ResourceManager;
import app.menu.handlers.ColorChooserDialog;
import app.menu.handlers.FontDialog;
import app.mindmap.ui.ColorUtil;
import app.mindmap.ui.StringListUtil;
import app.mindmap.ui.LookAndFeelUtil;
import app.mindmap.ui.ColorDialogOptions;
import app.mindmap.ui.SpinnerUtil;
import app.menu.handlers.FontSettings;
import app.mindmap.ui.ButtonColorUpdater;
import app.mindmap.ui.AlphaColor;
import app.ui.property.AppContext;
import app.mindmap.ui.ResourceBundleHolder;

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
import java.util.Set;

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
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.ColorFactory;
import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.jmodel.ColorKeyUtil;
import net.dalvavo.jmodel.ColorStringUtil;
import net.dalvavo.jomt.jutil.FontSpec;
import net.dalvavo.jomt.jutil.FontUtil;
import net.dalvavo.jomt.jutil.IconLoader;

/**
 * Panel to show component properties.
 */
public class PropertyPanel extends JPanel implements ActionListener {

    private static final long serialVersionUID = 5519885913181288404L;
    /**
     * Compared with groupName in updateTemplateSpinners to choose which template-enabling rule
     * applies after the panel is built.
     */
    private static final String TOPIC_GROUP_KEY = "ui.mindmapprop.group.topic";
    private static final String EDGE_GROUP_KEY = "ui.mindmapprop.group.edge";
    /**
     * Keys of the spinners that decide how many template entries are enabled; the update methods
     * fetch these spinners from components, so the spinner must be among the rows the group
     * builds.
     */
    private static final String TOPIC_TEMPLATE_SIZE_KEY = "layout.topic.template.size";
    private static final String EDGE_TEMPLATE_SIZE_KEY = "layout.edge.template.size";
    /**
     * Prefixes for the three font parts; a font key's suffix, taken from its last dot with the dot
     * kept, is appended to each.
     */
    private static final String TOPIC_FONT_NAME_KEY = "topic.font.name";
    private static final String TOPIC_FONT_STYLE_KEY = "topic.font.style";
    private static final String TOPIC_FONT_SIZE_KEY = "topic.font.size";

    /**
     * Top-level keys of the group, in resource order; the template rules never touch index 0 and
     * toggle entries from index 1 onward.
     */
    protected List<String> groupKeys;

    /**
     * Flat map from key to the widget built for it, including the children of nested groups;
     * collectValues and loadValues choose how to read or write a value by the widget's class.
     */
    protected Map<String, JComponent> components;

    /**
     * Cleared on every build; getSelectedValues reads its entry for a key when the first combo
     * item is selected.
     */
    protected Map<String, Object> defaultValues;
    /**
     * Map which stores values we loaded from settings
     */
    protected Map<String, String> savedValues;

    /**
     * Name of resources for group.
     */
    private String groupName = "";

    /**
     * One border instance, created lazily by getButtonBorder and shared by the colour and font
     * buttons of every panel.
     */
    private static Border buttonBorder;

    /**
     * Source of the values shown; a new diagram is only read on the next buildPanel.
     */
    private Diagram diagram = null;

    /**
     * Consturctor method
     * 
     * @param groupName
     *            group name for load predefined settings for this group
     */
    public PropertyPanel(String groupName) {
        // Kept so that updateTemplateSpinners can tell which template rule applies to this group.
        this.groupName = groupName;
        this.groupKeys = new ArrayList<String>();

        // load group keys
        String groupKeyValue = ResourceManager.getInstance().getValue(groupName);
        // With no resource value for the group, groupKeys stays empty and buildPanel adds no rows.
        if (groupKeyValue != null) {
            // Split order is kept, so rows appear in the order the resource lists them.
            String[] keys = StringListUtil.split(groupKeyValue);
            for (int i = 0; i < keys.length; i++) {
                this.groupKeys.add(keys[i]);
            }
        }
    }

    /**
     * Sets the diagram whose values are shown
     * 
     * @param diagram
     *            diagram
     */
    public void setDiagram(Diagram diagram) {
        // Widgets that already exist are not refreshed; call buildPanel or reset to show the new
        // diagram's values.
        this.diagram = diagram;
    }

    /**
     * Rebuilds the whole form, so it can be called again (reset does). All three maps are emptied
     * first, so widgets and saved values from an earlier build or diagram do not leak into the new
     * one. savedValues is then filled again as each row reads its first value.
     */
    public void buildPanel() {
        // build empty panel clearing itself if it has components
        this.removeAll();

        // initialise map for properties
        if (defaultValues == null) {
            defaultValues = new HashMap<String, Object>();
        } else {
            defaultValues.clear();
        }

        // initialize component map
        if (components == null) {
            components = new HashMap<String, JComponent>();
        } else {
            components.clear();
        }

        // initialise the map which stores saved values
        if (savedValues == null) {
            savedValues = new HashMap<String, String>();
        } else {
            savedValues.clear();
        }

        // One GridBagLayout for the top level; each row is a label cell closed by a widget with
        // REMAINDER, which ends the row.
        GridBagLayout gbl = new GridBagLayout();
        this.setLayout(gbl);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 0.0;
        // Five pixels above each top-level row; group panels use tighter insets of their own.
        gbc.insets = new Insets(5, 0, 0, 0);

        // first add all components
        for (String name : groupKeys) {
            // Runs first for every key, because the template rules below look up spinners and
            // child widgets in components.
            addComponent(gbl, gbc, name, this);
        }
        // then update state
        updateTemplateSpinners();

    }

    /**
     * Only the topic and edge groups have template spinners; any other group skips this step.
     */
    private void updateTemplateSpinners() {
        if (groupName.equals(TOPIC_GROUP_KEY)) {
            updateTopicTemplates();

        } else if (groupName.equals(EDGE_GROUP_KEY)) {
            updateEdgeTemplates();
        }
    }

    /**
     * Enables the entry at index i (from 1) when i is no greater than the spinner value. For
     * example, with value 2, the entries at indexes 1 and 2 are enabled and those at 3 and above
     * are disabled. Each such entry's child keys must all have widgets in components.
     */
    private void updateEdgeTemplates() {
        JSpinner size = (JSpinner) components.get(EDGE_TEMPLATE_SIZE_KEY);
        // The cast needs the spinner's model to hold an Integer, which means the key's ".value"
        // resource must be "int".
        int value = (Integer) size.getModel().getValue();

        int groupKeySize = groupKeys.size();

        for (int i = 1; i < groupKeySize; i++) {
            boolean enabled = true;
            if (i > value) {
                enabled = false;
            }
            String key = groupKeys.get(i);
            String[] childKeys = getChildKeys(key);
            setComponentsEnabled(childKeys, enabled);
        }
    }

    /**
     * Same scheme as the edge rule, but with the test i - 1 > value, so one more entry stays
     * enabled. For example, with value 2, the entries at indexes 1 to 3 are enabled and those at 4
     * and above are disabled.
     */
    private void updateTopicTemplates() {
        JSpinner size = (JSpinner) components.get(TOPIC_TEMPLATE_SIZE_KEY);
        int value = (Integer) size.getModel().getValue();

        int groupKeySize = groupKeys.size();

        for (int i = 1; i < groupKeySize; i++) {
            boolean enabled = true;
            if (i - 1 > value) {
                enabled = false;
            }
            String key = groupKeys.get(i);
            String[] childKeys = getChildKeys(key);
            setComponentsEnabled(childKeys, enabled);
        }
    }

    /**
     * Picks the row builder by the key's resource type. "textbox" gives a spinner and "group"
     * recurses into a bordered sub-panel. A type that matches none of the six names adds nothing,
     * so that key has no widget in components.
     */
    protected void addComponent(GridBagLayout gbl, GridBagConstraints gbc, String key, JPanel panel) {
        // if key doesn't be loaded
        if (ResourceManager.getInstance().getProperty(key) == null) {
            ResourceManager.getInstance().loadProperty(key);
        }

        // component type
        String type = getType(key);

        // getType must return a non-null string here.
        if (type.equals("color")) {
            addColorRow(gbl, gbc, key, panel);
        } else if (type.equals("text")) {
            addTextRow(gbl, gbc, key, panel);
        } else if (type.equals("combobox")) {
            addComboBox(gbl, gbc, key, panel);
        } else if (type.equals("textbox")) {
            addSpinner(gbl, gbc, key, panel);
        } else if (type.equals("group")) {
            addGroup(gbl, gbc, key, panel);
        } else if (type.equals("font")) {
            addFontField(gbl, gbc, key, panel);
        }
    }

    /**
     * Adds a label and a button showing the font of the given key
     */
    private void addFontField(GridBagLayout gbl, GridBagConstraints gbc, String key, JPanel panel) {
        // it has two lines:
        // line1: label
        // line2: diagram element properties
        addLabel(gbl, gbc, key, panel);

        // resolveFontValue records the combined "name,style,size" string under the key.
        // putFontParts also records the three parts under their topic.font keys, which are the
        // same keys collectValues writes for a font button, so getChangedValues compares the font
        // part by part.
        String diagramElementProperty = resolveFontValue(key);
        putFontParts(key, savedValues, diagramElementProperty);

        FontButton button = new net.dalvavo.jomt.jview.FontButton();
        button.setBorder(getButtonBorder());
        button.addActionListener(this);
        button.setActionCommand("font");
        // Fixed preferred size of 200 by 15 pixels.
        button.setPreferredSize(new Dimension(200, 15));

        button.setContentAreaFilled(false);
        button.setOpaque(true);
        // The button text is the "name,style,size" string; actionPerformed and collectValues split
        // it back at the commas, so it must keep that shape.
        button.setText(diagramElementProperty);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(button, gbc);
        panel.add(button);
        components.put(key, button);
    }

    /**
     * Builds the font string from three keys made from the suffix after the last dot. For example,
     * key "a.b.main" gives ".main", so the name is read under "topic.font.name.main". Each part
     * comes from the diagram, or from the resource default when the diagram has none.
     */
    private String resolveFontValue(String key) {
        // get font name, style and size from the diagram element properties,
        // falling back to the defaults
        int index = key.lastIndexOf(".");
        // not expected
        if (index == -1) {
            return getValueString(key);
        }
        String bareKey = key.substring(index);

        String fontName = TOPIC_FONT_NAME_KEY + bareKey;
        String fontStyle = TOPIC_FONT_STYLE_KEY + bareKey;
        String fontSize = TOPIC_FONT_SIZE_KEY + bareKey;

        String fontNameValue = DiagramElementProps.getString(diagram, fontName);
        String fontStyleValue = DiagramElementProps.getString(diagram, fontStyle);
        String fontSizeValue = DiagramElementProps.getString(diagram, fontSize);

        if (fontNameValue == null) {
            fontNameValue = ResourceManager.getInstance().getDefaultValue(fontName);
        }
        if (fontStyleValue == null) {
            fontStyleValue = ResourceManager.getInstance().getDefaultValue(fontStyle);
        }
        if (fontSizeValue == null) {
            fontSizeValue = ResourceManager.getInstance().getDefaultValue(fontSize);
        }

        // With name N, style S and size 12, the result is "N,S,12".
        String diagramElementProperty = fontNameValue + "," + fontStyleValue + "," + fontSizeValue;
        savedValues.put(key, diagramElementProperty);

        return diagramElementProperty;

    }

    protected void putFontParts(String key, Map<String, String> map, String diagramElementProperty) {
        // Takes the suffix of key from its last dot, keeping the dot, as resolveFontValue does.
        // For example, key "a.b.xy" gives ".xy", and the font name is stored under
        // "topic.font.name.xy". The key must contain a dot.
        String bareKey = key.substring(key.lastIndexOf("."));
        // Splits at the first comma and then at the next one, so "N,S,12" gives name "N", style
        // "S" and size "12"; a font name with a comma in it would be split wrongly.
        String fontName = diagramElementProperty.substring(0, diagramElementProperty.indexOf(','));
        String andStyleSize = diagramElementProperty.substring(fontName.length() + 1);
        String fontStyle = andStyleSize.substring(0, andStyleSize.indexOf(','));
        String fontSize = andStyleSize.substring(fontStyle.length() + 1);
        map.put(TOPIC_FONT_NAME_KEY + bareKey, fontName);
        map.put(TOPIC_FONT_STYLE_KEY + bareKey, fontStyle);
        map.put(TOPIC_FONT_SIZE_KEY + bareKey, fontSize);
    }

    /**
     * Builds a sub-panel with a titled double-line border and its own GridBagLayout, and adds each
     * child key to it through addComponent, so groups can nest. The panel is stored under the
     * group key, which lets collectValues and loadValues recognise it as a JPanel and recurse into
     * its child keys.
     */
    private void addGroup(GridBagLayout gbl, GridBagConstraints gbc, String key, JPanel panel) {
        String label = getDisplayName(key);

        TitledBorder titleBorder = BorderFactory.createTitledBorder(new CompoundBorder(new LineBorder(Color.black), new LineBorder(
                Color.white)), label);

        JPanel gPanel = new JPanel();
        GridBagLayout gpl = new GridBagLayout();
        gPanel.setLayout(gpl);
        GridBagConstraints gpc = new GridBagConstraints();
        gpc.fill = GridBagConstraints.BOTH;
        gpc.weightx = 0.0;
        // One pixel above and below each row inside a group.
        gpc.insets = new Insets(1, 0, 1, 0);
        gPanel.setBorder(titleBorder);

        String[] childKeys = getChildKeys(key);
        for (int i = 0; i < childKeys.length; i++) {
            addComponent(gpl, gpc, childKeys[i], gPanel);
        }

        // The group panel takes a whole row of the outer layout.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(gPanel, gbc);
        panel.add(gPanel);
        components.put(key, gPanel);
    }

    /**
     * Builds a number spinner. The key's ".value" resource ("int" or "double") chooses the model
     * type, and ".min", ".max" and ".stepSize" give its bounds and step. getInt or getDouble give
     * the starting value and also record it in savedValues.
     */
    private void addSpinner(GridBagLayout gbl, GridBagConstraints gbc, String key, JPanel panel) {
        addLabel(gbl, gbc, key, panel);

        // add right side component
        SpinnerNumberModel spinnerModel = null;
        String modelValueType = ResourceManager.getInstance().getValue(key + ".value");
        if (modelValueType.equals("int")) {
            int min = ResourceManager.getInstance().getInt(key + ".min");
            int max = ResourceManager.getInstance().getInt(key + ".max");
            int defaultValue = this.getInt(key);
            int stepSize = ResourceManager.getInstance().getInt(key + ".stepSize");
            spinnerModel = new SpinnerNumberModel(defaultValue, min, max, stepSize);
        } else if (modelValueType.equals("double")) {
            double min = ResourceManager.getInstance().getDouble(key + ".min");
            double max = ResourceManager.getInstance().getDouble(key + ".max");
            double defaultValue = this.getDouble(key);
            double stepSize = ResourceManager.getInstance().getDouble(key + ".stepSize");
            spinnerModel = new SpinnerNumberModel(defaultValue, min, max, stepSize);
        }
        JSpinner spinner = new JSpinner(spinnerModel);
        // fix size
        int x = SpinnerUtil.calcWidth(spinner, 4);
        int y = spinner.getPreferredSize().height;
        spinner.setPreferredSize(new Dimension(x, y));

        // add listener if key has spinner specific function
        if (key.equals(TOPIC_TEMPLATE_SIZE_KEY)) {
            spinner.addChangeListener(new TopicSizeListener());
        } else if (key.equals(EDGE_TEMPLATE_SIZE_KEY)) {
            spinner.addChangeListener(new EdgeSizeListener());
        }

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(spinner, gbc);
        panel.add(spinner);
        components.put(key, spinner);

    }

    /**
     * -1.0 from DiagramElementProps means the diagram has no value, so the resource value is used
     * instead; a stored -1.0 also falls back. The value is recorded as String.valueOf, for example
     * 2.5 as "2.5", which matches what collectValues reads back from the spinner when the user
     * leaves it unchanged.
     */
    protected double getDouble(String key) {
        // get value from diagram
        double value = DiagramElementProps.getDouble(diagram, key);

        // if diagram doesn't have value, get from properties
        if (value == -1.0) {
            value = ResourceManager.getInstance().getDouble(key);
        }

        savedValues.put(key, String.valueOf(value));
        return value;
    }

    /**
     * Same fallback as getDouble, with -1 meaning the diagram has no value.
     */
    protected int getInt(String key) {
        // get value from diagram
        int value = DiagramElementProps.getInt(diagram, key);

        // if diagram doesn't have value, get from properties
        if (value == -1) {
            value = ResourceManager.getInstance().getInt(key);
        }
        savedValues.put(key, String.valueOf(value));
        return value;
    }

    /**
     * Reruns the topic template rule whenever the topic template-size spinner changes.
     */
    class TopicSizeListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            updateTopicTemplates();
        }
    }

    /**
     * Reruns the edge template rule whenever the edge template-size spinner changes.
     */
    class EdgeSizeListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            updateEdgeTemplates();

        }
    }

    /**
     * Every key passed in must have a widget in components.
     */
    private void setComponentsEnabled(String[] childKeys, boolean enabled) {
        for (int i = 0; i < childKeys.length; i++) {
            String key = childKeys[i];
            Component c = components.get(key);
            c.setEnabled(enabled);
        }

    }

    /**
     * Colour row: the button's background shows the colour, and resolveColor records its RGB
     * string and alpha in savedValues.
     */
    private void addColorRow(GridBagLayout gbl, GridBagConstraints gbc, String key, JPanel panel) {
        addLabel(gbl, gbc, key, panel);

        // add right side component
        JButton button = new net.dalvavo.jomt.jview.swing.ColorButton();
        Color value = resolveColor(key).toColor();
        button.setBackground(value);
        button.setBorder(getButtonBorder());
        button.addActionListener(this);
        button.setActionCommand("color");
        button.setPreferredSize(new Dimension(100, 15));

        // The content area is filled except under the Mac look and feel.
        button.setContentAreaFilled(!LookAndFeelUtil.isMacLookAndFeel());
        // Only a fully opaque colour (alpha 255) makes the button opaque; actionPerformed and
        // loadValues apply the same rule.
        button.setOpaque(value == null || 255 <= value.getAlpha());

        button.setRolloverEnabled(false);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(button, gbc);
        panel.add(button);
        components.put(key, button);
    }

    /**
     * Created on the first call and then reused; the same border object is set on many buttons.
     */
    private static Border getButtonBorder() {
        if (buttonBorder == null) {
            Border b1 = BorderFactory.createLineBorder(Color.BLACK);
            buttonBorder = BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), b1);
        }
        return buttonBorder;
    }

    /**
     * Reads the colour string from the diagram, or else the resource default, and records it in
     * savedValues split into RGB and alpha. A string with alpha has the form "#AARRGGBB", so
     * "#80FF0000" is saved as "#FF0000" with alpha "80"; a string without alpha is saved as it is,
     * with alpha "FF".
     */
    protected ColorValue resolveColor(String key) {
        String diagramElementProperty = DiagramElementProps.getColorString(diagram, key);
        if (diagramElementProperty == null) {
            String fromResource = ResourceManager.getInstance().getDefaultValue(key);
            String alphaKey = ColorKeyUtil.getAlphaKey(key);
            if (ColorStringUtil.hasAlpha(fromResource)) {
                savedValues.put(key, "#" + fromResource.substring(3));
                savedValues.put(alphaKey, fromResource.substring(1, 3));
            } else {
                savedValues.put(key, fromResource);
                savedValues.put(alphaKey, "FF");
            }
            // Long.parseLong is needed because eight hex digits with a high alpha byte are above
            // Integer.MAX_VALUE. The cast to int keeps all 32 bits, and Color(int, true) takes the
            // alpha from the top byte.
            return ColorFactory.getInstance().create(ColorStringUtil.hasAlpha(fromResource)
                    ? new Color((int) Long.parseLong(fromResource.substring(1), 16), true) : Color.decode(fromResource));
        }

        String alphaKey = ColorKeyUtil.getAlphaKey(key);
        if (ColorStringUtil.hasAlpha(diagramElementProperty)) {
            savedValues.put(key, "#" + diagramElementProperty.substring(3));
            savedValues.put(alphaKey, diagramElementProperty.substring(1, 3));
        } else {
            savedValues.put(key, diagramElementProperty);
            savedValues.put(alphaKey, "FF");
        }

        // For a diagram value, the colour object comes from DiagramElementProps.getColor rather
        // than from parsing the string.
        return DiagramElementProps.getColor(diagram, key);
    }

    private void addLabel(GridBagLayout gbl, GridBagConstraints gbc, String key, JPanel panel) {
        // add left side component
        JLabel label1 = new JLabel(getDisplayName(key));
        label1.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 5));
        // RELATIVE puts the label in the next-to-last cell, and the widget added next with
        // REMAINDER ends the row.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbl.setConstraints(label1, gbc);
        panel.add(label1);
    }

    protected static String getDisplayName(String key) {
        return ResourceManager.getInstance().getLabel(key);
    }

    protected String getType(String key) {
        return ResourceManager.getInstance().getType(key);
    }

    private void addTextRow(GridBagLayout gbl, GridBagConstraints gbc, String key, JPanel panel) {
        addLabel(gbl, gbc, key, panel);

        // Fifteen columns wide.
        JTextField textField = new JTextField(15);
        textField.setText(getValueString(key));
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(textField, gbc);
        panel.add(textField);
        components.put(key, textField);
    }

    /**
     * Diagram value first, resource default second; either way the result is recorded as the saved
     * value.
     */
    protected String getValueString(String key) {
        String value = DiagramElementProps.getString(diagram, key);
        if (value == null) {
            value = ResourceManager.getInstance().getDefaultValue(key);
        }
        savedValues.put(key, value);
        return value;
    }

    protected String getDefaultString(String key) {
        return ResourceManager.getInstance().getDefaultValue(key);
    }

    /**
     * Reads the stored key + ".image" value and records it in savedValues under the key itself.
     */
    protected String getImageName(String key) {
        String value = ResourceManager.getInstance().getStoredValue(key + ".image");
        savedValues.put(key, value);
        return value;
    }

    /**
     * add ComboBox. this box has " - label - icon"
     */
    protected void addComboBox(GridBagLayout gbl, GridBagConstraints gbc, String argKey, JPanel panel) {
        // add left side component
        addLabel(gbl, gbc, argKey, panel);

        // add right side component
        JComboBox comboBox = new JComboBox();

        // Draws each item with its label and icon rather than the plain toString text.
        comboBox.setRenderer(new ComboItemRenderer());

        ComboItem current;
        String[] childKeys = getChildKeys(argKey);
        for (int i = 0; i < childKeys.length; i++) {
            // Each child key gives one item: its resource default is the item key, which
            // collectValues writes back, and its ".label" default is the text shown.
            current = new ComboItem(getDefaultString(childKeys[i]), getDefaultString(childKeys[i] + ".label"));
            current.setIcon(loadIcon(getImageName(childKeys[i])));
            comboBox.addItem(current);
            // getValueString runs once per item and records the current value each time. If no item
            // matches, the first item added stays selected.
            if (getValueString(argKey).equals(getDefaultString(childKeys[i]))) {
                comboBox.setSelectedItem(current);
            }
        }
        // make combobox a little wider
        Dimension preferredSize = comboBox.getPreferredSize();
        // Ten pixels wider than the computed preferred width.
        preferredSize.width += 10;
        comboBox.setPreferredSize(preferredSize);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(comboBox, gbc);
        panel.add(comboBox);

        comboBox.updateUI();

        components.put(argKey, comboBox);

    }

    /**
     * Shows a ComboItem's label and icon, with the list's colours for selected or unselected rows;
     * any other value keeps whatever text and icon were set last.
     */
    public class ComboItemRenderer extends JLabel implements ListCellRenderer {

        private static final long serialVersionUID = 423944464632489963L;

        public ComboItemRenderer() {
            setOpaque(true);
            setVerticalAlignment(CENTER);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            if (value instanceof ComboItem) {
                ComboItem item = (ComboItem) value;
                setText(item.getLabel());
                setIcon(item.getIcon());
            }

            return this;
        }
    }

    /**
     * Looks up the icon under the key with "_icon" appended, so key "k" is looked up as "k_icon".
     */
    public Icon getIconForKey(String key) {
        return ToolbarIcons.getIcon(key + "_icon");
    }

    /**
     * The item to be added to the comboBox
     */
    protected class ComboItem {

        /**
         * The value that collectValues reports when this item is selected.
         */
        private String key;
        /**
         * Text shown in the list, also returned by toString.
         */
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
            return this.icon;
        }

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }

        /*
         * The text shown for this item in the combo box
         */
        public String toString() {
            return label;
        }
    }

    /**
     * String array stored under the key; used for group children, combo items and the lists that
     * the template rules toggle.
     */
    protected String[] getChildKeys(String key) {
        return ResourceManager.getInstance().getStringArray(key);
    }

    protected Icon loadIcon(String name) {
        return IconLoader.getIcon(name);
    }

    /**
     * Return a map of setting changed from the saved values
     * 
     * @return the map of settings changed
     */
    public Map<String, String> getChangedValues() {
        // Only widgets that produce a value add entries here; group panels add their children's
        // values instead of their own.
        Map<String, String> currentValues = new HashMap<String, String>();
        collectValues(groupKeys, currentValues);

        Map<String, String> diffedValues = new HashMap<String, String>();
        Set<String> keys = currentValues.keySet();
        for (String key : keys) {
            String savedValue = savedValues.get(key);
            String currentValue = currentValues.get(key);
            // A key with no saved value counts as changed. Keys that are saved but not collected
            // are ignored. The comparison is exact, so a colour saved as "#FF0000" and collected
            // as "#00FF00" is reported.
            if (savedValue == null || !savedValue.equals(currentValue)) {
                diffedValues.put(key, currentValue);
            }
        }
        return diffedValues;
    }

    /**
     * Collects resource values, this method calls recursively. Because group
     * property has sub-property, other type of component value method will not
     * be called.
     * 
     * @param argKeys
     *            key to collect current values
     * @param map
     *            current values
     */
    public void collectValues(List<String> argKeys, Map<String, String> map) {

        // The instanceof order matters: the font branch comes before the plain-button branch, so
        // font buttons are not read as colours, and group panels recurse before any value is
        // taken.
        for (String key : argKeys) {
            String value = null;

            // line below does NOT enforce type checking
            Component c = components.get(key);

            if (c instanceof JCheckBox) {
                value = String.valueOf(((JCheckBox) c).isSelected());

            } else if (c instanceof JSpinner) {
                value = ((JSpinner) c).getValue().toString();

            } else if (c instanceof JPanel) {
                // if c is a group
                List<String> keys = new ArrayList<String>();
                // The group key itself gets no entry; only its children's values are collected.
                String[] childKeys = ResourceManager.getInstance().getStringArray(key);
                for (int i = 0; i < childKeys.length; i++) {
                    keys.add(childKeys[i]);
                }
                collectValues(keys, map);
            } else if (c instanceof JComboBox) {
                String type = getType(key);
                // A combo box is only read when its key's type is "combobox", and it then reports
                // the selected item's key.
                if (type.equals("combobox")) {
                    value = ((ComboItem) ((JComboBox) c).getSelectedItem()).getKey();
                }
            } else if (c instanceof FontButton) {
                // Adds three part entries and leaves value null, so nothing is stored under the
                // font key itself.
                putFontParts(key, map, ((FontButton) c).getText());
            } else if (c instanceof JButton) {
                // colour
                Color col = c.getBackground();
                value = toHexColor(col);
                String hex = StringListUtil.toHexString(col.getAlpha());
                if (value == null || hex == null) {
                } else {
                    map.put(key, value);
                    map.put(ColorKeyUtil.getAlphaKey(key), hex);
                    continue;
                }
            } else if (c instanceof JTextComponent) {
                value = ((JTextComponent) c).getText();
            }
            // Store string(s) to current value
            if (null != value) {
                // Widgets that gave no value, such as unknown widget types or unmatched combo
                // types, leave no entry.
                map.put(key, value);
            }
        }
    }

    /**
     * Get the hex string from a color
     * 
     * @param color
     *            the color which we want to hex string
     * @return the hex string of color
     */
    public static String toHexColor(Color color) {
        // Alpha is left out; collectValues stores it under a separate key.
        return "#" + ColorUtil.toHex(color.getRed()) + ColorUtil.toHex(color.getGreen()) + ColorUtil.toHex(color.getBlue());
    }

    /**
     * For a combo box, fills an array with as many slots as key + ".selected" lists. Index 0
     * copies the stored default array, an index inside the child-key range copies the resolved
     * values of that child's key list, and any other index gives empty strings. A non-combo widget
     * gives null. Arrays copied in must fit the slot count.
     */
    protected String[] getSelectedValues(String key) {
        String[] results = null;

        // line below does NOT enforce type checking
        Component c = components.get(key);

        if (c instanceof JComboBox) {
            String[] selectedKeys = ResourceManager.getInstance().getStringArray(key + ".selected");
            results = new String[selectedKeys.length];

            int index = ((JComboBox) c).getSelectedIndex();
            String[] childKeys = ResourceManager.getInstance().getStringArray(key);

            if (index == 0) {
                // use default value that has been stored when panel is created
                Object[] obj = (Object[]) defaultValues.get(key);
                for (int i = 0; i < obj.length; i++) {
                    results[i] = (String) obj[i];
                }

            } else if (index > 0 && index < childKeys.length) {
                // use selected value and store into results array
                String values[] = ResourceManager.getInstance().getStringArray(childKeys[index]);
                for (int i = 0; i < values.length; i++) {
                    results[i] = ResourceManager.getInstance().getValue(values[i]);
                }

            } else {
                // if index is out of range for some reason, set as empty
                for (int i = 0; i < selectedKeys.length; i++) {
                    results[i] = "";
                }

            }
        }
        return results;
    }

    public void actionPerformed(ActionEvent ae) {

        // Opens the colour chooser on the button's current background; a result other than 1
        // returns and leaves the button unchanged.
        if (ae.getActionCommand().equals("color")) {
            Color original = null;
            if (ae.getSource() instanceof Component) {
                original = ((Component) ae.getSource()).getBackground();
            }
            ColorChooserDialog dialog = ColorChooserDialog.create(original, ResourceBundleHolder.getMainFrame(), ColorDialogOptions.DEFAULT);
            dialog.show();

            if (dialog.getResult() != 1) {
                return;
            }

            ColorValue c = dialog.getSelectedColor();

            JButton button2 = (JButton) ae.getSource();
            // The chosen ColorValue must be an AlphaColor for this cast; the button is opaque only
            // when alpha is 255 or more.
            button2.setOpaque(((AlphaColor) (Object) c).getAlpha() >= 255);
            ButtonColorUpdater helper = new ButtonColorUpdater(button2);
            helper.applyColor(c);

        } else if (ae.getActionCommand().equals("font")) {
            // Prepares the shared font dialog with the application's default font and clears its
            // target before loading the button's current font.
            FontDialog.prepare(AppContext.instance.getConfig().getDefaultFont());
            FontDialog fdialog = FontDialog.getInstance();
            FontSettings state = fdialog.getSettings();
            state.setTarget(null);

            String fontValue = ((FontButton) ae.getSource()).getText();

            // Splits "N,S,12" at the first two commas into name, style and size; a size that is
            // not numeric makes Integer.parseInt throw.
            int index = fontValue.indexOf(",");
            String fontName = fontValue.substring(0, index);
            fontValue = fontValue.substring(index + 1);
            index = fontValue.indexOf(",");
            String fontStyle = fontValue.substring(0, index);
            String fontSize = fontValue.substring(index + 1);

            fdialog.reset();
            // The name, style and size flags are turned off while the dialog is loaded, and turned
            // back on at each exit after the dialog is shown.
            disableFontFlags(state);
            state.setFontName(fontName);
            state.setFontStyle(fontStyle);
            state.setFontSize(Integer.parseInt(fontSize));

            FontSpec curFont = new FontSpec(fontName, fontStyle, Integer.parseInt(fontSize));
            state.setFont(FontUtil.toFont(curFont));
            state.setBold(curFont.isBold());
            state.setItalic(curFont.isItalic());

            int okcancel = fdialog.showDialog(ResourceBundleHolder.getMessages().getString("tell_font_size_error.message"));

            // Cancelling or closing the dialog leaves the button text as it was.
            if (okcancel == fdialog.getCancelValue() || okcancel == fdialog.getClosedValue()) {
                enableFontFlags(state);
                return;
            }

            FontSpec font = FontUtil.getSelectedFont(fdialog);

            enableFontFlags(state);

            if (font == null) {
                return;
            }
            // Writes the new font back as "name,style,size" text, which collectValues later splits
            // into parts.
            fontValue = FontUtil.getFontName(FontUtil.toFont(font)) + "," + font.getStyle() + "," + String.valueOf(font.getSize());

            ((JButton) ae.getSource()).setText(fontValue);
        }
    }

    /**
     * Re-enables the font flags of the view state used in the font dialog
     * 
     * @param state
     *            the view state of the font dialog
     */
    private void enableFontFlags(FontSettings state) {
        state.setFontNameEnabled(true);
        state.setFontStyleEnabled(true);
        state.setFontSizeEnabled(true);
    }

    private void disableFontFlags(FontSettings state) {
        state.setFontNameEnabled(false);
        state.setFontStyleEnabled(false);
        state.setFontSizeEnabled(false);
    }

    public void reset() {
        // Rebuilding throws away unsaved edits and rereads every value from the diagram and the
        // resources.
        this.buildPanel();
    }

    /**
     * 
     * Load values into property map
     * 
     * @param keys
     *            Keys to be loaded
     */
    public void loadValues(List<String> keys) {
        // Reads each key under a summary prefix, using "basic" when there is no current summary,
        // so key "k" is read as "basic.k". Only the widgets are set; savedValues is left as it is,
        // so getChangedValues then reports loaded values that differ from the saved ones.
        String summary = ResourceManager.getInstance().getCurrentSummary();
        if (summary == null) {
            summary = "basic";
        }

        for (String key : keys) {
            String localKey = summary + "." + key;
            // line below does NOT enforce type checking
            Component c = components.get(key);
            if (c instanceof JCheckBox) {
                ((JCheckBox) c).setSelected(ResourceManager.getInstance().getBoolean(localKey));

            } else if (c instanceof JSpinner) {
                // The spinner's number type comes from the unprefixed key's ".value" resource,
                // while the value itself comes from the prefixed key.
                String modelValueType = ResourceManager.getInstance().getValue(key + ".value");
                if (modelValueType.equals("int")) {
                    ((JSpinner) c).setValue(Integer.valueOf(String.valueOf(ResourceManager.getInstance().getInt(localKey))));
                } else if (modelValueType.equals("double")) {
                    ((JSpinner) c).setValue(Double.valueOf(String.valueOf(ResourceManager.getInstance().getDouble(localKey))));
                }
            } else if (c instanceof JPanel) {
                List<String> newKeys = new ArrayList<String>();
                String[] newChildKeys = ResourceManager.getInstance().getStringArray(key);
                for (int i = 0; i < newChildKeys.length; i++) {
                    newKeys.add(newChildKeys[i]);
                }
                loadValues(newKeys);
            } else if (c instanceof JComboBox) {
                JComboBox combo = (JComboBox) c;
                // Selects the item whose key equals the prefixed default; if several match, the
                // last one stays selected.
                for (int count = 0; count < combo.getItemCount(); count++) {
                    ComboItem item = (ComboItem) combo.getItemAt(count);
                    if (ResourceManager.getInstance().getDefaultValue(localKey).equals(item.getKey())) {
                        ((JComboBox) c).setSelectedItem(item);
                    }
                }
            }

            else if ((Object) c instanceof net.dalvavo.jomt.jview.ButtonGroupPanel) {
                // Walks the group's buttons in enumeration order, in step with the child keys, and
                // selects the first button whose child value equals the prefixed default.
                // getValueString also records each child checked as a saved value.
                int count;
                String[] orderedKeys = getChildKeys(key);
                net.dalvavo.jomt.jview.ButtonGroupPanel group = (net.dalvavo.jomt.jview.ButtonGroupPanel) (Object) c;
                Enumeration en = group.getButtonGroup().getElements();
                outerloop: for (count = 0; count < orderedKeys.length; count++) {
                    AbstractButton temp = (AbstractButton) en.nextElement();
                    if (ResourceManager.getInstance().getDefaultValue(localKey).equals(getValueString(orderedKeys[count]))) {
                        temp.setSelected(true);
                        break outerloop;
                    }
                }
            } else if (c instanceof net.dalvavo.jomt.jview.FontButton) {
                // Font parts are read under summary-prefixed topic.font keys built from the
                // last-dot suffix of the prefixed key, and then joined into the "name,style,size"
                // text.
                String bareKey = localKey.substring(localKey.lastIndexOf("."));

                String fontName = summary + "." + TOPIC_FONT_NAME_KEY + bareKey;
                String fontStyle = summary + "." + TOPIC_FONT_STYLE_KEY + bareKey;
                String fontSize = summary + "." + TOPIC_FONT_SIZE_KEY + bareKey;

                String fontNameValue = ResourceManager.getInstance().getStoredValue(fontName);
                String fontStyleValue = ResourceManager.getInstance().getStoredValue(fontStyle);
                String fontSizeValue = ResourceManager.getInstance().getStoredValue(fontSize);

                String fontValue = fontNameValue + "," + fontStyleValue + "," + fontSizeValue;
                ((FontButton) c).setText(fontValue);
            } else if (c instanceof JButton) {
                // Same opacity rule as when the colour row is built: only alpha 255 makes the
                // button opaque.
                Color col = ResourceManager.getInstance().getColor(localKey).toColor();
                c.setBackground(col);

                ((JButton) c).setOpaque(col == null || 255 <= col.getAlpha());

            } else if (c instanceof JTextField) {
                // A "workdir" field shows the current work directory instead of a resource value.
                String type = getType(localKey);
                if ("workdir".equals(type)) {
                    String workDir = ResourceBundleHolder.getWorkDirectory();
                    ((JTextField) c).setText(workDir);
                    continue;
                } else {
                    String value = ResourceManager.getInstance().getValue(localKey);
                    ((JTextField) c).setText(value);
                }
            }
        }
    }
}

/*
 * Builds a Swing settings form from a list of setting keys and reads the edited values back.
 * buildForm empties the shared maps, then addEntry looks up each key's type in
 * AppSettings.settings, adds one widget per key and descends into group keys. The widgets go into
 * fieldComponents, and the read* helpers record each value they load into currentValues.
 * collectValues and getChangedValues later read the widgets back and compare them with that
 * baseline. actionPerformed handles the directory chooser, colour presets, the colour and font
 * dialogs and dependent checkboxes. loadValues and loadGroupValues refill existing widgets, so
 * they only work after buildForm has run.
 */
package net.dalvavo.jomt.jview;

import app.AlphaFillStyle;
import app.ui.property.AppSettings;
import app.ColorApplier;
import app.menu.handlers.ColorChooserDialog;
import app.ComponentUtil;
import app.ui.property.IconCache;
import app.mindmap.ui.LookAndFeelUtil;
import app.ui.property.Resources;
import app.ui.property.StringLists;
import app.TextFieldUtil;

import com.google.common.base.Strings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.text.JTextComponent;

import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.widget.FileChooserWidget;
import net.dalvavo.golf.widget.FillStyle;
import net.dalvavo.jomt.jutil.FontSpec;
import net.dalvavo.jomt.jutil.FontUtil;
import net.dalvavo.jomt.jutil.HyperlinkBinder;
import net.dalvavo.jomt.jutil.NameUtil;
import net.dalvavo.jomt.jutil.PasswordCodec;
import net.dalvavo.jomt.jutil.WidgetFactory;
import net.dalvavo.jomt.jview.swing.ColorButton;

/**
 * Defines a panel, which have specified components.
 *
 */
public class SettingsPanel extends AbstractOptionsPanel implements ActionListener {
	
	private static final long serialVersionUID = -8914867272961175900L;
	/**
	 * One bevel-plus-line border shared by all colour buttons of every instance, created on first
	 * use by getCompoundBorder.
	 */
	static private Border compoundBorder;
	
    /**
     * Top-level keys to show, set through setItemKeys; must be set before buildForm, whose
     * for-each loop would throw on null.
     */
    protected List<String> itemKeys;
	/**
	 * Widget holding each key's value. A radio key maps to a RadioGroup stored through the raw
	 * map, and a label row maps to its JLabel, so readers check the type of each entry before
	 * using it.
	 */
	protected Map<String, JComponent> fieldComponents; //key | component
	/**
	 * Per-key string arrays that collectValues and getSelectedCustomValues read by position, in
	 * step with the key's ".customed" list.
	 */
	protected Map<String, String[]> customOptions; //key | customOptions
	/**
	 * Baseline filled by the read* helpers while widgets are built; getChangedValues reports only
	 * keys whose collected value does not equal the entry here.
	 */
	protected Map<String, Object> currentValues;
	/**
	 * The single directory field; if more than one workdir item is built, the last one replaces
	 * the earlier reference.
	 */
	private JTextField workdirField;
	
	private final double POINTS_PER_INCH = 72.0;
	private final double MM_PER_INCH = 25.4;
	/**
	 * Equals POINTS_PER_INCH / MM_PER_INCH, i.e. 72 / 25.4; for example 210 mm * 2.8346 gives
	 * about 595.3 points.
	 */
	protected final double POINTS_PER_MM = 2.834645669291339;

    /**
     * Values for sizeMode; only SIZE_MODE_FIXED changes behaviour, adding the 1 to 1000 check in
     * addSizeGroup.
     */
    public static final int SIZE_MODE_DEFAULT = 0;
    public static final int SIZE_MODE_FIXED = 1;
    
	/**
	 * Unscaled pixels added to the left inset for each nested group label or description.
	 */
	private final int INDENT = 18;
	
    /**
     * Left at 0 (SIZE_MODE_DEFAULT) unless setSizeMode is called, and read while addSizeGroup
     * builds the form.
     */
    protected int sizeMode;
    
	/**
	 * Action commands matched in actionPerformed. Each family is passed to applyColorStyleTo,
	 * which maps both PRESET1 constants to the ".preset1" suffix, both PRESET2 constants to
	 * ".preset2" and both NO_COLOR constants to ".no_color".
	 */
	protected final String NEW_ITEM_COLOR_PRESET1 = "new_item_color.style.preset1";
	protected final String NEW_ITEM_COLOR_PRESET2 = "new_item_color.style.preset2";
	protected final String NEW_ITEM_COLOR_NO_COLOR = "new_item_color.style.no_color";
	protected final String STEREOTYPE_COLOR_PRESET1 = "stereotype.style.preset1";
	protected final String STEREOTYPE_COLOR_PRESET2 = "stereotype.style.preset2";
	protected final String STEREOTYPE_COLOR_NO_COLOR = "stereotype.style.no_color";

	/**
	 * One listener instance shared by every text field this panel creates.
	 */
	protected MouseListener mouseHandler = new CellEditorMouseListener();

	public void setItemKeys(List<String> itemKeys) {
		this.itemKeys = itemKeys;
	}
	
	/**
	 * Constructs a preference form.
	 */
	public void buildForm() {
		// Drops the widgets of a previous build so a rebuild does not show each row twice.
		removeAll();
		// The maps are emptied rather than kept so entries from a previous build cannot leak into
		// collectValues or the change baseline.
		if (this.customOptions == null) {
			this.customOptions = new HashMap<>();
		} else {
			this.customOptions.clear();
		}
		if (this.fieldComponents == null) {
			this.fieldComponents = new HashMap<>();
		} else {
			this.fieldComponents.clear();
		}
		if (this.currentValues == null) {
			this.currentValues = new HashMap<>();
		} else {
			this.currentValues.clear();
		}

		// addSizeGroup casts the layout it receives to FormLayout, so the layout handed down must
		// be one.
		FormLayout layout = new FormLayout();
		this.setLayout(layout);
		// This single constraints object is passed to every add method and changed by them, so
		// gridwidth and insets carry from one entry to the next.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 0.0;
		
		for (String item: itemKeys) {
			addEntry(layout, constraints, item);
		}
	}

	/**
	 * Add a component to SettingsPanel for each type.
	 * @param layout
	 * @param constraints
	 * @param itemKey
	 */
	protected void addEntry(GridBagLayout layout, GridBagConstraints constraints, String itemKey) {
		// Stores a default first so the type and value reads below find a property.
		if (AppSettings.settings.getProperty(itemKey) == null) {
            AppSettings.settings.setDefault(itemKey);
        }
		String type = getType(itemKey);
         
		
        // A group's caption is shown only when translate returns something other than the key
        // itself, i.e. a translation exists.
        if (type.equals("group")) {
			int required = 0;
			if (!translate(itemKey).equals(itemKey)) {
				required = 1;
			}
			String description = getDescription(itemKey);
			// addIndent replaces the insets with a new object instead of changing this one, so
			// oldInsets still holds the outer indent and can be restored at the end of the group.
			Insets oldInsets = constraints.insets;
			// Each caption line added here widens the left inset for everything after it, so a
			// group with both a caption and a description indents its members twice.
			if (required != 0) {
                addLabel(layout, constraints, itemKey);
				addIndent(constraints);
			}
			if (description != null) {
                addLabel(layout, constraints, description);
				addIndent(constraints);
			}
			// Members are built recursively with the indented insets, so a nested group indents
			// further.
			String[] members = getStringArray(itemKey);
			for (String member : members) {
				addEntry(layout, constraints, member);
			}
			constraints.insets = oldInsets;

			
			
			// A mode such as "required_number_of_checks_1" gives a minimum of 1. A suffix that is
			// not a number makes Integer.valueOf throw NumberFormatException.
			String groupOption = AppSettings.settings.getGroupMode(itemKey);
			String REQUIRED_NUMBER_OF_CHECKS = "required_number_of_checks_";
			if (groupOption.startsWith(REQUIRED_NUMBER_OF_CHECKS)) {
				List<JCheckBox> checks = new ArrayList<JCheckBox>();
				// Runs after the members were added, so fieldComponents already holds them. Only
				// direct members that are checkboxes are counted; nested group members are not.
				for (String member : members) {
					JComponent component = fieldComponents.get(member);
					if (component instanceof JCheckBox) {
						JCheckBox checkBox = (JCheckBox) component;
						checks.add(checkBox);
					}
				}
				int min
						= Integer.valueOf(groupOption.substring(REQUIRED_NUMBER_OF_CHECKS.length()));
				// One listener shared by every checkbox in the group, told the group key and the
				// minimum.
				MinimumCheckBoxListener listener = new MinimumCheckBoxListener(checks, min, itemKey);
				for (JCheckBox box: checks) {
					box.addActionListener(listener);
				}
			}
		
        // "boolean"...  
        } else if (type.equals("boolean")) {
            addCheckBox(layout, constraints, itemKey);
        // "color"...
        } else if (type.equals("color")) {
        	addColorButton(layout, constraints, itemKey);
        // "text"...
        } else if (type.equals("text")) {
            addTextField(layout, constraints, itemKey);
        // "int"...
        } else if (type.equals("int")) {
            addIntField(layout, constraints, itemKey);
        // "double"...
        } else if (type.equals("double")) {
            addDoubleField(layout, constraints, itemKey);
        // "combo"...
        } else if (type.equals("combobox")) {
            addComboBox(layout, constraints, itemKey);
        // "option"...
        } else if (type.equals("option")) {
            addRadioGroup(layout, constraints, itemKey);
        // "style_button"...
        } else if (type.equals("style_button")) {
        	addStyleButton(layout, constraints, itemKey);
        // "workdir"...
        } else if (type.equals("workdir")) {
            addWorkdirField(layout, constraints, itemKey);
        // "customedLabel"...
        } else if (type.equals("customedLabel")) {
        	addSizeGroup(layout, constraints, itemKey);
        } else if (type.equals("password")) {
        	addPasswordField(layout, constraints, itemKey);
        // "Label"...
        } else if (type.equals("label")) {
            addLabel(layout, constraints, itemKey);
        // "Font"
		} else if (type.equals("font")) {
			addFontButton(layout, constraints, itemKey);
			// "Slider"
        } else if (type.equals("slider")) {
            addSlider(layout, constraints, itemKey);
        }
	}

	private void addIndent(GridBagConstraints constraints) {
		// The indent is scaled through IconCache.scale; only the left side changes and the other
		// three insets are copied unchanged.
		int indent = INDENT;
		indent = IconCache.scale(indent);
		int left = constraints.insets.left;
		left += indent;

		constraints.insets = new Insets(
				constraints.insets.top,
				left,
				constraints.insets.bottom,
				constraints.insets.right);
	}

	private void addLabel(
			GridBagLayout layout,
			GridBagConstraints constraints,
			String itemKey) {
		// Takes a full row. When called for a group description, the description text itself is
		// translated and used as the map key.
		JLabel label = new JLabel(translate(itemKey));
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(label, constraints);
		add(label);
		// Registered so the key has an entry, but a JLabel matches no branch in collectValues and
		// yields no value.
		fieldComponents.put(itemKey, label);
	}

	protected String getType(String itemKey) {
		return AppSettings.settings.getType(itemKey);
	}

	protected void addCheckBox(GridBagLayout layout, GridBagConstraints constraints, String itemKey) {
		// readBoolean also records the initial state as the baseline for change detection.
		JCheckBox check = new JCheckBox(translate(itemKey), readBoolean(itemKey));
		check.setName(itemKey);
		// Must run before the checkbox is added, since it may disable it and wire it to its
		// controlling checkbox.
		bindDependency(check, itemKey);

		// The wrapper is what gets laid out, but the bare checkbox is what is stored, so
		// collectValues sees a JCheckBox.
		JComponent panel = wrapWithIcon((JComponent) check, itemKey);
		
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(panel, constraints);
		add(panel);
		fieldComponents.put(itemKey, check);
	}

	private void addTextField(GridBagLayout layout, GridBagConstraints constraints, String itemKey) {
		// addCaptionLabel returns the bare label only when no icon was attached; with an icon the
		// indent is put on the icon label instead.
		JComponent component = addCaptionLabel(layout, constraints, itemKey);
		if (component instanceof JLabel) {
			JLabel dummy = (JLabel) component;
			dummy.setBorder(BorderFactory.createEmptyBorder(0, getLabelIndent(), 0, 0));
		}
		// Fifteen columns; the caption took the RELATIVE cell, so REMAINDER makes this field end
		// the row.
		JTextField textField = new JTextField(15);
		
		textField.addMouseListener(mouseHandler);
		textField.setText(readString(itemKey));
		// A key with ".readonly" set is shown but cannot be edited, and loadComponentValues skips
		// it when refilling.
		textField.setEditable(!isReadOnly(itemKey));
		textField.setName(itemKey);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(textField, constraints);
		add(textField);
		fieldComponents.put(itemKey, textField);
	}

	private boolean isReadOnly(String itemKey) {
		return AppSettings.settings.getBoolean(itemKey + ".readonly");
	}
	
	private void addPasswordField(GridBagLayout layout, GridBagConstraints constraints, String itemKey) {
		JComponent component = addCaptionLabel(layout, constraints, itemKey);
		if (component instanceof JLabel) {
			JLabel dummy = (JLabel) component;
			dummy.setBorder(BorderFactory.createEmptyBorder(0, getLabelIndent(), 0, 0));
		}
		JPasswordField passwordField = new JPasswordField();
		// readPassword records the decoded text as the baseline; collectValues returns the value
		// passed through PasswordCodec.encode.
		passwordField.setText(readPassword(itemKey));
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(passwordField, constraints);
		add(passwordField);
		fieldComponents.put(itemKey, passwordField);
	}

	protected void addComboBox(GridBagLayout layout, GridBagConstraints constraints, String itemKey) {
		JComponent component = addCaptionLabel(layout, constraints, itemKey);

		if (component instanceof JLabel) {
			JLabel dummy = (JLabel) component;
			dummy.setBorder(BorderFactory.createEmptyBorder(0, getLabelIndent(), 0, 0));
		}
		
		JComboBox<OptionItem> comboBox = new JComboBox<OptionItem>();
		
		// The item key lists option keys; each option's value is that key's setting, and its
		// display text is the setting under "<option>.label".
		String[] options = getStringArray(itemKey);
		OptionItem selectedItem = null;
		for (int i = 0; i < options.length; i++) {
			OptionItem option = new OptionItem(
					readString(options[i]), readString(options[i] + ".label"));
			comboBox.addItem(option);
			// Selects the option whose value equals "<itemKey>.selected". readString also records
			// that selection under the same suffixed key that collectValues writes, so an
			// unchanged choice counts as unchanged. If nothing matches, JComboBox keeps the first
			// added item selected.
			if (readString(itemKey + ".selected").equals(readString(options[i]))) {
				selectedItem = option;
				comboBox.setSelectedItem(selectedItem);
			}
		}
		
		// Null when no option has a tooltip, in which case the default renderer is kept.
		final String[] tooltips = collectTooltips(options);
		if (tooltips != null) {
			comboBox.setRenderer(new BasicComboBoxRenderer() {
				private static final long serialVersionUID = -7607942326119870153L;

				// Copies the list's colours and font by hand because this renderer replaces the
				// default one. It also points the list's tooltip at the highlighted row's text,
				// skipping index -1, which is the closed box's own display.
				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index,
						boolean isSelected, boolean cellHasFocus) {
					if (isSelected) {
						setBackground(list.getSelectionBackground());
						setForeground(list.getSelectionForeground());
						if (index > -1) {
							list.setToolTipText(tooltips[index]);
						}
					} else {
						setBackground(list.getBackground());
						setForeground(list.getForeground());
					}
					setFont(list.getFont());
					setText((value == null) ? "" : value.toString());
					return this;
				}
			});
		}

		// Widens the preferred size by 10 pixels beyond what the items need.
		Dimension size = comboBox.getPreferredSize();
		size.width += 10;
		comboBox.setPreferredSize(size);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(comboBox, constraints);
		add(comboBox);
		comboBox.updateUI();
		fieldComponents.put(itemKey, comboBox);
	}

	/**
	 * Returns one tooltip per key, entries possibly null or empty, or null when none is non-empty;
	 * for example [null, "", "x"] is returned while [null, ""] gives null.
	 */
	private String[] collectTooltips(String[] keys) {
		boolean foundAnyTooltip = false;
		String[] tooltips = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			String tooltip = AppSettings.settings.getStringValue(keys[i] + ".tooltip");
			tooltips[i] = tooltip;
			foundAnyTooltip |= tooltip != null && !tooltip.equals("");
		}
		return foundAnyTooltip ? tooltips : null;
	}

	private void addRadioGroup(GridBagLayout layout, GridBagConstraints constraints, String itemKey) {
		RadioGroup group = new RadioGroup();
		// A single column with as many rows as there are options.
		JPanel radioPanel = new JPanel(new GridLayout(0, 1));
		
		String[] options = getStringArray(itemKey);
		for (int i = 0; i < options.length; i++) {
			OptionItem option = new OptionItem(
					readString(options[i]), readString(options[i] + ".label"));
			JRadioButton radioButton = new JRadioButton(option.getLabel());
			group.add(radioButton);
			radioPanel.add(radioButton);
			
			// The button whose option value equals "<itemKey>.selected" starts selected; if none
			// matches, no button is selected.
			if (readString(itemKey + ".selected").equals(option.getKey())) {
				radioButton.setSelected(true);
			}
		}
		
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(radioPanel, constraints);
		add(radioPanel);
		radioPanel.updateUI();
		// the radio group is not a component, so it is stored through the raw map
		((Map) fieldComponents).put(itemKey, group);
	}

	private void addStyleButton(GridBagLayout layout, GridBagConstraints constraints, String itemKey) {
        // The action command is the item key, so a style key equal to one of the preset constants
        // triggers applyColorStyle in actionPerformed. The button is not registered in
        // fieldComponents and yields no value.
        JButton button = new JButton(translate(itemKey));
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setActionCommand(itemKey);
        button.addActionListener(this);
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(button, BorderLayout.CENTER);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(buttonPanel, constraints);
		add(buttonPanel);
		buttonPanel.updateUI();
	}

	/**
	 * Adds a combination of text field and open button to
	 * set the base directory of data output.
	 */
	private void addWorkdirField(GridBagLayout layout, GridBagConstraints constraints, String itemKey) {
		JComponent component = addCaptionLabel(layout, constraints, itemKey);
		if (component instanceof JLabel) {
			JLabel dummy = (JLabel) component;
			dummy.setBorder(BorderFactory.createEmptyBorder(0, getLabelIndent(), 0, 0));
		}
		// Disabled so only the open button can change the path. It starts from
		// HyperlinkBinder.getDefaultPath(), while loadComponentValues later fills it from
		// Resources.getWorkdir().
		this.workdirField = new JTextField(30);
		this.workdirField.setEnabled(false);
		this.workdirField.setText(HyperlinkBinder.getDefaultPath());

		JButton openButton = new JButton();
        openButton.setIcon(NameUtil.loadIcon("open.png"));
        openButton.setMargin(new Insets(0, 0, 0, 0));
        // "iconbutton" is the command actionPerformed uses to open the directory chooser.
        openButton.setActionCommand("iconbutton");
        openButton.addActionListener(this);
        JPanel dirPanel = new JPanel(new BorderLayout());
        dirPanel.add(workdirField, BorderLayout.CENTER);
        dirPanel.add(openButton, BorderLayout.EAST);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(dirPanel, constraints);
		add(dirPanel);
		dirPanel.updateUI();
		
		fieldComponents.put(itemKey, workdirField);
	}
	
	/**
	 * Places the caption in the RELATIVE (next-to-last) cell, so the caller's widget added with
	 * REMAINDER finishes the row. Returns whatever was added, either the label or its icon
	 * wrapper.
	 */
	protected JComponent addCaptionLabel(GridBagLayout layout, GridBagConstraints constraints, String itemKey) {
		JLabel lbl = new JLabel(translate(itemKey));
		lbl.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 5));
		JComponent compo = wrapWithIcon(lbl, itemKey);
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		layout.setConstraints(compo, constraints);
		add(compo);
		return compo;
	}

	/**
	 * Checks the flag suffixes in a fixed order and uses the first that is true. Each check goes
	 * through readBoolean, so every flag tested is also recorded in currentValues. With no flag
	 * and no ".icon" setting, the label is returned unwrapped.
	 */
	private JComponent wrapWithIcon(JComponent label, String itemKey) {
		JComponent panel = new JPanel(new BorderLayout());
		
		JLabel iconLabel = null;
		
		if (readBoolean(itemKey + ".project")) {
			// Only the tooltip differs with the project type; both branches use the same icon.
			if (Resources.getProjectType().equals("T") || Resources.getProjectType().equals("J")) {
				iconLabel = new JLabel(NameUtil.loadIcon("prjMng.png"));
				iconLabel.setToolTipText(translate("system_properties.project_think"));
				panel.add(iconLabel, BorderLayout.WEST);
			} else {
				iconLabel = new JLabel(NameUtil.loadIcon("prjMng.png"));
				iconLabel.setToolTipText(translate("system_properties.project"));
				panel.add(iconLabel, BorderLayout.WEST);
			}
		} else if (readBoolean(itemKey + ".class_dgm")) {
			iconLabel = new JLabel(NameUtil.loadIcon("ClassDiagram.png"));
			iconLabel.setToolTipText(translate("system_properties.class_dgm"));
			panel.add(iconLabel, BorderLayout.WEST);
		} else if (readBoolean(itemKey + ".uml_dgm")) {
			iconLabel = new JLabel(NameUtil.loadIcon("ClassDiagram.png"));
			iconLabel.setToolTipText(translate("system_properties.uml"));
			panel.add(iconLabel, BorderLayout.WEST);
		} else if (readBoolean(itemKey + ".dfd")) {
			iconLabel = new JLabel(NameUtil.loadIcon("DataFlowDgm.png"));
			iconLabel.setToolTipText(translate("system_properties.dfd"));
			panel.add(iconLabel, BorderLayout.WEST);
		} else if (readBoolean(itemKey + ".er_dgm")) {
			iconLabel = new JLabel(NameUtil.loadIcon("ERDiagram.png"));
			iconLabel.setToolTipText(translate("system_properties.er_dgm"));
			panel.add(iconLabel, BorderLayout.WEST);
		} else if (readBoolean(itemKey + ".crud")) {
			iconLabel = new JLabel(NameUtil.loadIcon("CRUDDiagram.png"));
			iconLabel.setToolTipText(translate("system_properties.crud"));
			panel.add(iconLabel, BorderLayout.WEST);
		} else {
			iconLabel = createIconLabel(itemKey);
			if (iconLabel != null) {
				panel.add(iconLabel, BorderLayout.WEST);
			} else {
				return label;
			}
		}

		if (iconLabel != null) {
			iconLabel.setBorder(BorderFactory.createEmptyBorder(0, getLabelIndent(), 0, 0));
		}
		panel.add(label, BorderLayout.CENTER);
		return panel;
	}

	private JLabel createIconLabel(String itemKey) {
		JLabel iconLabel = null;
		
		// An empty default means a missing ".icon" or ".tooltip" is treated the same as an empty
		// one.
		String propertyValue = AppSettings.settings.getStringOrDefault(itemKey + ".icon", "");
		if (!Strings.isNullOrEmpty(propertyValue)) {
			iconLabel = new JLabel(NameUtil.loadIcon(propertyValue));
			
			propertyValue = AppSettings.settings.getStringOrDefault(itemKey + ".tooltip", "");
			if (!Strings.isNullOrEmpty(propertyValue)) {
				iconLabel.setToolTipText(propertyValue);
			}
		}
		
		return iconLabel;
	}

	/**
	 * Adds a JButton to set a color.
	 */
	private void addColorButton(GridBagLayout layout, GridBagConstraints constraints, String itemKey) {
		JComponent component = addCaptionLabel(layout, constraints, itemKey);
		if (component instanceof JLabel) {
			JLabel dummy = (JLabel) component;
			dummy.setBorder(BorderFactory.createEmptyBorder(0, getLabelIndent(), 0, 0));
		}
		// With no stored fill style the button keeps its default background and alpha stays 255.
		JButton button = new ColorButton();
		FillStyle fillStyle = readColor(itemKey);
		int alpha = 255;
		if (fillStyle != null) {
			Color color = fillStyle.getColor();
			button.setBackground(color);
			alpha = color.getAlpha();
		}
		
        button.setBorder(getCompoundBorder());
        button.addActionListener(this);
        button.setActionCommand("color");
        
        // The width stays 100 pixels while the height is scaled through IconCache.scale.
        button.setPreferredSize(new Dimension(100, IconCache.scale(15)));
        
        // The content area is filled unless a custom look and feel is active.
        button.setContentAreaFilled(!LookAndFeelUtil.isCustomLaf());
        // Opaque only for a missing style or a fully opaque colour, so a translucent colour lets
        // the parent show through; actionPerformed and loadComponentValues apply the same rule.
        button.setOpaque(fillStyle == null || alpha >= 255);
        button.setRolloverEnabled(false);
        
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(button, constraints);
		add(button);
		
		fieldComponents.put(itemKey, button);
	}

	private void addFontButton(GridBagLayout layout, GridBagConstraints constraints, String itemKey){
		JComponent component = addCaptionLabel(layout, constraints, itemKey);
		if (component instanceof JLabel) {
			JLabel dummy = (JLabel) component;
			dummy.setBorder(BorderFactory.createEmptyBorder(0, getLabelIndent(), 0, 0));
		}
		// The caption shows the current system font, not a value read for this key;
		// actionPerformed and loadComponentValues keep it in step.
		JButton button = new JButton(FontUtil.formatFont(FontUtil.getSystemFont()));
		button.addActionListener(this);
		button.setActionCommand("font");

		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(button, constraints);
		add(button);

		fieldComponents.put(itemKey, button);
	}

	private void addSlider(GridBagLayout layout, GridBagConstraints constraints, String itemKey) {
		JComponent component = addCaptionLabel(layout, constraints, itemKey);
		if (component instanceof JLabel) {
			JLabel dummy = (JLabel) component;
			dummy.setBorder(BorderFactory.createEmptyBorder(0, getLabelIndent(), 0, 0));
		}
		// The stored value is clamped into the range, e.g. min 0, max 100, stored 120 gives 100.
		// readInt records the unclamped value as the baseline.
		int value = readInt(itemKey);
		int min = AppSettings.settings.getIntValue(itemKey + ".min");
		int max = AppSettings.settings.getIntValue(itemKey + ".max");
		if (value < min) {
			value = min;
		} else if (value > max) {
			value = max;
		}
		JSlider slider = new JSlider(min, max, value);
		
		slider.putClientProperty("Slider.paintThumbArrowShape", Boolean.TRUE);
		// Major ticks come from "<itemKey>.span", and the thumb snaps to them.
		slider.setMajorTickSpacing(AppSettings.settings.getIntValue(itemKey + ".span"));
		slider.setSnapToTicks(true);

		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(slider, constraints);
		add(slider);
		
		fieldComponents.put(itemKey, slider);
	}

	protected static String getDescription(String itemKey) {
		// Reads "<itemKey>.description"; addEntry treats a null result as no description.
		String key = String.format("%s.description", itemKey);
        return AppSettings.settings.getString(key);
	}

	protected static String translate(String key) {
        return AppSettings.settings.translate(key);
	}
	
	/**
	 * Each read helper records what it loaded in currentValues, so reading a value also sets its
	 * baseline for getChangedValues.
	 */
	protected boolean readBoolean(String key) {
		boolean value = AppSettings.settings.getBoolean(key);
		currentValues.put(key, value);
		return value;
	}

	protected int readInt(String key) {
		int value = AppSettings.settings.getInt(key);
		// The value is recorded as an Integer, matching what the slider gives back.
		currentValues.put(key, value);
		return value;
	}
	
	protected String[] getStringArray(String key) {
		return AppSettings.settings.getStringArray(key);
	}

	/**
	 * Recorded as a String, so the baseline matches the text that collectValues reads from a text
	 * field.
	 */
	protected String readString(String key) {
		String value = AppSettings.settings.getStringValue(key);
		currentValues.put(key, value);
		return value;
	}

	protected String readPassword(String key) {
		String value = AppSettings.settings.getPassword(key);
		currentValues.put(key, value);
		return value;
	}

	protected FillStyle readColor(String key) {
        FillStyle fillStyle = AppSettings.settings.getFillStyle(key);
		currentValues.put(key, fillStyle);
		return fillStyle;
	}

	protected double readDouble(String key) {
        // Records the String form, e.g. 1.5 is stored as "1.5", so it compares equal to text read
        // back from a field.
        double value = AppSettings.settings.getDouble(key);
		currentValues.put(key, value + "");
		return value;
	}
	
	public Map<String, Object> getValues() {
        // Covers only the top-level keys; getChangedValues adds the direct members of groups
        // through collectGroupValues.
        List<String> tempItemKeys = itemKeys;
        return collectValues(tempItemKeys);
	}

	/**
	 * Reads each key's widget into a new map, choosing the branch from the widget's class. Some
	 * branches put only sub-keys such as ".width" or ".name" and leave value null, and some rename
	 * the key with a ".selected" suffix before the final put.
	 */
	private Map<String, Object> collectValues(List<String> keys) {
		Map<String, Object> values = new HashMap<>();
        for (String key : keys) {
            Object value = null;
			Component component = fieldComponents.get(key);
            if (component instanceof JCheckBox) {
            	JCheckBox check = (JCheckBox) component;
            	value = check.isSelected();
            } else if (component instanceof JComboBox){
                // The key gets the ".selected" suffix, so the chosen option's value is stored
                // under the same key addComboBox read the selection from.
                if (getType(key).equals("combobox")) {
                	JComboBox<?> comboBox = (JComboBox<?>)ComponentUtil.unwrap(component);
                	OptionItem option = OptionItem.class.cast(comboBox.getSelectedItem());
                	value = option.getKey();
                	key += ".selected";
                } else if (getType(key).equals("paperCombo")) {
                	JComboBox<?> comboBox = (JComboBox<?>)ComponentUtil.unwrap(component);
                	MediaSizeName paperName = MediaSizeName.class.cast(comboBox.getSelectedItem());
                	MediaSize paper = MediaSize.getMediaSizeForName(paperName);
            		// Converts the paper size from millimetres to points; 210 mm becomes about
            		// 595.3. Only ".width" and ".height" are stored, not the base key.
            		double width = POINTS_PER_MM * paper.getX(MediaSize.MM);
            		double height = POINTS_PER_MM * paper.getY(MediaSize.MM);
            		
            		values.put(key + ".width", Double.valueOf(width));
					values.put(key + ".height", Double.valueOf(height));
                } else {
                	// Pairs the keys listed under ".customed" with customOptions by position, then
                	// the ".selected" keys with getSelectedCustomValues; each customOptions array
                	// must be at least as long as its key list.
                	String[] customedKey = AppSettings.settings.getStringArray(key + ".customed");
                	String[] customedItem = customOptions.get(key);
                	for (int i = 0; i < customedKey.length; i++) {
    					values.put(customedKey[i], customedItem[i]);
    				}
                	customedKey = AppSettings.settings.getStringArray(key + ".selected");
                	customedItem = getSelectedCustomValues(key);
                	for (int i = 0; i < customedItem.length; i++) {
                		values.put(customedKey[i], customedItem[i]);
					}
                }
            } else if (component instanceof ColorButton) {
            	Color color = component.getBackground();
            	int alpha = color.getAlpha();
				// The alpha goes under ".alpha" in hex, e.g. 128 becomes "80" and 255 becomes
				// "ff"; the Color itself goes under the key.
				values.put(key + ".alpha", Integer.toHexString(alpha));
				value = color;
            } else if (component instanceof JButton) {
            	if (getType(key).equals("font")){
            		String fontLabel = ((JButton)component).getText();
					// The button caption is parsed back into name, style and size entries, and the
					// base key gets no value.
					FontSpec fontSpec = FontSpec.parse(fontLabel);
					values.put(key + ".name", fontSpec.getName());
					values.put(key + ".style", fontSpec.getStyle());
					values.put(key + ".size", fontSpec.getSize());

					value = null;
				} else {
					value = component.getBackground();
				}
            } else if (component instanceof JPasswordField) {
            	JPasswordField passwordField = (JPasswordField) component;
            	char[] pwd = passwordField.getPassword();
            	value = PasswordCodec.encode(new String(pwd));
            } else if (component instanceof JTextComponent) {
                value = ((JTextComponent) component).getText();
            } else if (component instanceof JSlider) {
                JSlider slider = (JSlider) component;
                value = slider.getValue();
            } else if ((Object) component instanceof RadioGroup){            	
            	if (getType(key).equals("option")) {
	            	RadioGroup radioGroup = (RadioGroup) (Object) component;

					// The value is the index of the first selected button as a string; with three
					// buttons and the second selected it is "1". If none is selected it equals the
					// button count.
					int selectedIndex = 0;
					Enumeration<AbstractButton> radios = radioGroup.getGroup().getElements();
					while (radios.hasMoreElements()) {
						AbstractButton radio = radios.nextElement();
						if (radio.isSelected()) {
							break;
						}
						selectedIndex++;
					}
					value = "" + selectedIndex;
					key += ".selected";
            	} else {
					RadioGroup radioGroup = (RadioGroup) (Object) component;

					int selectedIndex = 0;
					Enumeration<AbstractButton> radios = radioGroup.getGroup().getElements();
					while (radios.hasMoreElements()) {
						AbstractButton radio = radios.nextElement();
						if (radio.isSelected()) {
							break;
						}
						selectedIndex++;
					}
					value = "" + selectedIndex;
					// Keys listed under ".group" name further key lists whose spinner members are
					// stored too; a "cent" member is divided by 100, e.g. 250 becomes "2.5".
					String[] customedKey = AppSettings.settings.getStringArray(key + ".group");
					if (customedKey != null) {
						for (int i = 0; i < customedKey.length; i++) {
							String[] members = AppSettings.settings.getStringArray(customedKey[i]);
							if (members != null) {
								for (int j = 0; j < members.length; j++) {
									Object customedComponent = fieldComponents.get(members[j]);
									if (customedComponent instanceof JSpinner) {
										SpinnerModel spinModel = ((JSpinner)customedComponent).getModel();
										if (spinModel instanceof SpinnerNumberModel) {
											Number spinValue = ((SpinnerNumberModel)spinModel).getNumber();
											if ("cent".equals(getType(members[j]))) {
												double cent = spinValue.doubleValue() / 100;
												values.put(members[j], cent + "");
											} else {
												values.put(members[j], spinValue);
											}
										}
									}
								}
							}
						}
					}
				}
            } else if ((component == null) && getType(key).equals("marginTextGroup")) {
            	String[] customedKey = AppSettings.settings.getStringArray(key + ".group");
            	for (int i = 0; i < customedKey.length; i++) {
					JTextField field = (JTextField)fieldComponents.get(customedKey[i]);
					values.put(customedKey[i], field.getText());
				}
            }
            
			// Keys whose branch left value null appear only through the sub-keys put above.
			if (value != null) {
                values.put(key, value);
            }
        }
        return values;
	}

	public Map<String, Object> getValueCache() {
		// The live baseline map, not a copy.
		return currentValues;
	}
	
	/**
	 * Returns the values, which have been modified in this panel.
	 * @return the values which have been modified
	 */
	public Map<String, Object> getChangedValues() {
		// A key counts as changed when it has no baseline or when equals fails, so types must
		// match. A checkbox read as Boolean true and still ticked is omitted, and a slider's
		// Integer compares with readInt's Integer.
		Map<String, Object> values = getValues();
		for (String itemKey : itemKeys) {
			collectGroupValues(values, itemKey);
		}
		
		Map<String, Object> changedValues = new HashMap<>();
		Set<String> keys = values.keySet();
		for (String key : keys) {
			if (currentValues.get(key) != null && currentValues.get(key).equals(values.get(key))) {
				continue;
			}
			changedValues.put(key, values.get(key));
		}
		return changedValues;
	}

	private void collectGroupValues(Map<String, Object> values, String itemKey) {
		// Any key that has a string array, not only groups, has its listed keys collected; only
		// one level deep, so members of a nested group are not.
		String[] groupItemKeys = AppSettings.settings.getStringArray(itemKey);
		if (groupItemKeys == null) {
			return;
		}
		Map<String, Object> collected = collectValues(new ArrayList<String>(Arrays.asList(groupItemKeys)));
		Set<String> collectedKeys = collected.keySet();
		for (String collectedKey : collectedKeys) {
			values.put(collectedKey, collected.get(collectedKey));
		}
	}

	@Override
    public void actionPerformed(ActionEvent e) {
    	// The checks below are separate ifs, so one command could reach several of them;
    	// cancelling the chooser returns before the rest.
    	if (e.getActionCommand().equals("iconbutton")) {
			FileChooserWidget widget = openFileDialog();
	        widget.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	        if (!widget.isApproved()) {
				return;
			}
	        workdirField.setText(widget.getSelectedFile().getAbsolutePath());
		}
    	
    	// Buttons added by addStyleButton send their item key, which is matched against the preset
    	// commands here.
    	if (e.getActionCommand().equals(NEW_ITEM_COLOR_PRESET1)) {
			applyColorStyle(NEW_ITEM_COLOR_PRESET1);
    	} else if (e.getActionCommand().equals(NEW_ITEM_COLOR_PRESET2)) {
			applyColorStyle(NEW_ITEM_COLOR_PRESET2);
    	} else if (e.getActionCommand().equals(NEW_ITEM_COLOR_NO_COLOR)) {
			applyColorStyle(NEW_ITEM_COLOR_NO_COLOR);
    	} else if (e.getActionCommand().equals(STEREOTYPE_COLOR_PRESET1)) {
			applyColorStyle(STEREOTYPE_COLOR_PRESET1);
    	} else if (e.getActionCommand().equals(STEREOTYPE_COLOR_PRESET2)) {
			applyColorStyle(STEREOTYPE_COLOR_PRESET2);
    	} else if (e.getActionCommand().equals(STEREOTYPE_COLOR_NO_COLOR)) {
			applyColorStyle(STEREOTYPE_COLOR_NO_COLOR);
    	}
    	
		if (e.getActionCommand().equals("color")) {
			Color background = null;
			if (e.getSource() instanceof Component) {
				Component source = (Component) e.getSource();
				background = source.getBackground();
			}
			ColorChooserDialog dialog = ColorChooserDialog.create(background, Resources.getBundle(), AppSettings.settings);
			dialog.show();
			// A result other than 1 ends handling without changing the button.
			if (dialog.getResult() != 1) {
				return;
			}
			FillStyle fillStyle = dialog.getSelectedColor();
			JButton source = (JButton)e.getSource();
			// Same opacity rule as addColorButton: only a fully opaque choice keeps the button
			// opaque.
			source.setOpaque(((AlphaFillStyle) fillStyle).getAlpha() >= 255);
			ColorApplier applier = new ColorApplier(source);
			applier.apply(fillStyle);
		} else if (e.getActionCommand().contentEquals("font")){
			// Delegates choosing to the "SetSystemFont" action, then reads the system font back
			// for the caption.
			new DalvavoAction("SetSystemFont").actionPerformed(e);
			FontSpec font = FontUtil.getSystemFont();
			((JButton)e.getSource()).setText(FontUtil.formatFont(font));
		}
		
		// A key that is its own dependency has none. For the rest, when the event came from the
		// controlling checkbox (whose command bindDependency set to its key), the dependent
		// checkbox is enabled only while the control is ticked. Only top-level keys are scanned.
		for (String itemKey : itemKeys) {
			String dependentKey = getDependency(itemKey);
			if (itemKey.equals(dependentKey)) {
				continue;
			}
			if (!e.getActionCommand().equals(dependentKey)) {
				continue;
			}
			JCheckBox dependent = (JCheckBox) fieldComponents.get(itemKey);
			JCheckBox check = (JCheckBox) fieldComponents.get(dependentKey);
			dependent.setEnabled(check.isSelected());
		}
    }

	private FileChooserWidget openFileDialog() {
		// Starts in the path already shown when there is one, otherwise in Resources.getWorkdir().
		String workdir = Resources.getWorkdir();
		String currentText = workdirField.getText();
		if (!"".equals(currentText)) {
			workdir = currentText;
		}
		return WidgetFactory.getInstance().createFileChooser(workdir, "Open Dialog");
	}

	/**
	 * Raised bevel outside, plain black line inside.
	 */
	static private Border getCompoundBorder() {
		if (compoundBorder == null) {
	        Border line = BorderFactory.createLineBorder(Color.BLACK);
	        compoundBorder = BorderFactory.createCompoundBorder
	            (BorderFactory.createRaisedBevelBorder(), line);
		}
		return compoundBorder;
	}
	
	/**
	 * Fills the color style to the components specified in argument.
	 * @param style a color style
	 */
	public void applyColorStyle(String style) {
		applyColorStyleTo(style, itemKeys);
	}

	/**
	 * Only buttons are recoloured; the two UML keys are always set to white and
	 * "mindmap.edge.color" keys are left alone. Every other key reads "<key>" plus the suffix for
	 * the style, e.g. style NEW_ITEM_COLOR_PRESET2 on "x.color" reads "x.color.preset2". Opacity
	 * is not changed here.
	 */
	private void applyColorStyleTo(String style, List<String> keys) {
		for (String key : keys) {
			Component component = fieldComponents.get(key);
			if (!(component instanceof JButton)) {
				continue;
			}
			if (key.equals("uml.color.background") || key.equals("uml.color.knob")) {
				component.setBackground(Color.WHITE);
				continue;
			}
			if (key != null && key.startsWith("mindmap.edge.color")) {
				continue;
			}
			if (NEW_ITEM_COLOR_PRESET1.equals(style)) {
				component.setBackground(AppSettings.settings.getColorStyle(key + ".preset1").getColor());
				continue;
			}
			if (NEW_ITEM_COLOR_PRESET2.equals(style)) {
				component.setBackground(AppSettings.settings.getColorStyle(key + ".preset2").getColor());
				continue;
			}
			if (NEW_ITEM_COLOR_NO_COLOR.equals(style)) {
				component.setBackground(AppSettings.settings.getColorStyle(key + ".no_color").getColor());
				continue;
			}
			if (STEREOTYPE_COLOR_PRESET1.equals(style)) {
				component.setBackground(AppSettings.settings.getColorStyle(key + ".preset1").getColor());
				continue;
			}
			if (STEREOTYPE_COLOR_PRESET2.equals(style)) {
				component.setBackground(AppSettings.settings.getColorStyle(key + ".preset2").getColor());
				continue;
			}
			if (STEREOTYPE_COLOR_NO_COLOR.equals(style)) {
				component.setBackground(AppSettings.settings.getColorStyle(key + ".no_color").getColor());
			}
		}
	}
	
	/**
	 * Loads the values from system configuration properties to this panel for all keys.
	 */
	public void loadValues() {
		loadComponentValues(itemKeys);
	}
	
	/**
	 * Refills widgets already built by buildForm and leaves currentValues as recorded at build
	 * time, except that the radio branch re-records option values. Read-only keys are skipped.
	 */
	private void loadComponentValues(List<String> keys) {
		for (String itemKey : keys) {
			if (isReadOnly(itemKey)) {
				continue;
			}
			Component component = fieldComponents.get(itemKey);
			if (component instanceof JCheckBox) {
				JCheckBox check = (JCheckBox) component;
				check.setSelected(AppSettings.settings.getSelected(itemKey));
			} else if (component instanceof JComboBox) {
				JComboBox<?> comboBox = (JComboBox<?>) ComponentUtil.unwrap(component);
				for (int i = 0; i < comboBox.getItemCount(); i++) {
					// Every item is compared with the stored ".selected" value, and the matching
					// one is selected.
					OptionItem option = (OptionItem) comboBox.getItemAt(i);
					String value = AppSettings.settings.getOptionalString(itemKey + ".selected");
					if (value.equals(option.getKey())) {
						comboBox.setSelectedItem(option);
					}
				}
			} else if ((Object) component instanceof RadioGroup) {
				RadioGroup group = (RadioGroup) (Object) component;
				// Walks option keys and radio buttons in step, so the group's buttons must be in
				// option order; the first button whose option value matches is selected.
				String[] customedKey = getStringArray(itemKey);
				Enumeration<AbstractButton> radios = group.getGroup().getElements();
				for (int i = 0; i < customedKey.length; i++) {
					AbstractButton radio = radios.nextElement();
					String value = AppSettings.settings.getOptionalString(itemKey + ".selected");
					if (value.equals(readString(customedKey[i]))) {
						radio.setSelected(true);
						break;
					}
				}
			} else if (component instanceof JButton) {
				if (getType(itemKey).equals("font")) {
					// A font button is refreshed from the system font name, and the system font is
					// set again from that parsed name.
					String fontLabel = FontUtil.getSystemFontName();
					((JButton)component).setText(fontLabel);
					FontUtil.setSystemFont(FontSpec.parse(fontLabel));
				} else {
					FillStyle fillStyle = AppSettings.settings.getFillStyleValue(itemKey);
					// With no stored style the button is left as it is; otherwise the opacity rule
					// matches addColorButton.
					if (fillStyle != null) {
						Color color = fillStyle.getColor();
						component.setBackground(color);
						((JButton) component).setOpaque(color == null || 255 <= color.getAlpha());
					}
				}
			} else if (component instanceof JTextComponent) {
				if ("workdir".equals(getType(itemKey))) {
					((JTextComponent) component).setText(Resources.getWorkdir());
					continue;
				}
				((JTextComponent) component).setText(AppSettings.settings.getString(itemKey));
			} else if (component instanceof JSlider) {
				((JSlider) component).setValue(AppSettings.settings.getIntValue(itemKey));
			}
		}
	}
	
	/**
	 * Loads the values from system configuration properties to this panel
	 * for keys which have group property.
	 */
	public void loadGroupValues() {
		// Refills the direct members of any top-level key that lists keys; deeper levels are not
		// visited.
		for (String itemKey : itemKeys) {
			String[] keys = AppSettings.settings.getStringArray(itemKey);
			if (keys != null) {
				loadComponentValues(Arrays.asList(keys));
			}
		}
	}
	
	/**
	 * Removes all the components and reload.
	 */
	public void reset() {
		// A full rebuild, so unsaved edits are discarded and the baseline is read again.
		buildForm();
	}
	
	/**
	 * Returns the custom values for the item selected in the combo box of the given key.
	 * @param key
	 * @return the custom values for the selected item
	 */
	protected String[] getSelectedCustomValues(String key){
		// Returns null when the key has no combo box; otherwise an array sized by the ".selected"
		// key list.
		String[] customedItem = null;
		Component component = fieldComponents.get(key);
		if (component instanceof JComboBox) {
			String[] symbol = AppSettings.settings.getStringArray(key + ".selected");
			customedItem = new String[symbol.length];
			int selectedIndex = ((JComboBox<?>)ComponentUtil.unwrap(component)).getSelectedIndex();
			String[] symbols = AppSettings.settings.getStringArray(key);
			// Index 0 takes the customOptions entry. An index from 1 to symbols.length - 1 reads
			// the settings named under the chosen symbol. Anything else, such as -1 with no
			// selection, gives empty strings; e.g. index 2 reads the keys listed under symbols[2].
			if (selectedIndex == 0) {
				Object[] values = customOptions.get(key);
				for (int i = 0; i < values.length; i++) {
					customedItem[i] = (String)values[i];
				}
			} else if (selectedIndex > 0 && selectedIndex < symbols.length) {
				String[] keys = AppSettings.settings.getStringArray(symbols[selectedIndex]);
				for (int i = 0; i < keys.length; i++) {
					customedItem[i] = AppSettings.settings.getString(keys[i]);
				}				
			} else {
				for (int i = 0; i < symbol.length; i++) {
					customedItem[i] = "";
				}
			}
		}
		return customedItem;
	}
	
	public Map<String, String[]> getCustomOptions() {
		// The live map, not a copy.
		return customOptions;
	}
	
	/**
	 * One combo entry or radio choice: key is the stored value and label is the visible text.
	 * toString returns the label because combo renderers display value.toString().
	 */
	protected class OptionItem {
		private String key;
		private String label;

		protected OptionItem(String key, String label) {
			this.key = key;
			this.label = label;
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

	protected void bindDependency(JCheckBox check, String itemKey) {
        // The initial enabled state comes from the stored boolean of the controlling key, not from
        // its widget. That checkbox must already be in fieldComponents, so it has to be built
        // earlier in the key order.
        String key = getDependency(itemKey);
        if (itemKey.equals(key)) {
			return;
		}
		check.setEnabled(readBoolean(key));

		JCheckBox checkDependent = (JCheckBox) fieldComponents.get(key);
        // Its command becomes its own key so actionPerformed can find the dependents. Each
        // dependent registers this panel again, and a control with several dependents then calls
        // actionPerformed once per registration.
        checkDependent.setActionCommand(key);
        checkDependent.addActionListener(this);
		return;
	}

	protected static String getDependency(String key) {
        return AppSettings.settings.getDependency(key);
    }
    
    /**
	 * Adds a TextField which takes only int
     */
    private void addIntField(GridBagLayout layout, GridBagConstraints constraints, final String itemKey) {
		JComponent component = addCaptionLabel(layout, constraints, itemKey);
		if (component instanceof JLabel) {
			JLabel dummy = (JLabel) component;
			dummy.setBorder(BorderFactory.createEmptyBorder(0, getLabelIndent(), 0, 0));
		}
		JTextField textField = new JTextField(15);
		
		textField.addMouseListener(mouseHandler);
		textField.setText(readString(itemKey));
		textField.setName(itemKey);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(textField, constraints);
		add(textField);
		fieldComponents.put(itemKey, textField);
		
		textField.addFocusListener(new FocusListener() {
			private String lastValue;

			private boolean isValid(String value) {
				try {
					// Rejects text whose default-charset byte count differs from its length. Under
					// a multi-byte charset such as UTF-8 this blocks full-width digits, which
					// Integer.parseInt would otherwise accept, e.g. "１２" is 6 bytes but 2 chars.
					if (byteLength(value) != value.length()) {
						return false;
					}
					int number = Integer.parseInt(value);
					int max = AppSettings.settings.getIntValue(itemKey + ".max");
					int min = AppSettings.settings.getIntValue(itemKey + ".min");

					// A bound of -1 means no bound; with max 100 and min -1, "150" fails and "-5"
					// passes. Empty or non-numeric text fails through NumberFormatException.
					if ((max != -1) && (number > max)) {
						return false;
					}
					if ((min != -1) && (number < min)) {
						return false;
					}

					return true;
				} catch (NumberFormatException e) {
					return false;
				}
			}

			private int byteLength(String s) {
				if (s == null) {
					return -1;
				}
				try {
					byte[] bytes = s.getBytes();
					return bytes.length;
				} catch (Exception e) {
				}
				return -1;
			}

			@Override
			public void focusGained(FocusEvent e) {
				lastValue = ((JTextField)e.getComponent()).getText();
			}

			@Override
			public void focusLost(FocusEvent e) {
				JTextField field = (JTextField)e.getComponent();
				// Leaving the field for the restore-defaults button skips the check so the reset
				// is not undone.
				if (isOppositeRestoreButton(e)) {
					return;
				}
				if (isValid(field.getText())) {
					return;
				}

				// A per-key ".message" key is used when present, otherwise a default message key.
				String reportMessage = AppSettings.settings.getOptionalString(itemKey + ".message");
				if (reportMessage == null) {
					reportMessage = "tell_int_number_format_error.message";
				}
				ErrorLogger.report("app", reportMessage);
				field.setText(lastValue);
			}
		});
    }

	private boolean isOppositeRestoreButton(FocusEvent e) {
		if (e.getOppositeComponent() instanceof JButton) {
			JButton btn = (JButton)e.getOppositeComponent();
			// Identifies the restore-defaults button by comparing its caption with the bundle
			// label.
			String buttonLabel = Resources.getBundle().getString("projectview.button.restore_defaults.label");
			if (btn.getText().equals(buttonLabel)) {
				return true;
			}
		}
		return false;
	}

	private void addDoubleField(GridBagLayout layout, GridBagConstraints constraints, final String key) {
		JComponent component = addCaptionLabel(layout, constraints, key);
		if (component instanceof JLabel) {
			JLabel dummy = (JLabel) component;
			dummy.setBorder(BorderFactory.createEmptyBorder(0, getLabelIndent(), 0, 0));
		}
		JTextField textField = new JTextField(15);
		
		textField.addMouseListener(mouseHandler);
		textField.setText(readString(key));
		textField.setName(key);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(textField, constraints);
		add(textField);
		fieldComponents.put(key, textField);
		
		textField.addFocusListener(new FocusListener() {
			private String lastValue;

			private boolean isValid(String value) {
				try {
					if (byteLength(value) != value.length()) {
						return false;
					}
					// Double.valueOf also accepts forms such as "1e3" or "Infinity", which pass;
					// "NaN" parses but is rejected. There is no range check.
					double number = Double.valueOf(value);
					if (!Double.isNaN(number)) {
						return true;
					}
				} catch (NumberFormatException e) {
					return false;
				}
				return false;
			}
			
			private int byteLength(String s) {
				if (s == null) {
					return -1;
				}
				try {
					byte[] bytes = s.getBytes();
					return bytes.length;
				} catch (Exception e) {
				}
				return -1;
			}

			@Override
			public void focusGained(FocusEvent e) {
				lastValue = ((JTextField)e.getComponent()).getText();
			}

			@Override
			public void focusLost(FocusEvent e) {
				JTextField field = (JTextField)e.getComponent();
				if (isOppositeRestoreButton(e)) {
					return;
				}
				if (isValid(field.getText())) {
					return;
				}
				ErrorLogger.report("app", "tell_number_format_error.message");
				field.setText(lastValue);
			}
		});
	}
	
	/**
	 * Adds a label, a check box and a set of labeled text fields for the members of the key.
	 * @param layout
	 * @param constraints
	 * @param itemKey
	 */
	private void addSizeGroup(GridBagLayout layout, GridBagConstraints constraints, String itemKey) {
		// Builds the row as a list and hands it to FormLayout.addComponents in one call instead of
		// using the constraints. The first member is a checkbox ticked when its stored string is
		// "true"; each later member is a caption plus a narrow text field.
		FormLayout formLayout = (FormLayout) layout;
		JLabel label = new JLabel(translate(itemKey));
		List<Component> components = new ArrayList<Component>();
		components.add(label);
		fieldComponents.put(itemKey, label);
		String[] customedKey = AppSettings.settings.getStringArray(itemKey);
		for (int i = 0; i < customedKey.length; i++) {
			String customedValue = translate(customedKey[i]);
			JPanel panel = new JPanel();
			if (i == 0) {
				JCheckBox check = new JCheckBox();
				if (readString(customedKey[i]).equals("true")) {
					check.setSelected(true);
				}
				panel.add(check);
				components.add(panel);
				fieldComponents.put(customedKey[i], check);
			} else {
				panel.add(new JLabel(customedValue));
				JTextField textField = new JTextField();
				textField.addMouseListener(mouseHandler);
				// Only in fixed size mode do the size fields reject values outside 1 to 1000, e.g.
				// "0" or "1001", rolling back to the previous text.
				if (getSizeMode() == SettingsPanel.SIZE_MODE_FIXED) {
					textField.addFocusListener(new FocusListener() {
						private String lastValue;

						private boolean isValid(String value) {
							try {
								if (byteLength(value) != value.length()) {
									return false;
								}
								int number = Integer.parseInt(value);
								if ((number < 1) || (number > 1000)) {
									return false;
								}
								return true;
							} catch (NumberFormatException e) {
								return false;
							}
						}

						private int byteLength(String s) {
							if (s == null) {
								return -1;
							}
							try {
								byte[] bytes = s.getBytes();
								return bytes.length;
							} catch (Exception e) {
							}
							return -1;
						}

						@Override
						public void focusGained(FocusEvent e) {
							lastValue = ((JTextField)e.getComponent()).getText();
						}

						@Override
						public void focusLost(FocusEvent e) {
							JTextField field = (JTextField)e.getComponent();
							if (isOppositeRestoreButton(e)) {
								return;
							}
							if (isValid(field.getText())) {
								return;
							}
							ErrorLogger.reportFormatted("app", "tell_default_size_error.message", new String[] { String.valueOf(1), String.valueOf(1000) });
							field.setText(lastValue);
						}
					});
				}
				textField.setText(readString(customedKey[i]));
				textField.setName(customedKey[i]);
				int fontSize = 4;
				// The width comes from TextFieldUtil.columnWidth with 4, and the field keeps its
				// natural height.
				int width = TextFieldUtil.columnWidth(textField, fontSize);
				int height = textField.getPreferredSize().height;
				textField.setPreferredSize(new Dimension(width, height));
				panel.add(textField);
				components.add(panel);
				fieldComponents.put(customedKey[i], textField);
			}
		}
		formLayout.addComponents(this, components.toArray(new JComponent[0]));
	}

	private int getLabelIndent() {
		// 7 pixels on high DPI, 3 on mid DPI, otherwise 4; high DPI is checked first.
		int space = 4;
		if (StringLists.isHiDpi()) {
			space = 7;
		} else if (StringLists.isMidDpi()) {
			space = 3;
		}
		return space;
	}

	protected int getSizeMode() {
		return this.sizeMode;
	}

	/**
	 * Must be called before buildForm to take effect, since addSizeGroup reads the mode while
	 * building.
	 */
	protected void setSizeMode(int sizeMode) {
		this.sizeMode = sizeMode;
	}
}

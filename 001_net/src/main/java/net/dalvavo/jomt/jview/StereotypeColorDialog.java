/*
 * Edits stereotype fill colours in a modal grid with three cells per stereotype: a label, a colour
 * button and an apply check box, followed by padding rows and an all-diagrams box. Names come from
 * the message settings, and colours come from StereotypeColorStore with the class colour as
 * fallback. The name lists and the colour map are static, so every instance shares them. Clicking
 * a colour button opens a chooser, stores the pick and ticks that row. OK, Cancel and Restore only
 * set result and hide the dialog; the caller then reads getResult, getSelectedColors and
 * isAllSelected.
 */
package net.dalvavo.jomt.jview;

import common.ColorButtonBinder;
import app.menu.handlers.ColorChooserDialog;
import app.mindmap.ui.AlphaColor;
import app.menu.handlers.Messages;
import app.menu.handlers.MessageResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.jmodel.StereotypeColorStore;
import net.dalvavo.jomt.jview.swing.ColorButton;

public class StereotypeColorDialog extends BaseDialog implements ActionListener {
	private static final long serialVersionUID = -3461837599204313450L;
	
	/**
	 * Values returned by getResult; result starts as RESULT_CANCEL and is reset to it each time
	 * the dialog is shown.
	 */
	public static final int RESULT_OK = 1;
	public static final int RESULT_CANCEL = 2;	
	public static final int RESULT_RESTORE = 3;

	private int result = RESULT_CANCEL;
	/**
	 * True only while refresh runs buildLayout, telling it to reuse existing check boxes instead
	 * of creating new ones.
	 */
	private static boolean rebuilding = false;

	/**
	 * Colour per lowercased stereotype name; the empty name keys the no-stereotype row.
	 */
	private static HashMap<String, ColorValue> stereotypeColors = new HashMap<String, ColorValue>();
	private static List<String> stereotypes;
	/**
	 * The list from the previous loadStereotypes call; a name found here keeps its cached colour
	 * instead of being reloaded.
	 */
	private static List<String> previousStereotypes;	
	/**
	 * Keyed by stereotype name plus "ALL"; kept across refresh, so tick states survive a rebuild.
	 */
	private Map<String, JCheckBox> checkBoxes = new HashMap<String, JCheckBox>();
	private Container contentPane;
	private JPanel gridPanel = new JPanel();
	
	public StereotypeColorDialog(Frame frame) throws HeadlessException {
		super(frame, true);
		contentPane = getContentPane();
		buildLayout();
		setTitle(localize("ui.dialog.stereotype_color.title"));
		pack();
		setLocationRelativeTo(frame);
	}

	/**
	 * Clearing stereotypes first also empties the list that loadStereotypes then saves as
	 * previousStereotypes, so no name counts as seen and every colour is reloaded from the store.
	 */
	public void refresh() {
		if (stereotypes != null) {
			stereotypes.clear();
		}
		gridPanel.removeAll();
		stereotypeColors.clear();
		
		rebuilding = true;
		// During a rebuild existing check boxes are reused, and a stereotype without one gets a
		// new box.
		buildLayout();
		rebuilding = false;
	}
	
	/**
	 * Fills gridPanel row by row and adds a new button panel. It adds one row per stereotype, then
	 * blank padding up to uml.stereotype.num + 1 rows, then a last row of two blanks and the All
	 * box.
	 */
	private void buildLayout() {
		contentPane.setLayout(new BorderLayout());
		contentPane.add(gridPanel, BorderLayout.CENTER);
		
		// Stereotypeの列・ボタンの列・チェックボックスの列
		gridPanel.setLayout(new GridLayout(0,3));

		Border buttonBorder1 = BorderFactory.createLineBorder(Color.BLACK);
		Border buttonBorder2 = BorderFactory.createRaisedBevelBorder();
		Border buttonBorder = BorderFactory.createCompoundBorder(buttonBorder2, buttonBorder1);

		loadStereotypes();
		
		int i = 0;		
		// Stereotypeの分
		for (i=0; i<stereotypes.size(); i++) {
			String stereoType = stereotypes.get(i);
			addStereotypeLabel(gridPanel, stereoType);
			addColorButton(gridPanel, buttonBorder, stereoType);	
			addCheckBox(gridPanel, stereoType);
		}
		
		// その残り
		for (; i<Messages.instance.getInt("uml.stereotype.num")+1; i++) {
			addLabel(gridPanel, "                ");
			addLabel(gridPanel, "                ");	
			addLabel(gridPanel, "                ");		
		}


		addLabel(gridPanel, "                ");
		addLabel(gridPanel, "                ");
		
		// The All box is created once and re-added on rebuild, so its tick is kept.
		if (!rebuilding) {
			// Add "All"
			JCheckBox box = new JCheckBox(localize("ui.dialog.all_diagrams.label"));
			box.setActionCommand("ALL");
			gridPanel.add(box);
			checkBoxes.put("ALL", box);
		} else {
			JCheckBox box = checkBoxes.get("ALL");
			gridPanel.add(box);	
		}
			
		javax.swing.JButton okButton = new javax.swing.JButton(localize("projectview.button.ok.label"));
		okButton.setActionCommand("OK");	
		okButton.addActionListener(this);

		JButton cancelButton = new JButton(localize("projectview.button.cancel.label"));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		
		JButton restoreButton = new JButton(localize("ui.dialog.synchronize_with_project_property.label"));
		restoreButton.setActionCommand("RESTORE");
		restoreButton.addActionListener(this);			
		
		JPanel buttonPanel = new JPanel();
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
		if (MessageResources.isMac()) {
			buttonPanel.add(restoreButton);
			buttonPanel.add(cancelButton);			
			buttonPanel.add(okButton);
		} else {
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
			buttonPanel.add(restoreButton);
		}
		
	}

	private void addLabel(JPanel panel, String name) {
		JLabel label2 = new JLabel(name);
		label2.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(label2);
	}
	
	/**
	 * Starts with the empty name for the no-stereotype row, then adds each configured name
	 * lowercased, skipping null, empty and case-insensitive duplicates; e.g. Entity and entity
	 * give one entry.
	 */
	private void loadStereotypes() {
		previousStereotypes = stereotypes;
		stereotypes = new ArrayList<String>();
		stereotypes.add("");
		for (int i = 0; i < Messages.instance.getInt("uml.stereotype.num"); i++) {
			String stereotypeName = Messages.instance.getString("uml.stereotype.name." + i);
			if (stereotypeName != null && !stereotypeName.equals("")) {
				String lowerName = stereotypeName.toLowerCase();
				if (!stereotypes.contains(lowerName)) {
					stereotypes.add(lowerName);
				}
			}
		}
	}
	
	private void addCheckBox(JPanel panel, String stereoType) {	
		// Check boxes get no action listener, so ticking one only changes the state that
		// getSelectedColors reads later.
		if (!rebuilding || !checkBoxes.containsKey(stereoType)) {
			JCheckBox box = new JCheckBox(localize("projectview.button.apply.label"));
			box.setActionCommand(stereoType);
			panel.add(box);
			checkBoxes.put(stereoType, box);
		} else {
			JCheckBox box = checkBoxes.get(stereoType);
			panel.add(box);			
		}
	}
	
	private void addColorButton(JPanel panel, Border buttonBorder, String stereoType) {
		JButton button = new ColorButton();
		button.setActionCommand(stereoType);

		ColorValue color;
		// A name present in the previous list reuses its cached colour, so picks not yet applied
		// survive a reload; otherwise the stored colour or the class colour is cached.
		if (previousStereotypes != null && previousStereotypes.contains(stereoType)) {
			color = stereotypeColors.get(stereoType);
		} else {
			color = StereotypeColorStore.findColor(stereoType);
			if (color == null) {
				color = Messages.instance.getColor("uml.color.class");
			}
			stereotypeColors.put(stereoType, color);
		}
		
		Color awtColor = color.getColor();
		button.setBackground(awtColor);
		button.setContentAreaFilled(false);
		// Opaque only for a colour with full alpha (255) or no colour, so a translucent pick
		// leaves the button non-opaque.
		button.setOpaque(awtColor == null || awtColor.getAlpha() >= 255);
		button.setRolloverEnabled(false);
		button.addActionListener(this);
		button.setBorder(buttonBorder);

		panel.add(button);
	}
	
	/**
	 * The empty name shows the localized no-stereotype label; other names appear in guillemets,
	 * e.g. «entity».
	 */
	private void addStereotypeLabel(JPanel panel, String str) {
		String label;
		if (str.length() == 0) {
			label = localize("ui.dialog.no_stereotype.label");
		} else {
			label = "«" + str + "»";
		}
		JLabel label2 = new JLabel(label);
		label2.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(label2);
	}

	public Map<String, ColorValue> getStereotypeColors() {
		return stereotypeColors;
	}

	public boolean isAllSelected() {
		return checkBoxes.get("ALL").isSelected();
	}

	/**
	 * Returns only the stereotypes whose apply box is ticked, mapped to their current colours; the
	 * All box is not in stereotypes, so it never appears here.
	 */
	public Map<String, ColorValue> getSelectedColors() {
		Map<String, ColorValue> ret = new HashMap<String, ColorValue>();
		for (int i = 0; i < stereotypes.size(); i++) {
			String stereotype = stereotypes.get(i);
			JCheckBox box = checkBoxes.get(stereotype);
			if (box.isSelected()) {
				ret.put(stereotype, stereotypeColors.get(stereotype));
			}
		}
		return ret;
	}
	
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		StereotypeColorDialog dialog = new StereotypeColorDialog(frame);
		
		dialog.setVisible(true);
	}

	/**
	 * OK, CANCEL and RESTORE just record the result and hide the dialog without disposing it, so
	 * it can be shown again. Any other command is the stereotype name of a colour button.
	 */
	public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals("OK")) {
        	result = RESULT_OK;
        	setVisible(false);
        } else if (cmd.equals("CANCEL")) {
        	result = RESULT_CANCEL;
        	setVisible(false);        	
        } else if (cmd.equals("RESTORE")) {
        	result = RESULT_RESTORE;
        	setVisible(false);        	
        } else {
        	// 色パレットの表示
        	Color bc = null;
        	if (e.getSource() instanceof Component) {
        		Component comp = (Component)e.getSource();
        		bc = comp.getBackground();
        	}
            ColorChooserDialog dlg = ColorChooserDialog.create(bc, MessageResources.getBundle(), Messages.instance);
            dlg.show();
            
            // A chooser result other than 1 leaves the button, the colour and the tick unchanged.
            if (dlg.getResult() != 1) {
                return;
            }
            
            ColorValue color = dlg.getSelectedColor();

			JButton button = (JButton)e.getSource();
			button.setOpaque(((AlphaColor)color).getAlpha() >= 255);
			new ColorButtonBinder(button).apply(color);   	
            // Picking a colour also ticks that stereotype's apply box, so getSelectedColors
            // includes the new colour.
            stereotypeColors.put(cmd, dlg.getSelectedColor());
            checkBoxes.get(cmd).setSelected(true);
        }
        
	}
    public int getResult() {
    	return result;
    }

	private static String localize(String key) {
		String result = MessageResources.getBundle().getString(key);

		if (result == null) {
			return key;
		}

		return result;
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			result = RESULT_CANCEL;
		}
		super.setVisible(visible);
	}
}

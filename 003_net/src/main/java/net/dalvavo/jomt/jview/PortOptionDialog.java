/*
 * Modal dialog that asks whether to create a new provided or required port or to modify an
 * existing one's name. The result starts as cancel and changes only when OK is pressed, when it
 * becomes modify or create depending on the selected radio button. The cancel button and the
 * Escape key set cancel explicitly. Each of these closes the dialog, after which the caller reads
 * getResult.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.Messages;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

public class PortOptionDialog extends EscapeKeyDialog implements ActionListener {
	
	private static final long serialVersionUID = -5209815610480444131L;

	public static final int 	
		RESULT_MODIFY = 0,
		RESULT_CREATE = 1,
		RESULT_CANCEL = 2;
	
	/**
	 * Chooses which pair of localized labels the two options show.
	 */
	public static final int
		PROVIDED_PORT = 0,
		REQUIRED_PORT = 1;
	
	private JRadioButton modifyRadio;
	private JRadioButton createRadio;
	
	/**
	 * Starts as RESULT_CANCEL, so closing the window any other way reports cancel.
	 */
	private int result;
	private int portKind;

	public PortOptionDialog(JFrame parent, boolean allowModify,int portKind) {
		super(parent, true);
		this.portKind = portKind;
		result = PortOptionDialog.RESULT_CANCEL;
		JPanel op = createOptionPanel(allowModify);
		JPanel bp = createButtonPanel();
		
		Container container = getContentPane();
		container.setLayout(new BorderLayout());
		container.add(op, BorderLayout.CENTER);
		container.add(bp, BorderLayout.SOUTH);
		
		setTitle(localize("ui.port_option_dialog.title"));
		pack();
		setLocationRelativeTo(parent);
	}

	private JPanel createOptionPanel(boolean allowModify){
		if(portKind == PROVIDED_PORT) {
			modifyRadio = new JRadioButton(localize("ui.port_option_dialog.text.modify_provided_name_option.label"));
			createRadio = new JRadioButton(localize("ui.port_option_dialog.text.create_provided_new_option.label"));
		} else if(portKind == REQUIRED_PORT) {
			modifyRadio = new JRadioButton(localize("ui.port_option_dialog.text.modify_require_name_option.label"));
			createRadio = new JRadioButton(localize("ui.port_option_dialog.text.create_require_new_option.label"));
		}
		// Create is preselected. The modify radio stays in the group even when it is not shown, so
		// without allowModify OK always yields RESULT_CREATE.
		ButtonGroup group = new ButtonGroup();
		group.add(modifyRadio);
		group.add(createRadio);
		createRadio.setSelected(true);
		
        // Two fixed rows; with only the create option the second row stays empty.
        JPanel panel = new JPanel(new GridLayout(2, 1));
        panel.add(createRadio);
        if(allowModify){
        	panel.add(modifyRadio);
        }

        return panel;
	}
	
	private JPanel createButtonPanel() {
        JButton okButton = new JButton(localize("projectview.button.ok.label"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        JButton cancelButton = new JButton(localize("projectview.button.cancel.label"));
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener(this);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        
        // Button order follows the platform convention reported by Messages.
        if (Messages.isReverseButtonOrder()) {
        	buttonPanel.add(cancelButton);
        	buttonPanel.add(okButton);
        } else {
        	buttonPanel.add(okButton);
        	buttonPanel.add(cancelButton);
        }
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JSeparator(), BorderLayout.NORTH);
        panel.add(buttonPanel, BorderLayout.SOUTH);

		return panel;
	}
	
	/**
	 * Returns the key itself when the bundle gives null, so a label shows its key rather than
	 * nothing.
	 */
	private static String localize(String key) {
		String result = Messages.getBundle().getString(key);
		if (result == null) {
			return key;
		}
		return result;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Any command other than "OK" counts as cancel.
		if (e.getActionCommand().equals("OK")) {
			result = modifyRadio.isSelected() ? PortOptionDialog.RESULT_MODIFY : PortOptionDialog.RESULT_CREATE;
		} else {
			result = PortOptionDialog.RESULT_CANCEL;
		}
		dispose();
	}
	
	public int getResult(){
		return result;
	}

	@Override
	public void keyPressed(KeyEvent keyevent) {
        // Escape cancels and closes, just like the cancel button.
        if (keyevent.getKeyCode() == KeyEvent.VK_ESCAPE) {
            result = PortOptionDialog.RESULT_CANCEL;
            dispose();
        }
	}

}

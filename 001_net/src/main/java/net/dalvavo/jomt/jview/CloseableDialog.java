/*
 * Shows the property view of one model element in a modal dialog. A HyperlinkPanel built from the
 * element fills the content pane, and the Close button goes inside that panel's own button area
 * rather than into a separate row. The constructor builds the view at once, so the element must be
 * given up front.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.MessageResources;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.eclipse.emf.ecore.EObject;

/**
 * Modal dialog showing the HyperlinkPanel of one element with a single Close button. The Close
 * button and Escape both dispose it.
 */
public class CloseableDialog extends BaseDialog implements ActionListener {

	private static final long serialVersionUID = -3309785980843323332L;

	protected static final String CLOSE_COMMAND = "Close";

	public CloseableDialog(Frame frame, EObject element) {
		super(frame, true);
		initView(element);
	}

	protected void initView(EObject element) {
		HyperlinkPanel propertyPanel = new HyperlinkPanel(element);
		getContentPane().add(propertyPanel);

		// translate falls back to the key itself, so a missing resource shows the raw key instead
		// of an empty button label.
		JButton closeButton = new JButton(translate("projectview.button.close.label"));
		closeButton.setActionCommand(CloseableDialog.CLOSE_COMMAND);
		closeButton.addActionListener(this);

		JPanel buttonPanel = new JPanel(new GridLayout(1, 0));
		buttonPanel.add(closeButton);

		propertyPanel.getButtonPanel().add(buttonPanel);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(CLOSE_COMMAND)) {
			dispose();
		}
	}

	protected static String translate(String key) {
		String result = MessageResources.getInstance().getString(key);
		if (result == null) {
			result = key;
		}
		return result;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			dispose();
		}
	}

}

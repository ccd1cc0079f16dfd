/*
 * Asks for a URL in a single text field. Pressing Enter in the field or OK parses the text into a
 * URI, while Cancel or Escape closes without parsing. After the dialog is disposed, getUri returns
 * the parsed URI, or null when the text was rejected or OK was never given.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.Messages;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.eclipse.emf.common.util.URI;

public class UrlInputDialog extends EscapeKeyDialog implements ActionListener {

	private static final long serialVersionUID = 4909304662522292780L;
    private URI uri;
	private String initialUrl;
	private JTextField urlField;

	public UrlInputDialog(Frame owner, String initialUrl) {
		super(owner, true);
		this.initialUrl = initialUrl;

		JPanel inputPanel = createInputPanel();
		JPanel buttonPanel = createButtonPanel();

	    Container cp = getContentPane();
	    setTitle(translate("ui.url_input_dialog.title"));

		cp.setLayout(new BorderLayout());
		cp.add(inputPanel, BorderLayout.NORTH);
		cp.add(buttonPanel, BorderLayout.SOUTH);

		pack();
		// Called after pack so the final size is known when centering on the owner.
		setLocationRelativeTo(owner);

	}

	private JPanel createInputPanel() {

		JPanel panel = new JPanel(new BorderLayout(5, 5));
	    urlField = new JTextField();
	    urlField.addMouseListener(new TextContextMenuListener());
		urlField.setText(initialUrl);
		// The field shares the OK command, so Enter accepts just like the button.
		urlField.setActionCommand("OK");
		urlField.addActionListener(this);

		panel.add(urlField);

		return panel;
	}

	private JPanel createButtonPanel() {
	    JPanel panelButton = new JPanel(new FlowLayout(FlowLayout.CENTER));
	    final JButton okButton = new JButton(translate("projectview.button.ok.label"));
	    okButton.setActionCommand("OK");
	    okButton.addActionListener(this);
	    final JButton cancelButton = new JButton(translate("projectview.button.cancel.label"));
	    cancelButton.setActionCommand("CANCEL");
	    cancelButton.addActionListener(this);

	    if (Messages.isReverseButtonOrder()) { // OK button is on the right side of Cancel
	        panelButton.add(cancelButton);
	        panelButton.add(okButton);
	    } else {
	        panelButton.add(okButton);
	        panelButton.add(cancelButton);
	    }

	    JPanel panelAll = new JPanel(new BorderLayout());
	    panelAll.add(new JSeparator(), BorderLayout.NORTH);
	    panelAll.add(panelButton, BorderLayout.SOUTH);
		return panelAll;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals("OK")) {
			try {
				uri = URI.createURI(urlField.getText());
				if (uri.scheme() == null || !uri.hasAuthority()) {
					uri = null;
				}
			} catch (IllegalArgumentException ex) {
				// Text that createURI rejects with this exception is treated like a rejected URL.
				uri = null;
			}
		} else if (cmd.equals("CANCEL")) {
		    //do nothing
		}

		// Every command closes the dialog, so a rejected URL shows no message here; callers check
		// getUri for null.
		dispose();
	}

	/**
	 * @return the uri
	 */
	public URI getUri() {
		return uri;
	}

	/**
	 * Get translated message by key. If key is not found, returns the key itself.
	 *
	 * @param key key
	 * @return translated message
	 */
	private static String translate(String key) {
		String result = Messages.getBundle().getString(key);
		return result == null ? key : result;
	}


	/** {@inheritDoc} */
    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // Escape closes the dialog without touching uri.
            dispose();
        }
    }

}

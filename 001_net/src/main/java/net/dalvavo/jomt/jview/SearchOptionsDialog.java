/*
 * A modal dialog for editing search options, with a property grid whose rows come from a key list
 * stored under a Messages category entry. The static open method disposes of any earlier dialog,
 * builds a new one and resets its grid. OK writes every grid value back into Messages and saves
 * them. Cancel only hides the dialog, as Escape does in keyPressed.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.ColorFormatter;
import app.menu.handlers.Messages;
import app.menu.handlers.MessageResources;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class SearchOptionsDialog extends BaseDialog implements ActionListener
{
	private static final long serialVersionUID = 3657980155694571483L;
	/**
	 * The one live dialog. open disposes of the old window before replacing it, so no more than
	 * one exists at a time.
	 */
	private static SearchOptionsDialog instance;
	/**
	 * Always an AbstractPropertyGrid (a PropertyPanel2). open and applyOptions cast it back, so it
	 * must stay a grid subtype.
	 */
	protected JPanel optionPanel;

	private SearchOptionsDialog(Frame owner)
	{
		super( owner, true );
		optionPanel = createOptionPanel("ui.search_toolbar.option");
		JPanel buttonPanel = createButtonPanel();
		Container base = getContentPane();
		// Two equal rows: the scrolling option grid on top and the buttons below.
		base.setLayout(new GridLayout(2, 1));
		base.add(new JScrollPane(optionPanel));
		base.add(buttonPanel);

		setTitle(localize("ui.search_toolbar_option.titile.label"));
		pack();
		setLocationRelativeTo(owner);
	}

    private String localize( String key )
    {
        return MessageResources.getInstance().getString( key );
    }

	/**
	 * The keys are the Messages value for categoryId, split by ColorFormatter.split. An empty
	 * categoryId gives an empty key list, so the grid has no rows.
	 */
	private JPanel createOptionPanel(String categoryId)
	{
		AbstractPropertyGrid ppgrid = new PropertyPanel2();
        List categories = new ArrayList();
		if(!categoryId.equals("")) {
			String[] category = ColorFormatter.split(Messages.instance.getString(categoryId));
			for (int i = 0; i < category.length; i++) {
				categories.add(category[i]);
			}
		}
		ppgrid.setKeys(categories);
		ppgrid.doLayout();
        return ppgrid;
	}

	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton(MessageResources.getInstance().getString("projectview.button.ok.label"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		JButton cancelButton = new JButton(MessageResources.getInstance().getString("projectview.button.cancel.label"));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		// Cancel comes first when MessageResources.isReverseButtonOrder is true; otherwise OK
		// comes first.
		if (MessageResources.isReverseButtonOrder()) {
			panel.add(cancelButton);
			panel.add(okButton);
		} else {
			panel.add(okButton);
			panel.add(cancelButton);
		}

		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(new JSeparator(), BorderLayout.NORTH);
		bottomPanel.add(panel, BorderLayout.SOUTH);
		return bottomPanel;
	}

	/**
	 * Builds a new dialog on every call and calls reset on its grid, but does not show it. The
	 * caller must call setVisible(true).
	 */
	public static SearchOptionsDialog open(Frame owner)
	{
		if (instance != null) {
			instance.dispose();
		}
		instance = new SearchOptionsDialog(owner);
		AbstractPropertyGrid ppgrid = (AbstractPropertyGrid)instance.optionPanel;
		ppgrid.reset();
		return instance;
	}

	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		// These command strings must match those set in createButtonPanel. Any other command is
		// ignored.
		if (command.equals("OK")) {
			applyOptions();
			setVisible(false);
		} else if (command.equals("CANCEL")) {
			setVisible(false);
		}
	}

	private void applyOptions()
	{
		AbstractPropertyGrid ppgrid = (AbstractPropertyGrid)optionPanel;
		Map<String, Object> h = ppgrid.getValues();
		// The values go into Messages before save is called, so the save includes them.
		saveOptions(h);
		Messages.instance.save();
	}

	private void saveOptions(Map<String, Object> map)
	{
		Iterator<String> i = map.keySet().iterator();
		while (i.hasNext()) {
			String key = i.next();
			Object value = map.get(key);
			Messages.instance.setValue(key, value);
		}
	}

	/**
	 * Escape hides the dialog without applying anything, the same as Cancel.
	 */
	public void keyPressed(KeyEvent e)
	{
		if ( e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
			setVisible(false);
		}
	}
}

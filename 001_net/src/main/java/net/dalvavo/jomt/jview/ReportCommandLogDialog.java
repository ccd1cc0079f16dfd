/*
 * Asks the user whether command logs may be reported and stores the answer as a boolean
 * preference. The constructor builds a message block with one label per text line above a row of
 * detail, yes and no buttons, then packs. actionPerformed and keyPressed write the preference and
 * close the dialog, while the detail button only opens a page and leaves the dialog open.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.Messages;
import app.menu.handlers.MessageResources;
import app.menu.handlers.Preferences2;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dalvavo.jomt.jcontrol.OpenURLCommand;

public class ReportCommandLogDialog extends BaseDialog implements ActionListener{

	private static final long serialVersionUID = -4669186696575949631L;
	private JButton detailButton = null;
	private JButton okButton = null;
	private JButton ngButton = null;

	public ReportCommandLogDialog(Frame parent) {
		super(parent, true);
		setResizable( false );
		Preferences2 resource = MessageResources.getInstance();
		setTitle(resource.getString("jude.report_command_log_confirmation.title"));

		JPanel outerPanel = new JPanel(new BorderLayout());
		JPanel infoPanel = new JPanel( new BorderLayout() );
		infoPanel.setBackground( this.getBackground() );
		{
			// The message is split on newlines and the grid gets exactly one row per line; for
			// example, a three-line message gives a 3 by 1 grid.
			String[] messages = resource.getString("ask_to_report_command_log.message").split( "\n" );
			JPanel panel = new JPanel();
			panel.setLayout(new GridLayout(messages.length, 1));
			for( String message: messages ) {
				panel.add(new JLabel(message));
			}
			infoPanel.add(panel);
		}
		outerPanel.add(infoPanel, BorderLayout.NORTH);

		// One row with zero columns lets the grid add one equal-width column per button.
		JPanel buttonPanel = new JPanel( new GridLayout(1,0) );
		buttonPanel.setBackground( this.getBackground() );
		{
			detailButton = new JButton(resource.getString("jude.report_command_log_confirmation_detail.label"));
			detailButton.addActionListener( this );

			okButton = new JButton(resource.getString("jude.report_command_log_confirmation_ok.label"));
			okButton.addActionListener( this );

			ngButton = new JButton(resource.getString("jude.report_command_log_confirmation_ng.label"));
			ngButton.addActionListener( this );

			buttonPanel.add(detailButton);
			buttonPanel.add(okButton);
			buttonPanel.add(ngButton);
		}
		outerPanel.add(buttonPanel, BorderLayout.SOUTH);

		getContentPane().add( outerPanel);

		// Packing after all content is added sizes the non-resizable dialog to fit it.
		pack();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final Object source = e.getSource();
		if( source == detailButton ) {
			// Opens the URL read from the resources; the dialog stays open and no preference is
			// stored.
			OpenURLCommand command = new OpenURLCommand();
			command.setParameter(MessageResources.getInstance().getString("jude.report_command_log_confirmation_detail.url"));
			command.execute();
		} else if( source == okButton ) {
			Messages.store.setBoolean( "jude.report_command_log", true );
			setVisible( false );
			dispose();
		} else if( source == ngButton ) {
			// Declining stores false under the same key that the yes button sets to true.
			Messages.store.setBoolean( "jude.report_command_log", false );
			setVisible( false );
			dispose();
		}
	}


	public void keyPressed( KeyEvent e ) {
		// Escape counts as declining and stores false, just like the no button.
		if( e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
			Messages.store.setBoolean( "jude.report_command_log", false );
			setVisible( false );
			dispose();
		}
	}

}

/*
 * Adapts the command-log report dialog to the dialog-target interface, building it once over the
 * main window and showing it on request.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import app.menu.handlers.ViewComponentHolder;

import java.io.File;

import javax.swing.JFrame;

public class ReportConfirmDialogController implements DialogTarget {
	private ReportCommandLogDialog dialog;

	public ReportConfirmDialogController() {
        try {
        	JFrame parentFrame = (JFrame) AppContext.EDITING.getViewManager().getMainView().getWindow();
        	dialog = new ReportCommandLogDialog(parentFrame);
	       	dialog.setLocationRelativeTo( parentFrame );
       	} catch (Exception e) {
       		ErrorReporter.report( e );
       	}
	}

	@Override
	public File showDialog() {
		dialog.setVisible(true);
		// The dialog picks no file, so null is always returned.
		return null;
	}

	@Override
	public void setTitle(String title) {
		dialog.setTitle(title);
	}
}

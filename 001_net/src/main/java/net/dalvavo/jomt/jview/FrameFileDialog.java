package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import app.menu.handlers.ViewComponentHolder;

import java.awt.Frame;
import java.io.File;

/**
 * Dialog target that shows a dialog centered on the main frame and never
 * returns a file.
 */
public class FrameFileDialog implements DialogTarget {
	private VersionDialog versionDialog;

	public FrameFileDialog() {
		// If the frame lookup fails the error is only reported and versionDialog stays null.
		try {
			Frame frame = (Frame) ((ViewComponentHolder) AppContext.EDITING.getView().getComponentHolder())
					.getComponent();
			versionDialog = new VersionDialog(frame);
			versionDialog.setLocationRelativeTo(frame);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	@Override
	public File getSelectedFile() {
		// Always returns null; the dialog is only shown.
		versionDialog.setVisible(true);
		return null;
	}

	@Override
	public void setTitle(String dialogTitle) {
		versionDialog.setTitle(dialogTitle);
	}

}

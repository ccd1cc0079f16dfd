/*
 * Adapts the AliasFilterDialog from AliasFilterDialog.getInstance to FileChooser, and any
 * exception from that lookup goes to ExceptionReporter. chooseFile shows the dialog and clears the
 * view control's dirty flag on an OK result; it returns null on both paths.
 */
package net.dalvavo.jomt.jview.swing;

import app.ui.property.AppContext;

import java.io.File;

import javax.swing.JFrame;

import net.dalvavo.jomt.jview.AliasFilterDialog;
import net.dalvavo.jomt.jview.ExceptionReporter;
import net.dalvavo.golf.widget.FileChooser;

public class FileDialogWrapper implements FileChooser {

	private AliasFilterDialog dialog;

	public FileDialogWrapper(JFrame frame) {
		try {
			dialog = AliasFilterDialog.getInstance(frame);
		} catch (Exception e) {
			ExceptionReporter.report(e);
		}
	}

	@Override
	public File chooseFile() {
		dialog.setVisible(true);
		if (dialog.getResult() != AliasFilterDialog.OK_RESULT) {
			return null;
		}
		AppContext.viewControl.setDirty(false);
		return null;
	}

	public int getResult() {
		return dialog.getResult();
	}

	public void setTitle(final String title) {
		dialog.setTitle(title);
	}

}

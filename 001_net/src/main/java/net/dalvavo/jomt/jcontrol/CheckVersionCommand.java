/*
 * Opens the version check dialog, centred on the main frame taken from the view manager's
 * component holder.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ViewComponentHolder;

import java.awt.Frame;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jview.CheckVersionDialog;

public class CheckVersionCommand extends AbstractCommand {

	public void execute() {
		// The holder's component must be a Frame to serve as the dialog's owner.
		ViewComponentHolder componetHolder = (ViewComponentHolder)AppContext.EDITING.getViewManager().getComponentHolder();
		Frame frame = (Frame)componetHolder.getComponent();
		CheckVersionDialog dialog = new CheckVersionDialog(frame);
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
	}
}

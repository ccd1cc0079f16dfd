/*
 * Command that writes a hyperlink into a target element at a given index through HyperlinkBinder,
 * inside one session transaction. Nothing happens when no hyperlink was set, and no failure
 * escapes execute.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppRegistry;
import app.menu.handlers.CommandException;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.model.ApplicationException;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jomt.jutil.HyperlinkBinder;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.model.extension.Hyperlink;

import org.eclipse.emf.ecore.EObject;

/**
 * Commands to update Hyperlink.
 */
public class UpdateHyperlinkCommand extends Command2 {
	private EObject target;
	private Hyperlink hyperlink;
	private int index;

	@Override
	public void execute() {
		ElementFilter filter = AppRegistry.current.getSession().transactions;
		try {
			if (hyperlink == null) {
				return;
			}
			try {
				filter.beginTransaction();
				applyHyperlink();
				filter.commitTransaction();

				onHyperlinkUpdated();
			} catch (CommandException ex) {
				filter.abortTransaction();
			} catch (ApplicationException ex) {
				ErrorLogger.log(ex);
				filter.abortTransaction();
			} catch (Exception ex) {
				filter.abortTransaction();
				throw ex;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	private void applyHyperlink() {
		HyperlinkBinder.update(hyperlink, index, target);
	}

	/**
	 * Called only after a successful commit, and does nothing.
	 */
	private void onHyperlinkUpdated() {
	}

	public void setTarget(EObject target) {
		this.target = target;
	}

	public void setHyperlink(Hyperlink hyperlink) {
		this.hyperlink = hyperlink;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}

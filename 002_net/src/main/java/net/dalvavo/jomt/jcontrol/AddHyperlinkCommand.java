package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppRegistry;
import app.menu.handlers.CommandException;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.model.ApplicationException;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jomt.jutil.HyperlinkBinder;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.model.extension.Hyperlink;

import org.eclipse.emf.ecore.EObject;

/**
 * Adds one or more hyperlinks to a target element inside one transaction.
 */
public class AddHyperlinkCommand extends Command2 {

	private EObject target;
	private final List<Hyperlink> hyperlinks = new ArrayList<Hyperlink>();

	@Override
	public void execute() {
		ElementFilter filter = AppRegistry.current.getSession().transactions;
		try {
			// Nothing to add or nowhere to add it: no transaction is started.
			if (target == null || hyperlinks.isEmpty()) {
				return;
			}
			try {
				filter.beginTransaction();
				for (Hyperlink hyperlink : hyperlinks) {
					HyperlinkBinder.addHyperlink(target, hyperlink);
				}
				filter.commitTransaction();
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

	public void setTarget(EObject target) {
		this.target = target;
	}

	/** Replaces the hyperlinks to add by this single one. */
	public void setHyperlink(Hyperlink hyperlink) {
		hyperlinks.clear();
		if (hyperlink != null) {
			hyperlinks.add(hyperlink);
		}
	}

	/** Replaces the hyperlinks to add by these. */
	public void setHyperlinks(List<Hyperlink> hyperlinks) {
		this.hyperlinks.clear();
		if (hyperlinks != null) {
			this.hyperlinks.addAll(hyperlinks);
		}
	}
}

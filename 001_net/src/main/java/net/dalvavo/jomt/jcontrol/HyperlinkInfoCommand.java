/*
 * Shows a dialog with hyperlink information for an object that a subclass supplies through
 * getTargetObject. execute skips null and excluded objects and opens a CloseableDialog centred on
 * the main frame with a translated title. Any exception is reported through ErrorReporter rather
 * than thrown.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.MessageResources;
import app.menu.handlers.WindowHost;

import java.awt.Frame;

import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jview.CloseableDialog;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;

public abstract class HyperlinkInfoCommand extends AbstractCommand {

	@Override
	public void execute() {
		try {
			EObject targetObject = getTargetObject();
			if (targetObject == null || EcoreIds.isExcluded(targetObject)) {
				return;
			}

			// The host component is cast to Frame to own the dialog; any other type throws and is
			// reported by the catch below.
			WindowHost host = (WindowHost) AppContext.EDITING.getWindowManager().getHost();
			Frame owner = (Frame) host.getComponent();
			CloseableDialog dialog = new CloseableDialog(owner, targetObject);
			dialog.pack();
			dialog.setLocationRelativeTo(owner);
			dialog.setTitle(translate("ui.hyperlink_information_dialog.title"));
			dialog.setVisible(true);

		} catch (Exception e) {
			ErrorReporter.reportError(e);
		}
	}

	protected abstract EObject getTargetObject();

	/**
	 * Returns the key itself when the bundle lookup yields null, so a missing text still shows
	 * something.
	 */
	protected static String translate(String key) {
		String value = MessageResources.getBundle().getString(key);
		if (value == null) {
			return key;
		}
		return value;
	}
}

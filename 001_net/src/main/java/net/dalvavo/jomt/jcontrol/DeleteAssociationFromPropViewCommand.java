/*
 * Deletes the associations listed by the property view's selected component, inside one model
 * transaction. It builds a delete command on the transaction's editing domain, runs it, and
 * commits. On failure it reports the error and aborts.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.AssociationProvider;
import app.menu.handlers.CommandExecutor;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.ProjectHolder;

import java.awt.Component;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.domain.EditingDomain;

public class DeleteAssociationFromPropViewCommand extends AbstractCommand {

	@Override
	public void execute() {
		try {
			ModelTransaction mt = ProjectHolder.project.getSession().modelTransaction;
			Component comp = AppContext.EDITING.getViewManager().getPropertyView().getSelectedComponent();
			// Any other kind of selected component makes the command do nothing.
			if (comp instanceof AssociationProvider) {
				AssociationProvider ap = (AssociationProvider)comp;
				List<?> associations = ap.getAssociations();
				try {
					mt.beginTransaction();
					EditingDomain domain = mt.getDomain();
					Command command = CommandFactory.createDeleteCommand(domain, associations);
					CommandExecutor.execute(domain, command);
					mt.commit();
				} catch (Exception e) {
					// The report comes before the abort. An exception thrown by abortTransaction
					// itself reaches the outer catch and is reported a second time.
					ErrorReporter.report(e);
					mt.abortTransaction();
				}
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

}

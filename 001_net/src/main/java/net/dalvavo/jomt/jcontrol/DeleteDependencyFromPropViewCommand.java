/*
 * Deletes the dependencies listed by the DependencyProvider selected in the property view. A
 * delete command is built on the model transaction's editing domain and run between
 * beginTransaction and commit. Every error is logged and reported. A model error also aborts the
 * transaction. Other errors abort it and are rethrown to the outer handler.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandExecutor;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.DependencyProvider;
import app.menu.handlers.ProjectHolder;

import java.awt.Component;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteDependencyFromPropViewCommand extends AbstractCommand {

	private static final Logger logger = LoggerFactory.getLogger(DeleteDependencyFromPropViewCommand.class);

	@Override
	public void execute() {
		try {
			ModelTransaction mt = ProjectHolder.project.getSession().modelTransaction;

			Component comp = AppContext.EDITING.getViewManager().getPropertyView().getSelectedComponent();
			// Any other selected component leaves the model untouched.
			if (comp instanceof DependencyProvider) {
				List<?> dependencies = null;
				if (comp instanceof DependencyProvider) {
					DependencyProvider provider = (DependencyProvider)comp;
					dependencies = provider.getDependencies();
				}
				try {
					mt.beginTransaction();
					EditingDomain domain = mt.getDomain();
					Command command = CommandFactory.createDeleteCommand(domain, dependencies);
					CommandExecutor.execute(domain, command);
					mt.commit();
				} catch (ModelException e) {
					logger.error("error has occurred.", e);
					ErrorReporter.report(e);
					mt.abortTransaction();
				} catch (Exception e) {
					mt.abortTransaction();
					throw e;
				}
			}
		} catch (Exception e) {
			logger.error("error has occurred.", e);
			ErrorReporter.report(e);
		}

	}

}

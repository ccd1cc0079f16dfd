/*
 * Stores a new value for the project preference keyed "jude.multi_language.indicatory".
 * FlavorChecker builds the change against the current project's editing domain, and a CommandJob
 * runs it asynchronously.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.CommandJob;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.project.ProjectRegistry;
import net.dalvavo.golf.widget.FlavorChecker;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class SetIndicateTypeForAliasCommand extends AbstractCommand {

	/**
	 * Value given through setValue; it is passed unchanged as the new preference value.
	 */
	private String indicateType = "";

	@Override
	public void setValue(String value) {
		this.indicateType = value;
	}

	@Override
	public void execute() {
		ProjectModel model = ProjectHolder.current.getProjectModel();
		// With no open project model, nothing is changed.
		if (model == null) {
			return;
		}
		TransactionalEditingDomain domain = (TransactionalEditingDomain) model.transaction.getDomain();
		Command cmd = FlavorChecker.createCommand(domain,
				ProjectRegistry.forResource(domain.getResourceSet()).getPreferences(),
				"jude.multi_language.indicatory",
				indicateType);
		// A command that cannot execute is never scheduled.
		if (cmd.canExecute()) {
			CommandJob job = new CommandJob(domain, cmd);
			job.schedule();
		}
	}
}

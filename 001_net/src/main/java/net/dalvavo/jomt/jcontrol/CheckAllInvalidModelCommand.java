/*
 * Validates the whole project in a background ValidationJob on the model's transactional editing
 * domain. A message is shown once the job runner reports the job finished; with no editing domain
 * nothing happens.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.JobRunner;
import app.menu.handlers.ValidationJob;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectUtils;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class CheckAllInvalidModelCommand extends AbstractCommand {

	@Override
	public void execute() {
		// The helper's domain must be a TransactionalEditingDomain for this cast to succeed.
		TransactionalEditingDomain domain = (TransactionalEditingDomain) ModelElementHelper.getEditingDomain();
		if(domain == null){
			return;
		}

		Job job = new ValidationJob(domain, getValidationTargets(domain));
		JobRunner.runAsync(job, true).thenRun(() -> ErrorReporter.showMessage("app", "quit_check_model.message"));
		job.schedule();
	}

	/**
	 * The project's resource comes first, at index 0, followed by the project's children in their
	 * own order.
	 */
	protected Collection<?> getValidationTargets(EditingDomain editingDomain) {
		Project project = ProjectUtils.findProject(editingDomain.getResourceSet());

		List<Object> objects = new ArrayList<Object>(project.getChildren());
		objects.add(0, project.eResource());

		return objects;
	}

}

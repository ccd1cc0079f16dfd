/*
 * Creates a UML Model inside a package acquired from AppContext.modelRepository, registers it with
 * RelationshipRegistry, and stores it back in the repository. execute retries: a
 * ModelEditException aborts the transaction and the loop tries again, while a ModelException is
 * reported and ends the command. A null package ends the command at once, and any other exception
 * is aborted, reported, and also leads to another attempt.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import net.dalvavo.golf.model.ModelEditException;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.RelationshipRegistry;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Model;

public class CreateModelFromPrjCommand extends AbstractCommand {

	protected Model model;

	public Model getModel() {
		return model;
	}

	@Override
	public void execute() {
		ModelTransaction context = ProjectHolder.instance.getContext().transaction;
		// The test i-- > 0 runs the body for i from 100 down to 1, so there are at most 100
		// attempts.
		int i = 100;
		while (i-- > 0) {
			try {
				Model pkg = (Model)AppContext.modelRepository.acquire(Model.class);
				if (pkg == null) {
					return;
				}
				try {
					context.beginTransaction();
					buildModel(context, pkg, null);
					context.commit();
					AppContext.modelRepository.store(model);
					return;
				} catch (ModelEditException e) {
					context.abortTransaction();
				} catch (ModelException e) {
					ErrorReporter.report(e);
					context.abortTransaction();
					return;
				} catch (Exception e) {
					context.abortTransaction();
					throw e;
				}
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
	}
	
	/**
	 * A null projectName produces the default model; any other value names the created model.
	 */
	public void buildModel(ModelTransaction context, org.eclipse.uml2.uml.Package owner, String projectName) {
		if (projectName == null) {
			model = ModelCreator.createDefaultModel(owner);
		} else {
			model = ModelCreator.createModel(owner, projectName);
		}
		RelationshipRegistry.register(model);
	}
}

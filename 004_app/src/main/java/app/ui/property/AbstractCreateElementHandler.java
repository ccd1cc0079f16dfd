/*
 * Builds an undoable command that adds a newly made UML element to the namespace found in the
 * selection and names it, then runs that command as a job and selects the first result in a model
 * tree view. canExecuteOn rebuilds the shared command field on each evaluation, and execute runs
 * whatever command that last evaluation left there, so evaluation must come before execution.
 * Subclasses supply the element and may supply the containment feature it is added through.
 */
package app.ui.property;

import jakarta.inject.Inject;

import app.menu.handlers.CommandFactory2;
import app.menu.handlers.CommandJob;
import net.dalvavo.golf.widget.SelectionResult;
import net.dalvavo.jomt.jview.ModelView;
import net.dalvavo.jomt.jview.TreeViewPeer;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.UMLPackage;

public abstract class AbstractCreateElementHandler {

	@Inject
	protected TransactionalEditingDomain editingDomain;

	/**
	 * Starts as the unexecutable command so the first dispose call in canExecuteOn has a non-null
	 * command to act on.
	 */
	private Command command = UnexecutableCommand.INSTANCE;

	@Evaluate
	public boolean canExecuteOn(SelectionResult selection) {
		Namespace namespace = getNamespace(selection);
		// The previous command is disposed before the field is replaced.
		command.dispose();
		if (namespace != null) {
			command = createCommand(namespace, createElement(namespace));
			return command.canExecute();
		}
		return false;
	}

	/**
	 * Returns the namespace to add the created element to.
	 *
	 * @return The namespace to add the created element.
	 */
	protected Namespace getNamespace(SelectionResult selection) {
		return NamespaceFinder.findNamespace(selection);
	}

	@Execute
	public void execute(DockableView view) {
		// Copying the field to a local lets the completion callback read the results of the
		// command this job ran, even if a later evaluation replaces the field.
		Command executed = command;
		CommandJob job = new CommandJob(editingDomain, executed);
		JobRunner.onCompletion(job, true).thenRun(() -> {
			if (view instanceof ModelView) {
				for (Object result : executed.getResult()) {
					// Select only the first created element
					((TreeViewPeer) view.getPeer()).select(result);
					break;
				}
			}
		});
		job.schedule();
	}

	protected Command createCommand(Namespace namespace, NamedElement element) {
		// If a subclass returns null from createElement, the result is an unexecutable command, so
		// canExecuteOn reports false.
		if (element == null) {
			return UnexecutableCommand.INSTANCE;
		}

		CompoundCommand command = new CompoundCommand();
		// The containment feature comes from getFeatureValue; the base version returns null and
		// lets AddCommand choose the feature itself.
		command.append(AddCommand.create(editingDomain, namespace, getFeatureValue(namespace, element), element));
		command.append(CommandFactory2.createFeatureCommand(editingDomain, element, UMLPackage.Literals.NAMED_ELEMENT__NAME, true));

		// unwrap gives back the only child when the compound holds one command, and otherwise the
		// compound itself.
		return command.unwrap();
	}

	protected abstract NamedElement createElement(Namespace namespace);

	/**
	 * Subclasses override this to name the containment feature that receives the element.
	 */
	protected Object getFeatureValue(Namespace namespace, NamedElement element) {
		return null;
	}

}

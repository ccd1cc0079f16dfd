/*
 * Dialog whose background job adds dropped model elements to their owners and then requests
 * presentations for them on a target diagram at the drop point. createJob configures a
 * CreateModelPresentationCommand with the diagram and drag point and passes it, with the
 * descriptors, to CreatePresentationsJob. That job does all its work in one transaction: it runs
 * an AddCommand for each element, then fires a CommandEvent carrying the command.
 */
package app.ui.property;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import net.dalvavo.golf.control.CommandController;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateModelPresentationCommand;
import net.dalvavo.jomt.jutil.CommandFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Element;
import app.menu.handlers.CommandExecutor;

public class CreatePresentationsDialog extends EditorDialogBase {

	private static final long serialVersion = 1L;
	
	public CreatePresentationsDialog(Frame parent, TransactionalEditingDomain editingDomain, Object object, UMLDiagram oldEditor, Collection<?> descriptors) {
		// Descriptors are passed as a raw Collection to the base constructor.
		super(parent, editingDomain, object, oldEditor, (Collection) descriptors);
	}
	
	@Override
	protected Job createJob(Collection<?> descriptors) {
		// The command is configured from targetDiagram and dragLocation when the job is created,
		// not when it runs.
		final CreateModelPresentationCommand createCommand = CommandFactory.createModelPresentationCommand();
		createCommand.setDiagram(targetDiagram);
		createCommand.setDragPoint(PointUtil.toPoint(dragLocation));
		return new CreatePresentationsJob(editingDomain, descriptors, createCommand);
	}
	
	/**
	 * Internal job.
	 */
	protected static class CreatePresentationsJob extends TransactionalJob {
		/** The descriptors. */
		protected final Collection<?> descriptors;
		/** The create command. */
		protected final CreateModelPresentationCommand command;
		
		public CreatePresentationsJob(
				TransactionalEditingDomain editingDomain, 
				Collection<?> descriptors, 
				CreateModelPresentationCommand command) {
			// A null descriptors collection or command fails construction.
			super(editingDomain, "Convert objects");
			this.descriptors = Objects.requireNonNull(descriptors, "descriptors");
			this.command = Objects.requireNonNull(command, "command");
		}
		
		@Override
		protected IStatus run(IProgressMonitor monitor) {
			// Adding elements and firing the event both happen inside one transaction.
			return runInTransaction(() -> convertObjects(monitor));
		}
		
		protected IStatus convertObjects(IProgressMonitor monitor) {
			// Two units of work: one after the adds, and the rest when done() is called.
			SubMonitor progress = SubMonitor.convert(monitor, 2);
			List<EObject> elements = new ArrayList<>();
			for (Object descriptor : descriptors) {
				// A descriptor that is not a CommandParameter, or whose value is not an Element,
				// is skipped: it is neither added nor presented.
				if (! (descriptor instanceof CommandParameter)) {
					continue;
				}
				CommandParameter parameter = (CommandParameter) descriptor;
				Object element = parameter.getValue();
				if (! (element instanceof Element)) {
					continue;
				}
				Object owner = parameter.getOwner();
				// Each element is added to its owner with no feature given, before it is collected
				// for presentation.
				CommandExecutor.execute(AddCommand.create(editingDomain, owner, null, element));
				elements.add((EObject) element);
			}
			progress.worked(1);
			command.setTargetObjects(elements);
			// The job already runs inside a transaction, so the command is told not to use its
			// own.
			command.setUseTransaction(false);
			// The command is not executed here; it goes out inside a "CreateModelPresentation"
			// event to CommandController listeners.
			CommandController.getInstance().fireEvent(
					new CommandEvent(this, 0, "CreateModelPresentation", command, 0));
			progress.done();
			// OK is returned whenever the loop finishes, however many descriptors were skipped.
			return Status.OK_STATUS;
		}
	}
}

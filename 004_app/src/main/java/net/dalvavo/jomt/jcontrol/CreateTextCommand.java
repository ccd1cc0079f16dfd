/*
 * Adds a shape to a diagram by one of two paths. A TextPresentation is added to the model store
 * and to the diagram, and then given its default size. When the inherited transactional flag is
 * set, this happens inside a store transaction. Any other shape becomes the first owned element of
 * the diagram through an EMF compound command run as a job on the diagram's editing domain, and is
 * selected through thenRun on the runner's result. Errors are logged and recorded in failed or
 * exception for callers to read.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.menu.handlers.LazyCommand;
import app.menu.handlers.CommandJob;
import app.ui.property.JobRunner;
import app.ui.property.ShapeCommands;
import app.ui.property.DiagramSupport;
import common.InternalLog;
import net.dalvavo.golf.model.ModelException;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.model.GolfException;
import net.dalvavo.golf.model.ModelStore;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.TextPresentation;
import net.dalvavo.jomt.jutil.CommandFactory;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.notation.GraphicalShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.IdentityCommand;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateTextCommand extends Command2 {
	private static final Logger logger = LoggerFactory.getLogger(CreateTextCommand.class);

	private Shape shape = null;
	private Diagram diagram;
	private boolean updateView = false;
	private boolean failed = false;
	private boolean exception = false;

	public void setShape(Shape shape) {
		this.shape = shape;
	}

	public void setUpdateView(boolean updateView) {
		this.updateView = updateView;
	}

	public void setDiagram(Diagram diagram) {
		this.diagram = diagram;
	}

	@Override
	public void execute() {

		try {
			ModelStore store = AppRegistry.INSTANCE.getCurrentProject().store;
			// A missing shape or store is logged and the command returns before any change, with
			// neither flag set.
			if (shape == null || store == null) {
				InternalLog.error(
						"impossible action.  CreateTextCommand#execute(): parameter error");
				return;
			}
			if (this.shape instanceof TextPresentation) {
				try {
					// transactional is turned off by a caller that runs this inside its own
					// transaction, as CreateTextWithHyperlinkCommand does.
					if (transactional) {
						store.beginTransaction();
					}
	
					TextPresentation text = (TextPresentation) this.shape;
					store.addPresentation(text);
					DiagramSupport.addToDiagram(diagram, text, null);
					// resize newly created Text Element
					resizeToDefault(text);
				
					if (transactional) {
						store.commitTransaction();
					}
					
				} catch (GolfException e) {
					ErrorLogger.log(e);
					if (transactional) {
						store.abortTransaction();
					}
					// A GolfException or a ModelException marks the command as failed.
					failed = true;
				} catch (ModelException e) {
					ErrorLogger.log(e);
					if (transactional) {
						store.abortTransaction();
					}
					failed = true;
				} catch (Exception e) {
					if (transactional) {
						store.abortTransaction();
					}
					throw e;
				} 
				
			} else {
				
				TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(diagram);
				// The add at index 0 puts the shape first among the diagram's owned elements.
				// ShapeCommands is called from inside the LazyCommand, and a command from it that
				// cannot execute is replaced by IdentityCommand, which does nothing, so it cannot
				// block the compound from executing.
				CompoundCommand commands = new CompoundCommand();
				// Create Shape
				Command cmd = AddCommand.create(domain, diagram, DIPackage.Literals.OWNED_ELEMENT, shape, 0);
				commands.append(cmd);
				commands.append(new LazyCommand() {
					@Override
					protected Command createCommand() {
						Command cmd = ShapeCommands.create((GraphicalShape) shape);
						return cmd.canExecute() ? cmd : IdentityCommand.INSTANCE;
					}
				});

				CommandJob job = new CommandJob(domain, commands);
				JobRunner.run(job, true).thenRun(() -> selectElement(shape));
				job.schedule();
			}

			// The view is refreshed on both paths, including after a GolfException or
			// ModelException, because those catches do not return; a rethrown exception skips the
			// refresh.
			if (AppContext.viewControl != null) {
				AppContext.viewControl.refresh(updateView);
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
			exception = true;
		}
	}
	
	/**
	 * Returns without effect for shapes that are not GraphicalShape or when there is no diagram
	 * view.
	 */
	private void selectElement(DiagramElement diagramElement) {
		// Select Created DiagramElement
		if (diagramElement instanceof GraphicalShape == false) {
			return;
		}
		if (AppContext.diagramView != null) {
			DiagramEditor editor = AppContext.diagramView.getCurrentDiagramEditor();
			editor.select(diagramElement);
			editor.setFocused(true);
		}
	}

	// resize newly created TextPresentation
	private void resizeToDefault(LabelPresentation focusPresentationModel) {
		// With a default size for this label kind, auto-fit is turned off and that width and
		// height are applied. Otherwise fitToContent runs with auto-fit on, and auto-fit is then
		// turned off, as in the default-size case.
		JomtDefaultSizeUtilities defaultSizeUtil = CommandFactory
				.createDefaultSizeUtilities(focusPresentationModel);
		if (defaultSizeUtil.hasDefaultSize()) {
			focusPresentationModel.setAutoFit(false);
			focusPresentationModel.setWidth(defaultSizeUtil.getDefaultWidth());
			focusPresentationModel.setHeight(defaultSizeUtil.getDefaultHeight());
		} else {
			focusPresentationModel.setAutoFit(true);
			focusPresentationModel.fitToContent();
			focusPresentationModel.setAutoFit(false);
		}
		return;
	}

	/**
	 * True after a GolfException or ModelException on the TextPresentation path.
	 */
	public boolean isFailed() {
		return failed;
	}

	/**
	 * True when any other exception reached the outer catch and was logged.
	 */
	public boolean isException() {
		return exception;
	}

}

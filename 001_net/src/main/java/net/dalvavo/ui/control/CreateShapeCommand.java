/*
 * Adds a shape under a parent diagram element asynchronously. execute schedules a CommandJob whose
 * command is built by CreateShapeCommandFactory, optionally at a given location. After the job
 * completes, it refreshes the global view and then reveals the shape when addToDiagram is set. The
 * parent both supplies the editing domain and is required for the command to run.
 */
package net.dalvavo.ui.control;

import app.menu.handlers.CreateShapeCommandFactory;
import app.menu.handlers.CommandJob;
import app.menu.handlers.CommandRunner2;
import app.ui.property.AppContext;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jview.DiagramView;

import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class CreateShapeCommand extends AbstractCommand {
	protected Shape shape;
	protected DiagramElement parent;
	protected Object value;
	protected boolean refreshView = false;
	protected Point location;
	protected boolean addToDiagram;

	{
		// addToDiagram starts true, so new shapes are revealed unless a caller opts out.
		this.addToDiagram = true;
	}

	public void setShape(Shape a) {
		this.shape = a;
	}

	public void setParent(DiagramElement parent) {
		this.parent = parent;
	}

	public void setRefreshView(boolean refreshView) {
		this.refreshView = refreshView;
	}

	public void setValue(Object v) {
		this.value = v;
	}

	@Override
	public void execute() {
		final TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(parent);
		CommandJob job = new CommandJob(editingDomain, "Creating shape") {
			@Override
			protected org.eclipse.emf.common.command.Command createCommand() {
				return CreateShapeCommand.this.buildCommand(getEditingDomain());
			}
		};

		// The refresh and the reveal are both chained after the job, in that order, so the refresh
		// runs after the shape exists. In CreateEdgeCommand the refresh runs right after
		// scheduling instead.
		CommandRunner2.whenDone(job, true)
				.thenRun(this::refreshView)
				.thenRun(this::postExecute);
		job.schedule();
	}

	public org.eclipse.emf.common.command.Command buildCommand(TransactionalEditingDomain domain) {
		// Both shape and parent are required, and a missing one yields UnexecutableCommand. value
		// and location may be null and are passed through unchanged.
		if (shape != null && parent != null) {
			return CreateShapeCommandFactory.create(domain, value, parent, shape, location);
		} else {
			return UnexecutableCommand.INSTANCE;
		}
	}

	protected void refreshView() {
		if (AppContext.VIEW != null) {
			AppContext.VIEW.refresh(refreshView);
		}
	}

	/**
	 * Update UI
	 */
	protected void postExecute() {
		DiagramView diagramView = AppContext.EDITING.getDiagramView();
		// In this class addToDiagram only controls whether the shape is revealed; the factory call
		// does not use it.
		if (addToDiagram && diagramView != null) {
			diagramView.reveal(shape);
		}
	}

	public void setLocation(Point location) {
		this.location = location;
	}

	public boolean getAddToDiagram() {
		return addToDiagram;
	}

	public void setAddToDiagram(boolean addToDiagram) {
		this.addToDiagram = addToDiagram;
	}
}

/*
 * Creates a diagram edge asynchronously. Callers set the edge, its end elements, the semantic
 * values and an optional constraint, then call execute. execute schedules a CommandJob whose EMF
 * command is built by buildCommand inside the job's editing domain. When the job is done,
 * postExecute selects the edge's view. Subclasses override buildCommand to change what gets
 * created.
 */
package net.dalvavo.ui.control;

import app.menu.handlers.CreateEdgeCommandFactory;
import app.menu.handlers.CommandJob;
import app.menu.handlers.CommandRunner2;
import app.ui.property.AppContext;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jview.DiagramView;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class CreateEdgeCommand extends AbstractCommand {

	protected Edge edge;
	protected DiagramElement source;
	protected DiagramElement target;

	protected Object sourceValue;
	protected Object targetValue;
	protected Object constraint;

	protected DiagramElement parent;

	private boolean refreshView = false;

	@Deprecated
	public void setParent(DiagramElement parent) {
		this.parent = parent;
	}

	public void setEdge(Edge a) {
		this.edge = a;
	}

	public void setSource(DiagramElement a) {
		this.source = a;
	}

	public void setTarget(DiagramElement a) {
		this.target = a;
	}

	public void setRefreshView(boolean refreshView) {
		this.refreshView = refreshView;
	}

	public void setSourceValue(Object v) {
		this.sourceValue = v;
	}

	public void setTargetValue(Object v) {
		this.targetValue = v;
	}

	public void setConstraint(Object c) {
		this.constraint = c;
	}

	@Override
	public void execute() {
		// The editing domain comes from the edge's own source when it has one, otherwise from the
		// source set on this command. If neither belongs to a transactional domain, the job
		// receives null.
		final TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(edge != null && edge.getSource() != null ? edge.getSource() : source);

		CommandJob job = new CommandJob(editingDomain, "Creating edge") {
			@Override
			protected Command createCommand() {
				return CreateEdgeCommand.this.buildCommand(getEditingDomain());
			}
		};

		// The completion hook is registered before the job is scheduled. The view refresh below
		// runs right after scheduling without waiting for the job, unlike postExecute.
		CommandRunner2.whenDone(job, true).thenRun(this::postExecute);
		job.schedule();
		if (AppContext.VIEW != null) {
			AppContext.VIEW.refresh(refreshView);
		}
	}

	protected Command buildCommand(TransactionalEditingDomain domain) {
		// Without an edge the job gets UnexecutableCommand, whose canExecute is false.
		if (edge == null) {
			return UnexecutableCommand.INSTANCE;
		}

		// The second factory argument is always null. parent is set only through the deprecated
		// setter, so it may also be null here.
		return CreateEdgeCommandFactory.create(domain, null, parent, edge, source, target, sourceValue, targetValue, constraint);
	}

	/**
	 * Update UI
	 */
	protected void postExecute() {
		DiagramView diagramView = AppContext.EDITING.getDiagramView();
		if (diagramView != null) {
			// findView maps the model edge to its on-screen view, so that view becomes the
			// selection.
			diagramView.select(diagramView.findView(edge));
		}
	}
}

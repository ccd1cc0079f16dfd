/*
 * Adds a shape to a diagram along one of two paths. A PolyLinePresentation goes through the
 * project's model transaction and DiagramElementAdder, with no model element. Any other shape is
 * inserted at index 0 of the diagram's elements by an EMF AddCommand, run as a scheduled
 * CommandJob, after which the active view selects it. On both paths, the viewer's refresh flag is
 * then set to refreshAfter.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandException;
import app.menu.handlers.CommandJob;
import app.menu.handlers.CommandRunner2;
import app.menu.handlers.DiagramChecks;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.PolyLinePresentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class CreatePolyLineCommand extends AbstractCommand {
	/**
	 * DiagramElement PolyLine
	 */
	private Shape shape;
	/**
	 * The diagram to add a PolyLine
	 */
	private Diagram diagram;
	/**
	 * 管理対象へのリレーションを追加後に View への更新を有効にするか
	 */
	private boolean refreshAfter = false;

	/**
	 * PolyLine Presentation を設定する
	 * @param shape DiagramElement PolyLine
	 */
	public void setShape(Shape shape) {
		this.shape = shape;
	}

	/**
	 * Set the diagram to add a PolyLine
	 * @param diagram
	 */
	public void setDiagram(Diagram diagram) {
		this.diagram = diagram;
	}
	
	public void setRefreshAfter(boolean refreshAfter) {
		this.refreshAfter = refreshAfter;
	}

	@Override
	public void execute() {
		try {
			ModelTransaction tx = ProjectHolder.instance.getModel().transaction;
			// A missing shape, transaction or diagram ends the command silently, with the refresh
			// flag left untouched.
			if(shape == null || tx == null || diagram == null) {
				return;
			}
			
			if(shape instanceof PolyLinePresentation) {
				try {
					tx.beginTransaction();
					
					PolyLinePresentation newPolyLine = (PolyLinePresentation)shape;
					tx.add(newPolyLine);
					
					app.menu.handlers.DiagramElementAdder.add(null, newPolyLine, diagram);
					
					tx.commit();
				} catch (ModelException e) {
					ErrorReporter.report(e);
					tx.abortTransaction();
				} catch (CommandException e) {
					ErrorReporter.report(e);
					tx.abortTransaction();
				} catch (Exception e) {
					tx.abortTransaction();
					throw e;
				}
			}else {
				// The view is captured now, so the selection callback acts on the view that was
				// active when execute ran.
				DiagramView view = AppContext.EDITING.getActiveView();
				TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(diagram);
				CommandJob job = new CommandJob(domain,
						AddCommand.create(domain, diagram, DIPackage.Literals.DIAGRAM__ELEMENTS, shape, 0));
				// The selection is chained to run after the job, and it is attached before
				// job.schedule() starts that job.
				CommandRunner2.run(job, true)
					.thenRun(() -> view.select(view.findElement(shape)));
				job.schedule();
				
			}
			// On the job path this is set right after scheduling, without waiting for the job. It
			// is skipped when an exception reaches the outer catch.
			AppContext.viewer.setRefresh(refreshAfter);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
}

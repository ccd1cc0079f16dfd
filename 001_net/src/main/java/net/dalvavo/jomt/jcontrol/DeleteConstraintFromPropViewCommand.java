/*
 * Deletes constraints inside one model transaction. They come either from a list handed in through
 * setConstraints or from the ConstraintHolder selected in the property view. Model errors are
 * reported and the transaction aborted; other errors abort the transaction and are reported by the
 * outer catch.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import net.dalvavo.jomt.jview.ConstraintHolder;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.RelationshipRegistry;

import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Constraint;

public class DeleteConstraintFromPropViewCommand extends AbstractCommand {

	/**
	 * Stays null until set or until the first execute fills it from the selection. After that, a
	 * later execute deletes the same list without reading the selection again.
	 */
	List<Constraint> constraints = null;

	@Override
	public void execute() {
		try {
			ModelTransaction mt = ProjectHolder.project.getSession().modelTransaction;
			if(constraints == null) {
				constraints = getConstraints();
			}
			// A null or empty list skips the transaction entirely.
			if (constraints != null && !constraints.isEmpty()) {
				try {
					mt.beginTransaction();
					RelationshipRegistry.delete(constraints);
					mt.commit();
				} catch (ModelException e) {
					ErrorReporter.report(e);
					mt.abortTransaction();
				} catch (Exception e) {
					// The transaction is aborted before rethrowing, so the outer catch only has to
					// report.
					mt.abortTransaction();
					throw e;
				}
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * Returns the first selected model in the property view that is an EObject, or null when there
	 * is none.
	 */
	protected EObject getPropViewElement() {
		return java.util.Arrays.stream(AppContext.EDITING.getViewManager().getPropertyView().getSelectedModels()).filter(EObject.class::isInstance).map(EObject.class::cast).findFirst().orElse(null);
	}

	protected List<Constraint> getConstraints() {
		// The cast throws if the selected component is not a ConstraintHolder, and execute's
		// outer catch reports that.
		ConstraintHolder provider = (ConstraintHolder) AppContext.EDITING.getViewManager().getPropertyView().getSelectedComponent();
		return provider.getConstraints();
	}

	/**
	 * Call before execute to delete a given list instead of the current selection.
	 */
	public void setConstraints(List<Constraint> constraints) {
		this.constraints = constraints;
	}

}

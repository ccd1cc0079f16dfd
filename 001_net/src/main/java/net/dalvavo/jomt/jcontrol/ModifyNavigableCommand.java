/*
 * Finds the association behind the single selected relation, either directly or through an
 * instance specification link, then flips isNavigable on the end PropertyFinder picks from the
 * mouse position. execute filters the selection and chooses the association.
 * attachNavigableProperty converts the mouse point to world coordinates and runs toggleNavigable
 * inside one model transaction.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.AssociationFinder;
import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.PropertyFinder;
import app.menu.handlers.ViewTransform;

import java.awt.Point;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Property;

/**
 * Toggles the navigability of the association end nearest to the mouse point
 * on the selected relation presentation.
 */
public class ModifyNavigableCommand extends AbstractCommand {

	String placeholder = "";

	@Override
	public void execute() {
		try {
			DiagramView diagramView = AppContext.EDITING.getDiagramView();
			if (diagramView == null) {
				return;
			}
			Object[] selectedObjects = diagramView.getSelectedModels();
			// More or fewer than one selected model does nothing.
			if (selectedObjects.length != 1) {
				return;
			}

			// Class.cast throws ClassCastException for a selection that is not a
			// DiagramModelObject, which the catch below reports.
			DiagramModelObject selectedDiagramModelObject = DiagramModelObject.class.cast(selectedObjects[0]);
			if (!(selectedDiagramModelObject.getPresentation() instanceof BinaryRelationPresentation relationPresentation)) {
				return;
			}

			EObject relationModel = relationPresentation.getModel();
			if (relationModel instanceof Association) {
				attachNavigableProperty(diagramView, relationPresentation, (Association) relationModel);
				return;
			}
			if (!(relationModel instanceof InstanceSpecification)) {
				return;
			}
			// An instance specification with no classifiers gives no association to look up, so
			// the user gets a message instead.
			if (((InstanceSpecification) relationModel).getClassifiers().isEmpty()) {
				ErrorReporter.showMessage("uml", "set_association_connecting_base_classes.message");
				return;
			}
			Association ret = AssociationFinder.findAssociation((InstanceSpecification) relationModel);
			// When no association is found, the model is left untouched.
			if (ret != null) {
				attachNavigableProperty(diagramView, relationPresentation, ret);
			}
		} catch (Exception exception) {
			ErrorReporter.report(exception);
		}
	}

	private void attachNavigableProperty(DiagramView diagramView, BinaryRelationPresentation relationPresentation,
			Association association) {

		// The mouse point is in view coordinates and is converted through the view transform
		// before the ends are compared.
		final Point point = getMousePoint();
		final ViewTransform viewTransform = diagramView.getViewTransform();
		final double worldX = viewTransform.toWorldCoordX(point.x);
		final double worldY = viewTransform.toWorldCoordY(point.y);
		final Point2D2 targetPoint = new Point2D2(worldX, worldY);

		// Client presentations are used to locate the end; when there are none, the suppliers are
		// used instead.
		List clientPresentations = relationPresentation.getClients();
		if (clientPresentations.isEmpty()) {
			clientPresentations = relationPresentation.getSuppliers();
		}
		Property targetProperty = PropertyFinder.findEnd(association, targetPoint, clientPresentations);

		ModelTransaction modelTransaction = ProjectHolder.INSTANCE.getCurrentProject().transaction;
		// Only ModelException is caught here; other exceptions propagate to execute's catch.
		try {
			modelTransaction.beginTransaction();

			toggleNavigable(modelTransaction, targetProperty);

			modelTransaction.endTransaction();
		} catch (ModelException e) {
			ErrorReporter.report(e);
			modelTransaction.abortTransaction();
		}
	}

	protected void toggleNavigable(ModelTransaction transaction, Object targetModel) {
		// A null or non-Property end is ignored, so the transaction ends with no change. Otherwise
		// a navigable end becomes non-navigable, and the reverse.
		if (!(targetModel instanceof Property)) {
			return;
		}
		Property targetProperty = (Property)targetModel;

		boolean isOnNavigate = !targetProperty.isNavigable();
		targetProperty.setIsNavigable(isOnNavigate);
	}
}

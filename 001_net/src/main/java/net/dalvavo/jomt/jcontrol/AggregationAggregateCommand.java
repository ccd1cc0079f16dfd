/*
 * Sets the one selected relationship's aggregation kind to shared by submitting a
 * ModifyAggregationCommand, anchored at the click point converted to world coordinates. A
 * selection of anything other than exactly one item is ignored. An instance-specification link
 * whose instance has no classifiers stops with a message, and any exception is reported instead of
 * thrown.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.ViewTransform;

import java.awt.Point;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Point2D;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.InstanceSpecificationLinkPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.InstanceSpecification;

public class AggregationAggregateCommand extends AbstractCommand {
	@Override
	public void execute() {
		try {
			DiagramView view = AppContext.EDITING.getActiveView();
			Object[] elems = view.getSelectedModels();
			if (elems.length != 1) {
				return;
			}
			// A selected item that is not a DiagramModelObject throws here and is reported by the
			// catch below.
			DiagramModelObject dmo = DiagramModelObject.class.cast(elems[0]);
			Presentation pres = dmo.getPresentation();
			if (pres instanceof InstanceSpecificationLinkPresentation) {
				InstanceSpecification ins = (InstanceSpecification) pres.getModelElement();
				if (ins.getClassifiers().isEmpty()) {
					ErrorReporter.showMessage("uml", "set_association_connecting_base_classes.message");
					return;
				}
			}

			Point clickPoint = getClickPoint();
			ViewTransform vt = view.getViewTransform();
			// Converts the screen click to diagram world coordinates for the anchor point.
			double wx = vt.toWorldCoordX(clickPoint.x);
			double wy = vt.toWorldCoordY(clickPoint.y);
			final ModifyAggregationCommand command = new ModifyAggregationCommand();
			command.setPresentation(pres);
			command.setAggregationKind(AggregationKind.SHARED_LITERAL);
			command.setAnchorPoint(new Point2D(wx, wy));
			command.setDomain(ProjectHolder.current.getProject().modelTransaction);
			// The change runs through the project's model transaction set as the command's domain.
			submit(command);
		} catch (Exception ex) {
			ErrorReporter.reportError(ex);
		}
	}
}

/*
 * Sets the aggregation kind of the single selected diagram element to composite. execute reads the
 * current view's selection and refuses instance-specification links whose instance has no
 * classifiers. It then turns the click point into world coordinates for the anchor and fills a
 * ModifyAggregationCommand with the presentation, kind, anchor and project context before running
 * it through invoke. Any exception on this path goes to ErrorReporter.report and is not
 * propagated.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.ViewTransform;

import java.awt.Point;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.InstanceSpecificationLinkPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.InstanceSpecification;

public class AggregationCompositeCommand extends AbstractCommand {

    @Override
    public void execute() {
        try {
            DiagramView view = AppContext.EDITING.getCurrentDiagramView();
            Object[] cell = view.getSelectedModels();
            // Nothing happens unless exactly one element is selected, so an empty or multiple
            // selection leaves the model unchanged.
            if (cell.length != 1) {
                return;
            }

            // If the selected object is not a DiagramModelObject, the cast throws and the catch
            // block below reports it.
            DiagramModelObject dmo = DiagramModelObject.class
                    .cast(cell[0]);
            Presentation pre = dmo.getPresentation();
            // An instance-specification link whose instance has no classifiers gets a message
            // instead of a change.
            if ((pre instanceof InstanceSpecificationLinkPresentation) && (((InstanceSpecification) pre.getModel())
                    .getClassifiers().isEmpty())) {
                ErrorReporter.showMessage("uml",
                        "set_association_connecting_base_classes.message");
                return;
            }

            // The click point is in view pixels; the view transform maps each axis into diagram
            // coordinates so the anchor lives in the same space as the model.
            Point point = getClickPoint();
            ViewTransform viewTransform = view
                    .getViewTransform();
            double wx = viewTransform.toWorldCoordX(point.x);
            double wy = viewTransform.toWorldCoordY(point.y);

            ModifyAggregationCommand modifyAggregationCommand = new ModifyAggregationCommand();
            modifyAggregationCommand.setPresentation(pre);
            modifyAggregationCommand.setAggregationKind(AggregationKind.COMPOSITE_LITERAL);
            modifyAggregationCommand.setAnchorPoint(new Point2D2(wx, wy));
            modifyAggregationCommand.setDomain(ProjectHolder.INSTANCE.getState().context);

            invoke(modifyAggregationCommand);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}

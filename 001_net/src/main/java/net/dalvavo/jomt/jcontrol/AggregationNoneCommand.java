/*
 * Sets the aggregation kind of the single selected diagram element to none. execute follows the
 * same steps as the composite variant: take the only selection, refuse an instance-specification
 * link whose instance has no classifiers, convert the click point to world coordinates, and pass
 * presentation, kind, anchor and project context to a ModifyAggregationCommand run through invoke.
 * Exceptions are reported through ErrorReporter and not rethrown.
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

public class AggregationNoneCommand extends AbstractCommand {

    @Override
    public void execute() {
        try {
            DiagramView view = AppContext.EDITING.getCurrentDiagramView();
            Object[] cell = view.getSelectedModels();
            // A selection of zero or several elements ends the command silently.
            if (cell.length != 1) {
                return;
            }

            // A selection that is not a DiagramModelObject makes this cast throw, which the catch
            // block reports.
            DiagramModelObject dmo = DiagramModelObject.class
                    .cast(cell[0]);
            Presentation pre = dmo.getPresentation();
            // Only links whose instance specification has at least one classifier can change;
            // others show the message and stop.
            if ((pre instanceof InstanceSpecificationLinkPresentation) && ((InstanceSpecification)pre.getModel())
                    .getClassifiers().isEmpty()) {
                ErrorReporter.showMessage("uml",
                        "set_association_connecting_base_classes.message");
                return;
            }

            Point point = getClickPoint();
            ViewTransform viewTransform = view
                    .getViewTransform();
            // Both click coordinates go through the view transform so the anchor is in diagram
            // space, not screen pixels.
            double wx = viewTransform.toWorldCoordX(point.x);
            double wy = viewTransform.toWorldCoordY(point.y);

            ModifyAggregationCommand modifyAggregationCommand = new ModifyAggregationCommand();
            modifyAggregationCommand.setPresentation(pre);
            modifyAggregationCommand.setAggregationKind(AggregationKind.NONE_LITERAL);
            modifyAggregationCommand.setAnchorPoint(new Point2D2(wx, wy));
            modifyAggregationCommand.setDomain(ProjectHolder.INSTANCE.getState().context);

            invoke(modifyAggregationCommand);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}

/*
 * Gathers the font-colour targets for association roles. For each selected association, the role
 * chosen from the recorded click point and the line's end points is mapped to its matching end
 * presentation. That pair is wrapped in a view element built by ColorPalette. Selected models that
 * are not associations add nothing, so the returned list may be empty.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.AssociationRoleUtil;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.ViewTransform;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jutil.ColorPalette;
import net.dalvavo.jomt.jview.DiagramView;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Property;

public class SetAssociationRoleFontColorCommand extends SetFontColorCommand {

    @Override
    protected List<DiagramElementView> collectTargets(
            DiagramView diagramView)
    {
        // These two variables are reused across iterations and overwritten for each association.
        EObject eObject = null;
        Presentation presentation = null;
        List<DiagramElementView> dElems = new ArrayList<DiagramElementView>();

        Object[] selectedObjects = diagramView.getSelectedModels();
        for (int i = 0; i < selectedObjects.length; i++) {
        	Object model = selectedObjects[i];

            if (model instanceof DiagramModelObject) {

                eObject = (DiagramModelObject.class.cast(model))
                        .getModelElement();

                if (eObject instanceof Association) {
                	AssociationPresentation associationPresentation = (AssociationPresentation)(DiagramModelObject.class.cast(model))
                            .getPresentation();
                	// The role is chosen from the click's world position and the line's end points,
                	// so an association is skipped when no click point is recorded.
                	Point clickPoint = getClickPoint();
                	if (clickPoint == null) {
                		continue;
                	}
                	// The click point is converted from view to world coordinates before it is
                	// passed to AssociationRoleUtil with the end points.
                	ViewTransform viewTransform = diagramView.getViewTransform();
                	double x = viewTransform.toWorldCoordX(clickPoint.x);
                	double y = viewTransform.toWorldCoordY(clickPoint.y);
                	Point2D2 location = new Point2D2(x, y);

                	Point2D2[] endPoints = associationPresentation.getEndPoints();
                	// Route points stand in when the presentation reports no end points.
                	if (endPoints == null || endPoints.length == 0) {
                		endPoints = associationPresentation.getRoutePoints().toArray(new Point2D2[0]);
                	}
                    Property role =
                    		AssociationRoleUtil.createRoleProperty(
                                (Association)eObject, location, endPoints);

                    // Member end 0 is paired with end presentation 0; any other role is paired
                    // with end presentation 1.
                    if (role.equals(Association.class.cast(eObject).getMemberEnds().get(0))) {
                        presentation = associationPresentation
                                .getEndPresentations().get(0);
                    } else {
                        presentation = associationPresentation
                                .getEndPresentations().get(1);
                    }
                    // The role and its end presentation are joined in a new DiagramModelObject so
                    // that ColorPalette builds a view element for that end alone.
                    DiagramModelObject dmo = new DiagramModelObject(role, presentation);
                    dElems.add(ColorPalette.getInstance().createPresentationModelFrom(dmo));
                }

            }

        }
        return dElems;
    }
}

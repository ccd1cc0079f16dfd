package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.AssociationEndFinder;
import app.menu.handlers.ViewTransform;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.DiagramView;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Element;

/**
 * <p>
 * This is a command for creating a {@code Constraint} on the {@code Association}
 * selected in the diagram.
 */
public class CreateAssociationConstraintFromPrjCommand extends
		CreateConstraintCommand {

	/** Distance ratio below which a point counts as near the association's midpoint */
	public static final double HIT_RATIO = 0.5;

	/**
	 * Returns the association when the click lies near its midpoint, otherwise the end found near
	 * the click. Returns null unless exactly one model is selected.
	 */
	protected Element findSelectedAssociation() {
		DiagramView dv = AppContext.EDITING.getDiagramView();
		Object[] dobjs = dv.getSelectedModels();

		if (dobjs.length != 1) {
			return null; // not a single selection
		}
		
		// The click point is in view coordinates and is converted to world coordinates to match
		// the route points.
		ViewTransform vt = dv.getTransform();
		double sx = vt.toWorldCoordX(getClickPoint().x);
		double sy = vt.toWorldCoordY(getClickPoint().y);
		Point2D2 p = new Point2D2(sx, sy);
		
		for (Object dobj : dobjs) {
			DiagramModelObject dmo = (DiagramModelObject) dobj;			
			Presentation dmo2 = dmo.getPresentation();
			if (dmo2 instanceof AssociationPresentation) {
				AssociationPresentation asp = (AssociationPresentation) dmo2;
				Association as = (Association) asp.getModel();
				Point2D2[] pts = asp.getRoutePoints().toArray(new Point2D2[0]);
				// With no route points, the end points define the line.
				if (pts == null || pts.length == 0) {
					pts = asp.getEndPoints();
				}
				if (isNearMidpoint(p, pts)) {
					return as;
				}
				return AssociationEndFinder.findNearestEnd(as, p, pts);
			}
		}
		return null;
	}
	
	/**
	 * Only the first and last points count, so bends in between are ignored. Example: for ends
	 * (0,0) and (100,0), the half-length is 50 and the midpoint is (50,0). A click at (70,0) gives
	 * 20/50 = 0.4, which is below 0.5 and so counts as a hit.
	 */
	private boolean isNearMidpoint(Point2D2 p, Point2D2[] pts) {
		Point2D2 s = pts[0];
		Point2D2 t = pts[pts.length - 1];
		
		double length = s.distance(t) / 2.0;
		Point2D2 mp = new Point2D2();
		mp.interpolate(s, t, 0.5);
		
		if (p.distance(mp) / length < HIT_RATIO) {
			return true;
		}
		return false;
	}

	/**
	 * <p>
	 * Returns the selected {@code Association}, or the element found near the
	 * clicked point on it.
	 */
	@Override
	protected EObject getTarget() {
		return findSelectedAssociation();
	}
}

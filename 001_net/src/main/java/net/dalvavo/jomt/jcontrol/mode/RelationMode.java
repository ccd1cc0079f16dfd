/*
 * Turns primary-button press, drag and release on a diagram into work for one of several
 * relation-editing strategy objects, picked afresh on each accepted press. The press finds the
 * topmost selectable item of kind 8 under the cursor and records the world-space press point. It
 * then picks a strategy from the item's presentation type, its shared-style, right-angle and curve
 * flags, and whether the nearest path point is an endpoint. Drag and release events go to
 * whichever strategy was last picked. Before the first accepted press there is no active strategy,
 * so drags and releases do nothing.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.BezierCurve;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.LineShape;
import app.menu.handlers.MessageResources;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.PinGeometry;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.AssociationClassAnchorPresentation;
import net.dalvavo.jmodel.AssociationPathPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ContainmentPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.GeneralizationPresentation;
import net.dalvavo.notation.mindmap.MMLinkEdge;

import org.eclipse.emf.ecore.EObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RelationMode extends DiagramMode {

	/**
	 * Strategy fields stay null until the first primary press; after that they are reused for the
	 * mode's lifetime and each is attached to the same editor.
	 */
	protected DiagramItem selectedElement = null;
	protected Point2D2 pressPoint = new Point2D2();
	protected Point2D2 releasePoint = new Point2D2();

	private RelationStrategy activeStrategy = null;
	private RelationStrategy normalStrategy = null;
	private RelationStrategy sharedStyleStrategy = null;
	private RelationStrategy rightAngleStrategy = null;
	private RelationStrategy normalCurveStrategy = null;
	private RelationStrategy rightAngleCurveStrategy = null;
	private RelationStrategy mmLinkStrategy = null;

	private static final Logger logger = LoggerFactory.getLogger(RelationMode.class);

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Double clicks and non-primary buttons are ignored here, so they never change the active
		// strategy or the press point.
		if (!MouseButtonUtil.isPrimaryButton(e) || (e.getClickCount() > 1)) {
			return;
		}

		handleSelection(e, false);

		// All six strategies are built once, together, the first time; activeStrategy doubles as
		// the "already built" flag.
		if (activeStrategy == null) {
			normalStrategy = createNormalRelationMode();
			normalStrategy.attachView(editor);

			sharedStyleStrategy = new SharedStyleRelationMode();
			sharedStyleStrategy.attachView(editor);

			rightAngleStrategy = createRightAngleRelationMode();
			rightAngleStrategy.attachView(editor);

			normalCurveStrategy = createNormalCurveRelationMode();
			normalCurveStrategy.attachView(editor);

			rightAngleCurveStrategy = createRightAngleCurveRelationMode();
			rightAngleCurveStrategy.attachView(editor);

			mmLinkStrategy = new MMLinkRelationMode();
			mmLinkStrategy.attachView(editor);

			activeStrategy = normalStrategy;
		}

		List<DiagramItem> selectedElementList = findItemsAt(e, getTargetType(), false);

		// Prefer selectable hits, but if none are selectable keep the unfiltered list so a top
		// item can still be found.
		List<DiagramItem> nodes = filterSelectable(selectedElementList);
		if (!nodes.isEmpty()) {
			selectedElementList = nodes;
		}

		DiagramItem entry = getTopItem(selectedElementList);
		if ((entry == null) || !entry.hasKind(8)) {
			return;
		}

		// a selectable element lying shallower than the relation takes precedence
		List<DiagramItem> nearLinks = filterSelectable(findItemsAt(toWorldPoint(e), 64, true));
		// Only the first selectable hit of kind 64 is compared, and only a strictly smaller depth
		// blocks the press.
		if ((nearLinks != null) && !nearLinks.isEmpty()) {
			DiagramItem nearLink = nearLinks.get(0);
			if (nearLink.getDepth() < entry.getDepth()) {
				return;
			}
		}

		RelationMode relationMode = this;
		relationMode.pressPoint.x = relationMode.viewport.toWorldCoordX(e.getX());
		relationMode.pressPoint.y = relationMode.viewport.toWorldCoordY(e.getY());

		// Strategy choice, traced for a shared-style generalization line of 4 points: a press
		// nearest point 1 gives the shared-style strategy, and a press nearest point 3 gives the
		// curve or plain strategy.
		if (isAllGeneralizationOrContainment(selectedElementList)) {
			Point2D2[] inPath = getPoints(entry);
			int inSeg = PinGeometry.findNearestPointIndex(this.pressPoint, inPath);
			if (!isEndpoint(entry, inSeg, inPath)) {
				this.activeStrategy = sharedStyleStrategy;
			}
			else if (isBinaryRelationEnabled(entry)) {
				this.activeStrategy = normalCurveStrategy;
			}
			else {
				this.activeStrategy = normalStrategy;
			}
		}
		else if (isBinaryRelationPresentation(entry)) {
			// For a right-angle relation, the endpoint test runs before the MMLink and curve
			// checks. An MMLink edge always ends up with its own strategy, and a curved relation
			// ends up with curve or right-angle-curve whatever the first assignment was.
			this.activeStrategy = rightAngleStrategy;
			Point2D2[] onLine = getPoints(entry);
			int idx = PinGeometry.findNearestPointIndex(this.pressPoint, onLine);
			if (isEndpoint(entry, idx, onLine)) {
				this.activeStrategy = normalStrategy;
			}
			if (isMMLinkEdge(entry)) {
				this.activeStrategy = mmLinkStrategy;
			}
			else if (isBinaryRelationEnabled(entry)) {
				if (isEndpoint(entry, idx, onLine)) {
					this.activeStrategy = normalCurveStrategy;
				}
				else {
					this.activeStrategy = rightAngleCurveStrategy;
				}
			}
		}
		else if (isMMLinkEdge(entry)) {
			this.activeStrategy = mmLinkStrategy;
		}
		else if (isBinaryRelationEnabled(entry)) {
			this.activeStrategy = normalCurveStrategy;
		}
		else {
			this.activeStrategy = normalStrategy;
		}

		// The strategy is given the association path rather than the anchor when the hit was an
		// association-class anchor, so it edits the line that carries the model.
		entry = findAssociationPathEntry(selectedElementList, entry);
		this.activeStrategy.setTarget(entry);
		this.activeStrategy.mousePressed(e);
	}

	/**
	 * An index counts as an endpoint only on a selectable item and only at position 0 or the last
	 * position; with 5 points, indexes 0 and 4 qualify, 1 to 3 do not.
	 */
	protected boolean isEndpoint(DiagramItem cop, int index,
			Point2D2[] onLine) {
		return cop.isSelectable()
				&& ((index == 0) || ((onLine != null) && (index == (onLine.length - 1))));
	}

	/**
	 * Bezier curves give their control points and plain lines their vertices; any other item
	 * yields null.
	 */
	protected Point2D2[] getPoints(DiagramItem dop) {
		Point2D2[] onLine = null;

		if (dop instanceof BezierCurve) {
			BezierCurve bezier = (BezierCurve) dop;
			onLine = bezier.getControlPoints();
		}
		else if (dop instanceof LineShape) {
			LineShape line = (LineShape) dop;
			onLine = line.getPoints();
		}
		return onLine;
	}

	/**
	 * A null input is returned as is; otherwise a new list holding only the selectable items is
	 * returned, in their original order.
	 */
	List<DiagramItem> filterSelectable(List<DiagramItem> copList) {
		if (copList == null) {
			return copList;
		}
		List<DiagramItem> copListFiltered = new ArrayList<DiagramItem>();
		for (DiagramItem cop : copList) {
			if (cop.isSelectable()) {
				copListFiltered.add(cop);
			}
		}
		return copListFiltered;
	}

	/**
	 * The concrete class name is read from the message resources and created by reflection. If
	 * loading or instantiation fails, the error is logged and the plain default strategy is used.
	 * The three factories below follow the same pattern with their own keys.
	 */
	private NormalRelationMode createNormalRelationMode() {
		String className = MessageResources.getInstance().getString(
				"jude.normal_relation_mode");
		try {
			return (NormalRelationMode) Class.forName(className).newInstance();
		}
		catch (InstantiationException e) {
			logger.error("error has occurred.", e);
		}
		catch (IllegalAccessException e) {
			logger.error("error has occurred.", e);
		}
		catch (ClassNotFoundException e) {
			logger.error("error has occurred.", e);
		}

		return new NormalRelationMode();
	}

	private NormalCurveRelationMode createNormalCurveRelationMode() {
		String className = MessageResources.getInstance().getString(
				"jude.normal_curve_relation_mode");
		try {
			return (NormalCurveRelationMode) Class.forName(className)
					.newInstance();
		}
		catch (InstantiationException e) {
			logger.error("error has occurred.", e);
		}
		catch (IllegalAccessException e) {
			logger.error("error has occurred.", e);
		}
		catch (ClassNotFoundException e) {
			logger.error("error has occurred.", e);
		}

		return new NormalCurveRelationMode();
	}

	private RightAngleRelationMode createRightAngleRelationMode() {
		String className = MessageResources.getInstance().getString(
				"jude.right_angle_relation_mode");
		try {
			return (RightAngleRelationMode) Class.forName(className)
					.newInstance();
		}
		catch (InstantiationException e) {
			logger.error("error has occurred.", e);
		}
		catch (IllegalAccessException e) {
			logger.error("error has occurred.", e);
		}
		catch (ClassNotFoundException e) {
			logger.error("error has occurred.", e);
		}

		return new RightAngleRelationMode();
	}

	private RightAngleCurveRelationMode createRightAngleCurveRelationMode() {
		String className = MessageResources.getInstance().getString(
				"jude.right_angle_curve_relation_mode");
		try {
			return (RightAngleCurveRelationMode) Class.forName(className)
					.newInstance();
		}
		catch (InstantiationException e) {
			logger.error("error has occurred.", e);
		}
		catch (IllegalAccessException e) {
			logger.error("error has occurred.", e);
		}
		catch (ClassNotFoundException e) {
			logger.error("error has occurred.", e);
		}

		return new RightAngleCurveRelationMode();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (!MouseButtonUtil.isPrimaryButton(e) || e.getClickCount() > 1) {
			return;
		}

		// The release point is converted with the same viewport mapping as the press point so the
		// two can be compared directly.
		this.releasePoint.x = this.viewport.toWorldCoordX(e.getX());
		this.releasePoint.y = this.viewport.toWorldCoordY(e.getY());

		// Exact equality means the mouse did not move between press and release; in that case the
		// strategy's pending state is cleared instead of being finished.
		if ((this.pressPoint.x == this.releasePoint.x)
				&& (this.pressPoint.y == this.releasePoint.y)) {
			if (this.activeStrategy != null) {
				this.activeStrategy.clear();
			}
			return;
		} else {
			if (this.activeStrategy != null) {
				this.activeStrategy.mouseReleased(e);
				return;
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (!MouseButtonUtil.isPrimaryButton(e)) {
			return;
		}

		if (this.activeStrategy != null) {
			this.activeStrategy.mouseDragged(e);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	protected int getTargetType() {
		return 1;
	}

	/**
	 * Every hit must be a generalization or containment drawn in shared style for this to be true;
	 * one hit of any other kind makes it false, and an empty list makes it true.
	 */
	private boolean isAllGeneralizationOrContainment(List<DiagramItem> copList) {
		for (int i = 0; i < copList.size(); i++) {
			DiagramItem dop = copList.get(i);
			DiagramElement spe = DiagramElements.getDiagramElement(dop);
			if ((spe instanceof GeneralizationPresentation)) {
				GeneralizationPresentation gen = (GeneralizationPresentation) spe;
				if (!gen.isSharedStyle()) {
					return false;
				}
				continue;
			}
			if ((spe instanceof ContainmentPresentation)) {
				ContainmentPresentation con = (ContainmentPresentation) spe;
				if (!con.isSharedStyle()) {
					return false;
				}
				continue;
			}

			return false;
		}

		return true;
	}

	/**
	 * True only for binary relations drawn with right angles, not for every binary relation.
	 */
	private boolean isBinaryRelationPresentation(DiagramItem dop) {
		DiagramElement spe = DiagramElements.getDiagramElement(dop);
		if ((spe instanceof BinaryRelationPresentation)) {
			BinaryRelationPresentation rel = (BinaryRelationPresentation) spe;
			return rel.isRightAngle();
		}
		return false;
	}

	private boolean isMMLinkEdge(DiagramItem dop) {
		Object spe = DiagramElements.getDiagramElement(dop);
		if (spe instanceof MMLinkEdge) {
			return true;
		}
		return false;
	}

	/**
	 * True only when the binary relation is drawn as a curve.
	 */
	private boolean isBinaryRelationEnabled(DiagramItem dop) {
		DiagramElement spe = DiagramElements.getDiagramElement(dop);
		if ((spe instanceof BinaryRelationPresentation)) {
			BinaryRelationPresentation rel = (BinaryRelationPresentation) spe;
			return rel.isCurve();
		}

		return false;
	}

	/**
	 * For an association-class anchor, the first hit whose presentation is an association path for
	 * the same semantic model replaces the entry. With no match, or for any other entry, the entry
	 * is returned unchanged. Every hit's model is cast to DiagramModelObject while searching.
	 */
	private DiagramItem findAssociationPathEntry(
			List<DiagramItem> selectedElementList, DiagramItem entry) {
		DiagramElement spe = DiagramElements.getDiagramElement(entry);
		EObject mel = DiagramElements.getModelElement(entry.getModel());
		if ((spe instanceof AssociationClassAnchorPresentation)) {
			for (DiagramItem item : selectedElementList) {
				DiagramModelObject dmo = (DiagramModelObject) item.getModel();
				if ((dmo.getPresentation() instanceof AssociationPathPresentation)
						&& (dmo.getSemanticModel() == mel)) {
					entry = item;
					break;
				}
			}
		}
		return entry;
	}
}

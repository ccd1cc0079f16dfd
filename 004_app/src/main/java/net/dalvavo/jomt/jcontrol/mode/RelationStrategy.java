/*
 * Base for strategies that edit the path of a binary relation. mousePressed converts the press to
 * world coordinates and resolves the active element to a BinaryRelationPresentation. It then
 * decides what was grabbed, leaving the choice in segmentIndex or pointIndex and the grab offset
 * in offsetX/offsetY. Subclasses react through onRelationPressed, the empty mouse hooks and
 * handleDrag. applyRelationPointChange reconnects the first or last end to another presentation
 * through a ModRelationPntsCommand. The hit and highlight helpers find the presentation under the
 * pointer and outline a rectangular one, and clear resets grab state and canvas feedback.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.DiagramItem;
import app.ui.property.DiagramElementResolver;
import app.ui.property.HitResult;
import app.ui.property.RelationPointFinder;
import app.ui.property.SelectionFrame;

import java.awt.event.MouseEvent;
import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.LineGeometry;
import net.dalvavo.jmodel.AssociationClassAnchorPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.MMLinkPresentation;
import net.dalvavo.jmodel.NoteAnchorPresentation;
import net.dalvavo.jmodel.NotePresentation;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.RelationHandleUtil;
import net.dalvavo.jomt.jcontrol.ModRelationPntsCommand;
import net.dalvavo.jomt.jutil.HitTestUtil;
import net.dalvavo.jomt.jutil.PresentationUtils;

public class RelationStrategy extends DiagramMode {

	/**
	 * Hit for the relation the next press works on; isMovableHandle reads isEndpointMovable from
	 * it.
	 */
	protected HitResult activeElement = null;

	/**
	 * Both points are only updated in place and never reassigned, so the alias fields below keep
	 * sharing these objects.
	 */
	protected GeomPoint pressPoint = new GeomPoint();
	protected GeomPoint lastPoint = new GeomPoint();
	/** The names the strategies use for the press point: the same point object as pressPoint. */
	protected GeomPoint startPoint = pressPoint, downPoint = pressPoint;
	/** The names the strategies use for the current point: the same point object as lastPoint. */
	protected GeomPoint currentPoint = lastPoint, upPoint = lastPoint, worldPoint = lastPoint;

	/**
	 * Index of the last point of the pressed relation; a segmentIndex equal to it means the target
	 * end.
	 */
	protected int endIndex;

	/**
	 * -1 means nothing grabbed by that index; when both are -1 after a press, the press is
	 * dropped.
	 */
	protected int pointIndex = -1;
	protected int segmentIndex = -1;

	/**
	 * Current highlight frame, or null; at most one is on the model controller at a time.
	 */
	private SelectionFrame sFrame;

	protected void setActiveElement(HitResult aElement) {
		this.activeElement = aElement;
	}

	/** The item picked for this strategy by RelationMode; null when none is. */
	protected DiagramItem selectedItem = null;

	/**
	 * The item the next press acts on. The active element becomes the hit of the item's model, so
	 * mousePressed resolves the relation the item shows.
	 */
	public void setTarget(DiagramItem item) {
		selectedItem = item;
		setActiveElement(item != null ? new HitResult(item.getModel()) : null);
	}

	/**
	 * Offset from the press to the grabbed location, added to every pointer position in
	 * handleDrag.
	 */
	protected double offsetX = 0;
	protected double offsetY = 0;

	@Override
	public void mouseClicked(final MouseEvent event) {
	}

	@Override
	public void mousePressed(final MouseEvent event) {
		// The press is stored in world coordinates first, so it is updated even when the press is
		// then ignored.
		pressPoint.x = viewport.toWorldCoordX(event.getX());
		pressPoint.y = viewport.toWorldCoordY(event.getY());

		// Presses that do not resolve to a binary relation leave all grab state as it was.
		Object element = DiagramElementResolver.resolve(activeElement);
		if (!(element instanceof BinaryRelationPresentation)) {
			return;
		}

		BinaryRelationPresentation pres = (BinaryRelationPresentation) element;
		// With four points, endIndex is 3.
		endIndex = pres.getPoints().size() - 1;
		segmentIndex = RelationHandleUtil.findHandleIndex(pressPoint, pres);

		// The found handle cannot be dragged, so the code falls back to a point and then to a
		// segment.
		if (!isMovableHandle(pres)) {
			segmentIndex = -1;

			// MM links can only be grabbed by a movable handle; here nothing is grabbed and the
			// press is cleared below.
			if (pres instanceof MMLinkPresentation) {
				pointIndex = -1;
			} else {
				GeomPoint[] pnts = pres.getPoints()
						.toArray(new GeomPoint[0]);

				pointIndex = RelationPointFinder.findPointIndex(pressPoint, pnts);

				// No point was hit: rectilinear paths take the nearest end segment as pointIndex,
				// other paths the nearest segment as segmentIndex, each only when segments are
				// movable.
				if (pointIndex == -1 && pres.isSegmentMovable()) {
					if (pres.isRectilinear()) {
						pointIndex = findNearestEndSegment(pres, pressPoint);
					} else {
						segmentIndex = findNearestSegment(pres, pressPoint);
					}
				}
			}
		}

		// Nothing was grabbed, so all state is reset and later drags have nothing to move.
		if (segmentIndex == -1 && pointIndex == -1) {
			clear();
			return;
		}

		GeomPoint[] pnts = pres.getPoints().toArray(new GeomPoint[0]);
		// On an association-class anchor, the first or last index cannot be grabbed. With three
		// points, segmentIndex 0 or 2 clears.
		if ((segmentIndex == 0 || segmentIndex == pnts.length - 1)
				&& pres instanceof AssociationClassAnchorPresentation) {
			clear();
			return;
		}

		// The event is consumed only when something was grabbed, so ignored presses still reach
		// other listeners.
		event.consume();
		onRelationPressed();
	}

	/**
	 * Returns the index of the nearest segment (from point i to point i + 1), as the strategies
	 * read segmentIndex. It expects at least two points. The offsets lead from the press to the
	 * segment's middle, where the bend a segment drag adds starts.
	 */
	private int findNearestSegment(BinaryRelationPresentation pres,
			GeomPoint point) {
		GeomPoint[] pnts = pres.getPoints().toArray(new GeomPoint[0]);
		double distance = Double.POSITIVE_INFINITY;
		int maxDistIndex = 0;
		LineGeometry shape = new LineGeometry();
		// Strict < keeps the earlier segment on ties. Example: points (0,0), (10,0), (10,10) and
		// press (9,3) give distances 3 and 1, so index 1 wins. Its middle is (10,5), so the
		// offsets are (1, 2).
		for (int i = 0; i < pnts.length - 1; i++) {
			shape.setLine(pnts[i], pnts[i + 1]);
			double result = shape.ptSegDist(point);

			if (result < distance) {
				distance = result;
				maxDistIndex = i;
			}

		}

		offsetX = (pnts[maxDistIndex].x + pnts[maxDistIndex + 1].x) / 2 - pressPoint.x;
		offsetY = (pnts[maxDistIndex].y + pnts[maxDistIndex + 1].y) / 2 - pressPoint.y;

		return maxDistIndex;
	}

	/**
	 * Nearest-segment search limited to the segments at both ends of the path. The offsets lead
	 * from the press to the chosen segment's start point rather than its middle.
	 */
	private int findNearestEndSegment(BinaryRelationPresentation pres,
			GeomPoint point) {
		GeomPoint[] pnts = pres.getPoints().toArray(new GeomPoint[0]);
		double distance = Double.POSITIVE_INFINITY;
		int maxDistIndex = 0;
		LineGeometry shape = new LineGeometry();
		for (int i = 0; i < pnts.length - 1; i++) {
			// Only the first two and last two segments are candidates. With six points, segments
			// 0, 1, 3 and 4 are tested and 2 is skipped.
			if (i <= 1 || i >= pnts.length - 3) {
				shape.setLine(pnts[i], pnts[i + 1]);
				double result = shape.ptSegDist(point);

				if (result < distance) {
					distance = result;
					maxDistIndex = i;
				}
			}
		}

		offsetX = pnts[maxDistIndex].x - pressPoint.x;
		offsetY = pnts[maxDistIndex].y - pressPoint.y;

		return maxDistIndex;
	}

	/**
	 * && binds before ||, so the result is (endpoint movable or an inner index) and an index
	 * found. With four points, index 0 counts only when endpoints are movable, while index 2
	 * always counts.
	 */
	protected boolean isMovableHandle(BinaryRelationPresentation pres) {
		boolean result = (activeElement.isEndpointMovable() || segmentIndex != 0 && segmentIndex != pres
				.getPoints().size() - 1)
				&& segmentIndex != -1;
		return result;
	}

	protected void onRelationPressed() {
	}

	@Override
	public void mouseReleased(final MouseEvent event) {
	}

	/**
	 * Offsets return to zero so a later drag starts without a stale offset; endIndex is left as it
	 * was.
	 */
	protected void clear() {
		activeElement = null;
		selectedItem = null;
		pointIndex = -1;
		segmentIndex = -1;
		canvas.clear();
		canvas.clearFeedback();
		canvas.repaint();
		offsetX = 0;
		offsetY = 0;
	}

	@Override
	public void mouseEntered(final MouseEvent event) {
	}

	@Override
	public void mouseExited(final MouseEvent event) {
	}

	@Override
	public void mouseDragged(final MouseEvent event) {
	}

	@Override
	public void mouseMoved(final MouseEvent event) {
	}

	/**
	 * A drag step of the grabbed point or segment: the mode is dragging from now on, and lastPoint
	 * follows the pointer in world coordinates, kept at the grab offset.
	 */
	protected void handleDrag(MouseEvent event) {
		dragging = true;
		lastPoint.x = viewport.toWorldCoordX(event.getX()) + offsetX;
		lastPoint.y = viewport.toWorldCoordY(event.getY()) + offsetY;
	}

	/**
	 * Tolerance passed to findElementsAt; subclasses may widen it.
	 */
	protected int getHitTolerance() {
		return 1;
	}

	/**
	 * Only labels can be targets. A note target is always allowed, but a note anchor may move an
	 * end to another kind of label only when the grabbed end is attached to a note.
	 */
	protected boolean isLabelAllowed(BinaryRelationPresentation pres,
			JomtPresentation target) {
		if (!(target instanceof LabelPresentation)) {
			return false;
		}
		if (!(target instanceof NotePresentation)
				&& pres instanceof NoteAnchorPresentation) {
			return isNoteEndpoint(pres);
		}
		return true;
	}

	/**
	 * A relation is a valid target only for a note anchor whose grabbed end is attached to a note.
	 */
	protected boolean isNoteAnchorTarget(BinaryRelationPresentation pres,
			JomtPresentation target) {
		if (!(target instanceof BinaryRelationPresentation)) {
			return false;
		}
		if (pres instanceof NoteAnchorPresentation) {
			return isNoteEndpoint(pres);
		}
		return false;
	}

	/**
	 * Index 0 checks the source end and endIndex the target end; inner indices give false.
	 */
	protected boolean isNoteEndpoint(BinaryRelationPresentation pres) {
		if (segmentIndex == 0 && pres.getSource() instanceof NotePresentation) {
			return true;
		}
		if (segmentIndex == endIndex
				&& pres.getTarget() instanceof NotePresentation) {
			return true;
		}
		return false;
	}

	protected void applyRelationPointChange(final MouseEvent event,
			BinaryRelationPresentation pres, JomtPresentation target) {
		ModRelationPntsCommand cmd = new ModRelationPntsCommand();
		cmd.setRelation(pres);

		// Only end indices set a new end; for an inner index, the command is sent without one.
		if (segmentIndex == 0) {
			cmd.setSourcePresentation(target);
			cmd.setSourcePoint(0.5, 0.5);
		} else if (segmentIndex == endIndex) {
			cmd.setTargetPresentation(target);
			cmd.setModelElement(target.getModelElement());
			cmd.setTargetPoint(0.5, 0.5);
			// For a path target, the pointer position becomes a relative position along that path,
			// stored as the path offset.
			if (target instanceof PathPresentation) {
				double x = viewport.toWorldCoordX(event.getX());
				double y = viewport.toWorldCoordY(event.getY());
				GeomPoint point = new GeomPoint(x, y);
				double position = PresentationUtils.relativePathPosition(point,
						(PathPresentation) target);
				cmd.setPathOffset(position);
			}
		}

		// The command travels in a CommandEvent that keeps the mouse event's source, id and
		// modifiers.
		CommandEvent ce = new CommandEvent(event.getSource(), event.getID(),
				"ModRelationPnts", cmd, event.getModifiers());

		executeCommand(ce);
	}

	protected void updateHighlight(MouseEvent event) {
		// Highlights only presentations that a subclass accepts through isHighlightable; anything
		// else removes the current highlight.
		JomtPresentation presentation = findPresentationAt(event);
		if (presentation != null && isHighlightable(presentation)) {
			highlightRect(presentation);
		} else {
			removeHighlight();
		}
	}

	/**
	 * The base version highlights nothing.
	 */
	protected boolean isHighlightable(JomtPresentation presentation) {
		return false;
	}

	protected void highlightRect(JomtPresentation presentation) {
		if (!(presentation instanceof RectPresentation)) {
			return;
		}

		GeomPoint point = presentation.getLocation();
		double width = ((RectPresentation) presentation).getWidth();
		double height = ((RectPresentation) presentation).getHeight();
		// The previous frame is removed first, so only one outline stays on the model controller.
		if (sFrame != null) {
			modelController.removeShape(sFrame);
			sFrame = null;
		}
		sFrame = new SelectionFrame(point.x, point.y, width, height);
		sFrame.setStyle((byte) 3);
		sFrame.setFillMode((byte) 0);
		sFrame.setLineWidth(2);
		modelController.addShape(sFrame);
		canvas.updateLayers();
		canvas.refresh();
	}

	private void removeHighlight() {
		if (sFrame != null) {
			modelController.removeShape(sFrame);
			sFrame = null;
		}
	}

	protected JomtPresentation findPresentationAt(MouseEvent event) {
		List<HitResult> aElements = findElementsAt(event, getHitTolerance(), true);
		JomtPresentation presentation = null;
		if (aElements != null && !aElements.isEmpty()) {
			presentation = getPresentation(aElements);
		}

		// nothing found among the elements: hit test against the diagram
		if (null == presentation) {
			presentation = hitTestPresentation(event);
		}
		return presentation;
	}

	private JomtPresentation hitTestPresentation(MouseEvent event) {
		// World coordinates are cast to int, dropping the fraction before the hit test; 12.7
		// becomes 12.
		int x = (int) viewport.toWorldCoordX(event.getX());
		int y = (int) viewport.toWorldCoordY(event.getY());
		GeomPoint point = new GeomPoint(x, y);
		return HitTestUtil.hitTest(
				editor.getDiagram(), point);
	}
}

/*
 * Drives an interactive drag of sequence-diagram messages. A single left press picks a message, or
 * the first message of a dangling end. Each drag step reshapes a temporary line handle and
 * outlines labels, ends, drop targets and crossed combined fragments. The release posts a command:
 * a terminal-point move when an end was dragged, new relation points when the middle pins of a
 * four-point message were dragged, and otherwise a vertical move of the message group. Press, drag
 * and release share the fields below, so they must run in that order, and clear() resets them
 * after every gesture; up/down keys replay the same three calls with synthetic mouse events.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Bounds2;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.KeyUtil;
import app.menu.handlers.LineShape;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.PinGeometry;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.PointLocator;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.impl.DiagramSettings;
import net.dalvavo.jomt.jcontrol.ModRelationPntsCommand;
import net.dalvavo.jomt.jcontrol.MoveMessageTerminalPointCommand;
import net.dalvavo.jomt.jcontrol.MoveMultiMessagesCommand;
import net.dalvavo.jomt.jcontrol.SequenceMessageFilter;
import net.dalvavo.jomt.jcontrol.SequenceMessageLayout;

/**
 * Uses members it does not declare itself, presumably inherited: view, converter, shapeLayer,
 * diagramPane, diagramView, the dragging flag, and helpers such as findItemsAt, getTopItem,
 * getTopPresentation, selectAt and postCommand.
 */
public class MessageModifyMode extends DiagramMode {

	/**
	 * Sequence messages in the view's selection, recomputed on every press; an empty list when
	 * none are selected.
	 */
	private List selectedMessages;
	/**
	 * Messages that move together. This is the collected range when the pressed message is part of
	 * the selection, otherwise just the pressed message.
	 */
	private List movingElements;
	/**
	 * The message the gesture acts on. It is null between gestures, and isValidDrag rejects drag
	 * and release events while it is null.
	 */
	private SequenceMessagePresentation selectedMessage = null;
	/**
	 * World coordinates of the press; its y is then replaced by startY so the release can compare
	 * it with lastPoint.
	 */
	private Point2D2 pressPoint = new Point2D2();
	/**
	 * World position reached by the previous drag step; its y is stored clamped to minY/maxY.
	 */
	private Point2D2 lastPoint = new Point2D2();
	/**
	 * Holds device coordinates after a press and after each drag step, but world coordinates while
	 * updateFragments runs its fragment tests.
	 */
	private Point2D2 screenPoint = new Point2D2();
	/**
	 * Temporary line on the shape layer that follows the drag; its final points feed
	 * commitRelationPoints.
	 */
	private LineShape moveHandle = null;
	/**
	 * Only y is used: the clamped vertical distance of the handle from startY, reset to 0 by
	 * clear().
	 */
	private Offset dragOffset = new Offset();
	/**
	 * minY and maxY bound the handle's first point during vertical drags and are set on each press
	 * from the SequenceMessageLayout of the moving group.
	 */
	private double minY = 0;
	private double maxY = Double.MAX_VALUE;
	/**
	 * The y of the message line at press time, chosen by getStartY from the point count.
	 */
	private double startY = 0;
	/**
	 * Maps each highlighted combined fragment to its feedback rectangle; addFragmentRect never
	 * adds a second entry for the same fragment.
	 */
	private Map fragmentRects = new HashMap();
	private DiagramItem hitHandle;
	/**
	 * Holds one of the MODE_ constants below, or 0 when the message has neither 2 nor 4 points.
	 */
	private int dragMode = 0;
	private static final int MODE_SINGLE_POINT = 1;
	private static final int MODE_DOUBLE_POINT = 2;
	private static final int MODE_RELATION_POINTS = 3;
	private static final String EMPTY_LABEL = "";
	/**
	 * Index of the message point under the press from PointLocator, or -1 once reset. Index 0
	 * means the start end was pressed and the last index the finish end.
	 */
	protected int pointIndex = -1;
	/**
	 * Outline around the source end during a drag; endFeedback outlines the drop target under the
	 * cursor.
	 */
	private Bounds2 startFeedback;
	private Bounds2 endFeedback;

	/**
	 * Rectangles over the selected message's non-empty labels; null until the first press.
	 */
	private List labelRects;

	public void mouseClicked(MouseEvent e) {
		// nothing to do.
	}

	public void mousePressed(MouseEvent e) {
		// Only a single left click starts a gesture. Other buttons and double clicks leave all
		// state untouched.
		if (!(MouseButtonUtil.isLeftButton(e) && (e.getClickCount() <= 1))) {
			return;
		}
		screenPoint.x = e.getX();
		screenPoint.y = e.getY();
		// Converted to world coordinates because message points and shapes are compared in world
		// space.
		pressPoint.x = converter.toWorldCoordX(e.getX());
		pressPoint.y = converter.toWorldCoordY(e.getY());
		// When selectedMessage is already set, as keyPressed does before calling here, the hit
		// test is skipped and the preset message is used.
		if (selectedMessage == null) {
			UMLDiagram diagram = (UMLDiagram) view.getDiagram();
			hitHandle = findHitHandle(e);
			if (!(diagram instanceof UMLSequenceDiagram)
					|| (hitHandle == null)) {
				// Diagram can be only Sequence diagram and select a message.
				return;
			}
			DiagramModelObject diaModel = (DiagramModelObject) hitHandle
					.getModel();
			// A dangling end stands for its first attached message, so pressing it acts on that
			// message.
			boolean isDanglingPresentation = isDanglingEnd();
			if (!(diaModel.getPresentation() instanceof SequenceMessagePresentation)
					&& !isDanglingPresentation) {
				clear();
				return;
			}
			if (isDanglingPresentation) {
				selectedMessage = ((SequenceMessageEndPresentation) diaModel
						.getPresentation()).getMessages().get(0);
			} else {
				selectedMessage = (SequenceMessagePresentation) diaModel
						.getPresentation();
			}
			if (!hitHandle.isLocked()) {
				// pressing on an end of an unlocked message does not start a drag
				JomtPresentation source, target;
				source = selectedMessage.getSourceEnd();
				target = selectedMessage.getTargetEnd();
				// The end shapes are tested with the world press point; a hit on either aborts
				// before any handle or feedback shape is created.
				if (source.getShape().contains(pressPoint)
						|| target.getShape().contains(pressPoint)) {
					selectedMessage = null;
					clear();
					return;
				}
			}
		}
		// Selection and moving group are rebuilt on every press, since the selection may have
		// changed between gestures.
		selectedMessages = getSelectedMessages();
		movingElements = findRelatedMessages(selectedMessages);
		updateMoveHandle();
		buildLabelFeedback();

		// The first collected rectangle is taken off the layer again but stays in labelRects. It
		// is the name label's rectangle when that label is named and non-empty.
		if (!labelRects.isEmpty()) {
			Bounds2 rect = (Bounds2) labelRects.get(0);
			shapeLayer.removeShape(rect);
			rect = null;
		}

		// dragMode and startY read pressPoint and selectedMessage, so they follow
		// updateMoveHandle. Both y values are then moved onto the message line, so the handle
		// tracks the cursor without a jump. Example: with the line at y=120, a press at y=123 and
		// a drag to y=130 give ybase = 130-120 = 10, and the handle lands at 130.
		dragMode = getDragMode();
		startY = getStartY();
		lastPoint.x = pressPoint.x;
		lastPoint.y = startY;
		pressPoint.y = startY;
		// The layout of the pressed message and its moving group supplies the vertical limits used
		// to clamp each drag step.
		SequenceMessageLayout layout = new SequenceMessageLayout(
				selectedMessage, movingElements);
		minY = layout.getMaxY();
		maxY = layout.getMinY();
		e.consume();
	}

	/**
	 * True when the hit presentation, or selectedMessage when nothing was hit, is a message end
	 * with no end label and at least one message, and the point 5 units below the press lies
	 * outside that end's shape. Example: a press at y=40 tests the point at y=45.
	 */
	private boolean isDanglingEnd() {
		if (hitHandle == null) {
			if (selectedMessage instanceof SequenceMessageEndPresentation) {
				SequenceMessageEndPresentation endPresentation = (SequenceMessageEndPresentation) selectedMessage;
				if (endPresentation.getEndLabel() == null
						&& !endPresentation.getMessages().isEmpty()
						&& !endPresentation.getShape().contains(
								new Point2D2(pressPoint.x, pressPoint.y + 5))) {
					return true;
				}
			}
			return false;
		}
		DiagramModelObject diaModel = (DiagramModelObject) hitHandle.getModel();
		if (diaModel.getPresentation() instanceof SequenceMessageEndPresentation) {
			SequenceMessageEndPresentation endPresentation = (SequenceMessageEndPresentation) diaModel
					.getPresentation();
			if (endPresentation.getEndLabel() == null
					&& !endPresentation.getMessages().isEmpty()
					&& !endPresentation.getShape().contains(
							new Point2D2(pressPoint.x, pressPoint.y + 5))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts a fresh list on each press, collects name, primary and secondary label rectangles in
	 * that order, then draws them.
	 */
	private void buildLabelFeedback() {
		labelRects = new ArrayList();
		addMessageNameLabel();
		addPrimaryLabels();
		addSecondaryLabels();
		commitLabelFeedback();
	}

	private void addMessageNameLabel() {
		LabelPresentation messageName = selectedMessage.getNameLabel();
		if (messageName.isNamed()) {
			addLabel(messageName);
		}
	}

	/**
	 * Null entries are skipped; the pane is laid out and repainted once, after all rectangles are
	 * added.
	 */
	private void commitLabelFeedback() {
		for (Iterator i = labelRects.iterator(); i.hasNext();) {
			Bounds2 rect = (Bounds2) i.next();
			if (rect != null) {
				rect.setStyle((byte) 3);
				rect.setFill((byte) 0);
				rect.setLineWidth(2);
				shapeLayer.addShape(rect);
			}
		}
		diagramPane.updateLayout();
		diagramPane.repaint();
	}

	private void addPrimaryLabels() {
		if (selectedMessage.hasPrimaryLabels()) {
			addLabels(selectedMessage.getPrimaryLabels());
		}
	}

	private void addSecondaryLabels() {
		if (selectedMessage.hasSecondaryLabels()) {
			addLabels(selectedMessage.getSecondaryLabels());
		}
	}

	private void addLabels(List labels) {
		if (labels == null || labels.isEmpty()) {
			return;
		}
		for (Iterator i = labels.iterator(); i.hasNext();) {
			LabelPresentation label = (LabelPresentation) i.next();
			addLabel(label);
		}
	}

	private void addLabel(LabelPresentation label) {
		// Labels whose text equals EMPTY_LABEL get no rectangle. A null text does not equal it and
		// still gets one.
		if (!EMPTY_LABEL.equals(label.getLabel())) {
			Bounds2 msgNameLabel = createLabelRect(label);
			labelRects.add(msgNameLabel);
		}
	}

	/**
	 * Built from the label's position and size, so the rectangle sits exactly over the label in
	 * world coordinates.
	 */
	private Bounds2 createLabelRect(LabelPresentation label) {
		return new Bounds2(label.getPosition().x, label.getPosition().y,
				label.getWidth(), label.getHeight());
	}

	/**
	 * Keeps only the message presentations from the view selection, in selection order.
	 */
	private List getSelectedMessages() {
		DiagramElement[] elements = view.getSelectedElements();
		List messages = new ArrayList();
		for (int i = 0; i < elements.length; i++) {
			if (elements[i] instanceof SequenceMessagePresentation) {
				messages.add(elements[i]);
			}
		}
		return messages;
	}

	/**
	 * When the pressed message is outside the selection, the selection is ignored and the pressed
	 * message moves alone.
	 */
	private List findRelatedMessages(List selectedMessages) {
		List relatedList = new ArrayList();
		if (selectedMessages.contains(selectedMessage)) {
			relatedList = SequenceMessageFilter
					.collectMessageRange(selectedMessages);
		} else {
			relatedList.add(selectedMessage);
		}
		return relatedList;
	}

	/**
	 * Picks the y of the message line: the first point for 2 or 4 points, the second point for 3
	 * or 5, and 0 for any other count. Example: points (10,50),(80,50) give 50.
	 */
	private double getStartY() {
		double sy = 0;
		Point2D2[] points = selectedMessage.getPoints().toArray(
				new Point2D2[0]);
		if (points.length == 2) {
			sy = selectedMessage.getPoints().get(0).y;
		} else if (points.length == 4) {
			sy = selectedMessage.getPoints().get(0).y;
		} else if (points.length == 3) {
			sy = selectedMessage.getPoints().get(1).y;
		} else if (points.length == 5) {
			sy = selectedMessage.getPoints().get(1).y;
		}

		return sy;
	}

	/**
	 * Two points give a single-point move. With four points, a press on pin 1 or 2, or off every
	 * pin but nearest pin 1, gives a relation-point move, and other presses give a double-point
	 * move. Other counts return 0; mouseDragged handles 0 in its last branch, while mouseReleased
	 * commits it as a multi-move.
	 */
	private int getDragMode() {
		int mode = 0;
		Point2D2[] points = selectedMessage.getPoints().toArray(
				new Point2D2[0]);

		int pinIndex = PinGeometry.findPinIndex(pressPoint, points);
		// The nearest pin is looked up only when the press missed every pin; otherwise lastPin
		// stays -1.
		int lastPin = (pinIndex != -1) ? -1 : PinGeometry.findNearestPin(
				pressPoint, points);

		if (points.length == 2) {
			mode = MODE_SINGLE_POINT;
		} else if (points.length == 4) {
			if ((pinIndex == 1 || pinIndex == 2) || (lastPin == 1)) {
				mode = MODE_RELATION_POINTS;
			} else {
				mode = MODE_DOUBLE_POINT;
			}
		}

		return mode;
	}

	private DiagramItem findHitHandle(MouseEvent e) {
		return getTopItem(findItemsAt(e, 1, false));
	}

	/**
	 * Depends on pointIndex, so it is meaningful only after updateMoveHandle has set it.
	 */
	private boolean canMoveEnd() {
		return checkMoveAllowed(selectedMessage, isAtStart(), isAtFinish());
	}

	/**
	 * Treats the end as the finish whenever it is not the start.
	 */
	public boolean canMoveMessage(SequenceMessagePresentation msg,
			boolean isAtStart) {
		return checkMoveAllowed(msg, isAtStart, !isAtStart);
	}

	/**
	 * Fixed messages never move an end. The finish end of a create or destroy message cannot move,
	 * nor can the start end of a self message. A press on neither end returns true.
	 */
	private boolean checkMoveAllowed(SequenceMessagePresentation msg,
			boolean isAtStart, boolean isAtFinish) {
		if (msg.isFixed()) {
			return false;
		}
		if (!isAtStart) {
			if (isAtFinish) {
				if (msg.isCreate() || msg.isDestroy()) {
					return false;
				}
			}
		} else {
			if (msg.isSelf()) {
				return false;
			}
		}
		return true;
	}

	private void updateMoveHandle() {
		// pointIndex must be set first, because canMoveEnd and isAtTerminal below read it.
		pointIndex = PointLocator.indexOf(pressPoint, selectedMessage);
		// Any previous handle is removed so the layer never holds two of them.
		if (moveHandle != null) {
			shapeLayer.removeShape(moveHandle);
			moveHandle = null;
		}

		moveHandle = new LineShape();
		moveHandle.setStyle((byte) 3);
		shapeLayer.addShape(moveHandle);

		Point2D2[] src = selectedMessage.getPoints().toArray(
				new Point2D2[0]);
		Point2D2[] points = null;

		// For an end drag the handle has three points: two at the pressed end, which mouseDragged
		// moves together, and one fixed at the neighbouring point. Otherwise the handle gets new
		// point objects copied from all 2 to 5 message points; any other count leaves its points
		// unset.
		if (canMoveEnd() && isAtTerminal()) {
			points = new Point2D2[3];
			if (isAtStart()) {
				points[0] = new Point2D2(src[0]);
				points[1] = new Point2D2(src[0]);
				points[2] = new Point2D2(src[1]);
				moveHandle.setPoints(points);
			} else if (isAtFinish()) {
				points[0] = new Point2D2(src[src.length - 1]);
				points[1] = new Point2D2(src[src.length - 1]);
				points[2] = new Point2D2(src[src.length - 2]);
				moveHandle.setPoints(points);
			}
		} else if (src.length == 2) {
			points = new Point2D2[2];
			points[0] = new Point2D2(src[0]);
			points[1] = new Point2D2(src[1]);
			moveHandle.setPoints(points);
		} else if (src.length == 4) {
			points = new Point2D2[4];
			points[0] = new Point2D2(src[0]);
			points[1] = new Point2D2(src[1]);
			points[2] = new Point2D2(src[2]);
			points[3] = new Point2D2(src[3]);
			moveHandle.setPoints(points);
		} else if (src.length == 3) {
			points = new Point2D2[3];
			points[0] = new Point2D2(src[0]);
			points[1] = new Point2D2(src[1]);
			points[2] = new Point2D2(src[2]);
			moveHandle.setPoints(points);
		} else if (src.length == 5) {
			points = new Point2D2[5];
			points[0] = new Point2D2(src[0]);
			points[1] = new Point2D2(src[1]);
			points[2] = new Point2D2(src[2]);
			points[3] = new Point2D2(src[3]);
			points[4] = new Point2D2(src[4]);
			moveHandle.setPoints(points);
		}
	}

	public void mouseDragged(MouseEvent e) {
		// Drags are ignored unless they come from a single left click with a message chosen.
		if (!isValidDrag(e)) {
			return;
		}
		dragging = true;
		// Direction flags for selectAt. Vertical moves are allowed by default and horizontal ones
		// only in the relation-point branch, and below they are narrowed to the direction the
		// cursor actually moved.
		boolean canMoveUp = true;
		boolean canMoveDown = true;
		boolean canMoveLeft = false;
		boolean canMoveRight = false;

		boolean overMin = false;
		boolean overMax = false;
		e.consume();
		// Every coordinate from here on comes from the grid-snapped event when snapping applies.
		MouseEvent me = snapEvent(e);
		double wx = converter.toWorldCoordX(me.getX());
		double wy = converter.toWorldCoordY(me.getY());
		// Change in y since the previous step. Because lastPoint.y is stored clamped, a cursor
		// returning from past a limit moves the handle from the limit rather than overshooting.
		double ybase = wy - lastPoint.y;
		Point2D2[] points = moveHandle.getPoints();
		
		if (PinGeometry.isCollapsed(points)) {
			moveHandle.setStyle((byte) 4); // both point are located at the same location
		} else {
			moveHandle.setStyle((byte) 3);
		}
		// The source end is outlined while it is a message end; otherwise any earlier outline is
		// removed.
		if (selectedMessage != null) {
			JomtPresentation start = selectedMessage.getSourceEnd();
			if (start instanceof SequenceMessageEndPresentation) {
				startFeedback = updateRectFeedback(
						(SequenceMessageEndPresentation) start, startFeedback);
			} else {
				startFeedback = clearFeedback(startFeedback);
			}
		}
		// End drag: the two moving points follow the cursor with no clamping. A drop target is
		// outlined only when it is a lifeline, an interaction use, a frame, or a message end
		// outside any fragment.
		if (canMoveEnd() && isAtTerminal()) {
			points[0].x = wx;
			points[0].y = wy;
			points[1].x = wx;
			points[1].y = wy;
			JomtPresentation end = findTargetPresentation(me);
			if (end instanceof SequenceMessageEndPresentation
					|| end instanceof LifelinePresentation
					|| end instanceof InteractionUsePresentation
					|| end instanceof FramePresentation) {
				RectPresentation target = (RectPresentation) end;
				if (end instanceof SequenceMessageEndPresentation) {
					SequenceMessageEndPresentation endMsg = (SequenceMessageEndPresentation) end;
					if (endMsg.getFragment() == null) {
						endFeedback = updateRectFeedback(target, endFeedback);
					} else {
						endFeedback = clearFeedback(endFeedback);
					}
				} else {
					endFeedback = updateRectFeedback(target, endFeedback);
				}
			} else {
				endFeedback = clearFeedback(endFeedback);
			}
		} else if (dragMode == MODE_SINGLE_POINT) {
			double nextY = points[0].y;
			nextY += ybase; // ybase is negative(up)/positive(down)
			points[0].y = nextY;
			if (points[0].y < minY) {
				points[0].y = minY;
				canMoveUp = false;
				overMin = true;
			}
			if (points[0].y > maxY) {
				points[0].y = maxY;
				canMoveDown = false;
				overMax = true;
			}
			points[1].y = points[0].y;
			dragOffset.y = points[0].y - startY;
		} else if (dragMode == MODE_DOUBLE_POINT) {
			double nextY = points[0].y;
			nextY += ybase; // ybase is negative(up)/positive(down)
			points[0].y = nextY;
			if (points[0].y < minY) {
				points[0].y = minY;
				canMoveUp = false;
				overMin = true;
			}
			if (points[0].y > maxY) {
				points[0].y = maxY;
				canMoveDown = false;
				overMax = true;
			}
			points[1].y = points[0].y;
			points[2].y = points[0].y + DiagramSettings.getArrowOffset();
			points[3].y = points[2].y;
			dragOffset.y = points[0].y - startY;
		} else {
			if (Math
					.abs(points[0].x - wx) < DiagramSettings.getHitTolerance()) {
				if (points[0].x > wx) {
					wx = points[0].x - DiagramSettings.getHitTolerance();
				} else {
					wx = points[0].x + DiagramSettings.getHitTolerance();
				}
			}
			points[1].x = wx;
			points[2].x = wx;

			canMoveUp = false;
			canMoveDown = false;
			canMoveLeft = true;
			canMoveRight = true;
		}
		moveHandle.setPoints(points);
		// Equal y counts as moving up, and equal x counts as moving left.
		if (me.getY() > screenPoint.y) {
			// down
			canMoveUp = false;
		} else {
			// up
			canMoveDown = false;
		}
		if (me.getX() > screenPoint.x) {
			// right
			canMoveLeft = false;
		} else {
			// left
			canMoveRight = false;
		}
		selectAt(me, canMoveLeft, canMoveRight, canMoveUp,
				canMoveDown);
		lastPoint.x = wx;
		// Storing the clamp value keeps the next step's delta relative to where the handle
		// actually is.
		if (overMin) {
			lastPoint.y = minY;
		} else if (overMax) {
			lastPoint.y = maxY;
		} else {
			lastPoint.y = wy;
		}
		// Fragment highlighting is recomputed from the world cursor position.
		updateFragments(wx, wy);
		// Device coordinates are stored only after updateFragments, which leaves world coordinates
		// in screenPoint.
		screenPoint.x = me.getX();
		screenPoint.y = me.getY();
		diagramPane.refreshView();
		diagramPane.repaintView();
	}

	/**
	 * Each combined fragment in the diagram is tested. A crossed one gets its rectangle rebuilt
	 * for the operand now under the cursor; the others lose theirs.
	 */
	private void updateFragments(double wx, double wy) {
		screenPoint.x = wx;
		screenPoint.y = wy;
		for (CombinedFragmentPresentation combined : (Iterable<CombinedFragmentPresentation>) (Iterable) Iterables
				.filter(view.getDiagram().getPresentations(), CombinedFragmentPresentation.class)) {
			if (isFragmentCrossed(combined)) {
				removeFragmentRect(combined);
				addFragmentRect(combined);
			} else {
				removeFragmentRect(combined);
			}
		}
	}

	/**
	 * The hit presentation takes the place of selectedMessage when one was hit. A fragment counts
	 * as not crossed when a direct child combined fragment already contains the target or any
	 * selected message. Otherwise it counts as crossed when it contains the target (with an empty
	 * selection) or any selected message.
	 */
	private boolean isFragmentCrossed(CombinedFragmentPresentation combined) {
		Presentation target = selectedMessage;
		if (hitHandle != null) {
			target = ((DiagramModelObject) hitHandle.getModel())
					.getPresentation();
		}
		List children = combined.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof CombinedFragmentPresentation) {
				CombinedFragmentPresentation from = (CombinedFragmentPresentation) children
						.get(i);
				if (selectedMessages.isEmpty()) {
					if (containsMessage(from, target)) {
						return false;
					}
				} else {
					for (Iterator itr = selectedMessages.iterator(); itr
							.hasNext();) {
						SequenceMessagePresentation message = (SequenceMessagePresentation) itr
								.next();
						if (containsMessage(from, message)) {
							return false;
						}
					}
				}
			}
		}
		if (selectedMessages.isEmpty()) {
			return containsMessage(combined, target);
		}
		for (Iterator itr = selectedMessages.iterator(); itr.hasNext();) {
			SequenceMessagePresentation message = (SequenceMessagePresentation) itr
					.next();
			if (containsMessage(combined, message)) {
				return true;
			}
		}
		return false;

	}

	/**
	 * The parameter shadows the selectedMessage field, so every test uses the argument. For an end
	 * drag, the fixed end's y must lie within the fragment's height and both the cursor x and the
	 * other point's x within its width. Otherwise the first two points' x and the cursor y must
	 * lie inside. Example: a fragment at (50,100) of size 200x80 spans x 50..250 and y 100..180,
	 * so x=60 and 200 with cursor y=150 pass, while cursor y=190 fails.
	 */
	private boolean containsMessage(CombinedFragmentPresentation
			combined, Presentation selectedMessage) {
		Point2D2 fLoc = combined.getLocation();
		double fWidth = combined.getWidth();
		double fHeight = combined.getHeight();
		SequenceMessagePresentation message;
		if (selectedMessage instanceof SequenceMessagePresentation) {
			message = (SequenceMessagePresentation) selectedMessage;
			Point2D2[] pp = message.getPointArray();
			if (canMoveEnd() && isAtTerminal()) {
				if (isAtStart()) {
					return (pp[0].getY() >= fLoc.getY() && pp[0].getY() <= (fLoc
							.getY() + fHeight))
							&& ((screenPoint.x >= fLoc.getX()) && (screenPoint.x <= (fLoc
									.getX() + fWidth)))
							&& (pp[1].getX() >= fLoc.getX() && pp[1].getX() <= (fLoc
									.getX() + fWidth));
				}
				return (pp[1].getY() >= fLoc.getY() && pp[1].getY() <= (fLoc
						.getY() + fHeight))
						&& ((screenPoint.x >= fLoc.getX()) && (screenPoint.x <= (fLoc
								.getX() + fWidth)))
						&& (pp[0].getX() >= fLoc.getX() && pp[0].getX() <= (fLoc
								.getX() + fWidth));
			}
			return (pp[0].getX() >= fLoc.getX() && pp[0].getX() <= (fLoc.getX() + fWidth))
					&& (((screenPoint.y >= fLoc.y) && (screenPoint.y <= (fLoc.y + fHeight))))
					&& (pp[1].getX() >= fLoc.getX() && pp[1].getX() <= (fLoc.getX() + fWidth));
		}
		else if (selectedMessage instanceof CombinedFragmentPresentation) {
			return false;
		}
		return false;
	}

	/**
	 * No-op for fragments that are not highlighted; otherwise the rectangle is dropped from the
	 * map and the layer.
	 */
	private void removeFragmentRect(RectPresentation fp) {
		if (!fragmentRects.containsKey(fp)) {
			return;
		}
		Bounds2 rect = (Bounds2) fragmentRects.remove(fp);
		shapeLayer.removeShape(rect);
		rect = null;
		diagramPane.refreshView();
		diagramPane.repaintView();
	}

	/**
	 * No-op when already highlighted. The cast relies on updateFragments passing only combined
	 * fragments.
	 */
	private void addFragmentRect(RectPresentation fp) {
		if (fragmentRects.containsKey(fp)) {
			return;
		}
		Bounds2 rect = createFragmentRect((CombinedFragmentPresentation) fp);
		fragmentRects.put(fp, rect);
		rect.setStyle((byte) 11);
		rect.setFill((byte) 0);
		rect.setLineWidth(2);
		shapeLayer.addShape(rect);
		diagramPane.refreshView();
		diagramPane.repaintView();
	}

	/**
	 * Replaces the previous outline on every call. The caller must store the returned rectangle so
	 * the next call can remove it.
	 */
	private Bounds2 updateRectFeedback(RectPresentation
			presentation, Bounds2 feedback) {
		Point2D2 location = presentation.getLocation();
		double width = presentation.getWidth();
		double height = presentation.getHeight();
		if (feedback != null) {
			shapeLayer.removeShape(feedback);
			feedback = null;
		}
		Bounds2 newRect = new Bounds2(location.x, location.y, width, height);
		newRect.setStyle((byte) 11);
		newRect.setFill((byte) 0);
		newRect.setLineWidth(2);
		shapeLayer.addShape(newRect);
		diagramPane.refreshView();
		diagramPane.repaintView();
		return newRect;
	}

	/**
	 * Returns null on both paths, so assigning the result clears the caller's field.
	 */
	private Bounds2 clearFeedback(Bounds2 feedback) {
		if (feedback != null) {
			shapeLayer.removeShape(feedback);
			feedback = null;
			diagramPane.refreshView();
			diagramPane.repaintView();
		}
		return feedback;
	}

	/**
	 * Picks the operand band containing the cursor y, which is in world coordinates here. Offsets
	 * are measured from the fragment top, and an end offset of 0 makes the band run to the bottom.
	 * Example: top 100, height 120, offsets 30, 70, 0. Cursor y=150 gives a band at 130 of height
	 * 40, and y=190 gives a band at 170 of height 50. Above the first operand the band from the
	 * top to offset 30 is used, and with no operands the whole fragment.
	 */
	private Bounds2 createFragmentRect(CombinedFragmentPresentation fcPresentation) {
		int operandCount = fcPresentation.getOperands().size();
		Point2D2 loc = fcPresentation.getLocation();
		double width = fcPresentation.getWidth();
		double height = fcPresentation.getHeight();
		double opStart;
		double opEnd;
		for (int i = 0; i < operandCount; i++) {
			opStart = fcPresentation.getOperandOffset(i + 1);
			opEnd = fcPresentation.getOperandOffset(i + 2);
			if (screenPoint.y > (loc.y + opStart)) {
				if (opEnd == 0) {
					return new Bounds2(loc.x, loc.y
							+ opStart, width, height
							- opStart);
				} else if (screenPoint.y < (loc.y + opEnd)) {
					return new Bounds2(loc.x, loc.y
							+ opStart, width, opEnd
							- opStart);
				}
			}
		}
		if (operandCount > 0) {
			opStart = fcPresentation.getOperandOffset(1);
			return new Bounds2(loc.x, loc.y, width, opStart);
		} else {
			return new Bounds2(loc.x, loc.y, width, height);
		}
	}

	private boolean isAtTerminal() {
		return isAtStart() || isAtFinish();
	}

	/**
	 * A dangling end counts as the start even when pointIndex is not 0.
	 */
	private boolean isAtStart() {
		return (pointIndex == 0 || isDanglingEnd());
	}

	private boolean isAtFinish() {
		return pointIndex == selectedMessage.getPoints().size() - 1;
	}

	public void mouseReleased(MouseEvent e) {
		if (!isValidDrag(e)) {
			return;
		}
		// A press released without any drag step clears the state and posts nothing.
		if (!dragging) {
			clear();
			return;
		}
		double wx = converter.toWorldCoordX(e.getX());
		double wy = converter.toWorldCoordY(e.getY());

		if (canMoveEnd() && isAtTerminal()) {
			JomtPresentation end = findTargetPresentation(e);
			// Presentations other than lifelines, frames, interaction uses and message ends count
			// as empty space.
			if (isFreeTarget(end)) {
				end = null;
			}
			// An invalid drop abandons the gesture without a command.
			if (!canDropOn(selectedMessage, isAtStart(), end)) {
				clear();
				return;
			}
			MoveMessageTerminalPointCommand cmd = new MoveMessageTerminalPointCommand();
			cmd.setMessagePresentation(selectedMessage);
			// The first highlighted fragment found in the map, or null; HashMap order decides
			// which one when several are highlighted.
			cmd.setCombinedFragment(getMovingFragment());
			cmd.setDiagram((UMLDiagram) getDiagram());
			cmd.setTargetPresentation(end);
			cmd.setSenderSide(isAtStart());
			// Uses the raw release position; this branch applies no grid snap.
			cmd.setPoint(new Point2D2(wx, wy));
			CommandEvent cev = new CommandEvent(e.getSource(), e.getID(),
					"MoveMessageTerminalPointCommand", cmd, e.getModifiers());
			postCommand(cev);
			e.consume();
		} else {
			dragging = false;
			// Both y values were set to startY at the press, so returning exactly to the start
			// means no command.
			if (pressPoint.x == lastPoint.x && pressPoint.y == lastPoint.y) {
				clear();
				return;
			}
			// The snapped event only supplies source, id and modifiers to the command event; the
			// geometry comes from the handle or dragOffset.
			e = snapEvent(e);
			if (dragMode == MODE_RELATION_POINTS) {
				commitRelationPoints(e);
			} else {
				commitMultiMove(e);
				e.consume();
			}
		}

		// Every path that posts a command ends here, which removes all feedback.
		clear();
	}

	/**
	 * A message-end target is refused when it is unlabelled, is already this message's target end,
	 * or matches hasConnectedLabel. A message with an execution needs a target that is not empty,
	 * a frame or an interaction use. Each side is refused when that end is fixed and the drop is
	 * on empty space, or when isInvalidTarget matches with the ends in that side's order. The
	 * start side is also refused when the target is the target end, its label, or another end
	 * sharing that label.
	 */
	public boolean canDropOn(SequenceMessagePresentation message,
			boolean isAtStart, JomtPresentation target) {
		SequenceMessageEndPresentation targetEnd;
		SequenceMessageEndPresentation sourceEnd;
		if (target instanceof SequenceMessageEndPresentation) {
			targetEnd = (SequenceMessageEndPresentation) target;
			if (targetEnd.getEndLabel() == null
					|| targetEnd == message.getTargetEnd()
					|| hasConnectedLabel(message, targetEnd)) {
				return false;
			}
		}
		if (message.getExecution() != null) {
			if (target == null || target instanceof FramePresentation
					|| target instanceof InteractionUsePresentation) {
				return false;
			}
		}
		sourceEnd = message.getSourceEnd();
		targetEnd = message.getTargetEnd();
		if (isAtStart) {
			if ((message.isStartFixed() && target == null)
					|| isInvalidTarget(target, sourceEnd, targetEnd)) {
				return false;
			}
			if (target == targetEnd || target == targetEnd.getEndLabel()) {
				// same as targetEnd
				return false;
			}
			if (target instanceof SequenceMessageEndPresentation
					&& ((SequenceMessageEndPresentation) target).getEndLabel() == targetEnd
							.getEndLabel()) {
				return false;
			}
		} else {
			if (((message.isEndFixed() && target == null))
					|| isInvalidTarget(target, targetEnd, sourceEnd)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Null is not free, so a drop on nothing stays null in mouseReleased.
	 */
	public boolean isFreeTarget(JomtPresentation target) {
		return (target != null) && !(target instanceof LifelinePresentation)
				&& !(target instanceof FramePresentation)
				&& !(target instanceof InteractionUsePresentation)
				&& !(target instanceof SequenceMessageEndPresentation);
	}

	/**
	 * Invalid when the target is the moving end itself, one of its inner ends, or the opposite
	 * end's label when that label is a frame or interaction use. A match also calls clear(),
	 * resetting the gesture state.
	 */
	private boolean isInvalidTarget(JomtPresentation target,
			SequenceMessageEndPresentation sourceEnd,
			SequenceMessageEndPresentation targetEnd) {
		if (sourceEnd instanceof SequenceMessageEndPresentation) {
			if (sourceEnd == target
					|| sourceEnd.getInnerEnds().contains(target)
					|| ((targetEnd.getEndLabel() != null)
							&& targetEnd.getEndLabel().equals(target)
							&& ((target instanceof FramePresentation) || (target instanceof InteractionUsePresentation)))) {
				clear();
				return true;
			}
		}
		return false;
	}

	/**
	 * The final move vector comes from ElementUtils applied to the moving elements and the
	 * accumulated vertical dragOffset.
	 */
	private void commitMultiMove(MouseEvent e) {
		Offset resizeOffset = ElementUtils.computeOffset(Arrays
				.asList(getMovingElements()), dragOffset);
		MoveMultiMessagesCommand cmd = new MoveMultiMessagesCommand();
		cmd.setElements(getMovingElements());
		cmd.setMoveVector(resizeOffset);
		CommandEvent cev = new CommandEvent(e.getSource(), e.getID(),
				"MoveMultiMessagesCommand", cmd, e.getModifiers());
		postCommand(cev);
	}

	/**
	 * With the pressed message outside the selection only the moving group moves. Otherwise
	 * selected non-message elements come first, then the group, with repeats removed.
	 */
	private Presentation[] getMovingElements() {
		if (!selectedMessages.contains(selectedMessage)) {
			return (Presentation[]) movingElements.toArray(new Presentation[0]);
		}
		DiagramElement[] elements = view.getSelectedElements();
		List messages = new ArrayList();
		for (int i = 0; i < elements.length; i++) {
			if (!(elements[i] instanceof SequenceMessagePresentation)) {
				messages.add(elements[i]);
			}
		}
		messages.addAll(movingElements);
		removeDuplicates(messages);
		return (Presentation[]) messages.toArray(new Presentation[0]);
	}

	/**
	 * Keeps the first occurrence of each element, judged by equals, and preserves order.
	 */
	private void removeDuplicates(List list) {
		List copy = new ArrayList();
		copy.addAll(list);
		list.clear();
		for (int i = 0; i < copy.size(); i++) {
			if (!list.contains(copy.get(i))) {
				list.add(copy.get(i));
			}
		}
		copy.clear();
	}

	/**
	 * Only the two middle handle points are sent, since relation-point drags move nothing else.
	 */
	private void commitRelationPoints(MouseEvent e) {
		ModRelationPntsCommand command = new ModRelationPntsCommand();
		command.setRelation(selectedMessage);
		Point2D2[] relationPoints = this.moveHandle.getPoints();
		Point2D2[] from = new Point2D2[2];
		from[0] = relationPoints[1];
		from[1] = relationPoints[2];
		command.setPoints(Arrays.asList(from));
		CommandEvent cevent = new CommandEvent(e.getSource(), e.getID(),
				"ModRelationPnts", command, e.getModifiers());
		postCommand(cevent);
	}

	private boolean isValidDrag(MouseEvent e) {
		if (MouseButtonUtil.isLeftButton(e) && (selectedMessage != null)
				&& (e.getClickCount() <= 1)) {
			return true;
		}
		return false;
	}

	private void clearLabelRects() {
		for (Iterator i = labelRects.iterator(); i.hasNext();) {
			Bounds2 rect = (Bounds2) i.next();
			if (rect != null) {
				shapeLayer.removeShape(rect);
			}
			rect = null;
		}
	}

	/**
	 * Each shape removal is null-checked, and labelRects may still be null before the first press,
	 * so this runs even when no gesture is active.
	 */
	protected void clear() {
		dragging = false;
		if (moveHandle != null) {
			shapeLayer.removeShape(moveHandle);
			moveHandle = null;
		}
		if (startFeedback != null) {
			shapeLayer.removeShape(startFeedback);
			startFeedback = null;
		}
		if (endFeedback != null) {
			shapeLayer.removeShape(endFeedback);
			endFeedback = null;
		}
		if (labelRects != null) {
			clearLabelRects();
			labelRects.clear();
		}

		pointIndex = -1;
		selectedMessage = null;
		dragOffset.y = 0;
		diagramPane.repaint();
		for (Iterator i = fragmentRects.keySet().iterator(); i.hasNext();) {
			Bounds2 rect = (Bounds2) fragmentRects.get(i.next());
			if (rect != null) {
				shapeLayer.removeShape(rect);
			}
			rect = null;
		}
		fragmentRects.clear();
	}

	public void mouseMoved(MouseEvent e) {
		// nothing to do.
	}

	/**
	 * When snapping applies, an event is rebuilt at the snapped device point. It keeps source, id
	 * and time but carries fixed modifiers and a click count of 1.
	 */
	private MouseEvent snapEvent(MouseEvent e) {
		if (GridSnapHelper.shouldSnapMouse(e)) {
			Point2D2 pt = toWorldPoint(e);
			Offset snapOffset = GridSnapHelper.snapToGrid(pt, diagramView.getGridSettings());
			pt.x += snapOffset.x;
			pt.y += snapOffset.y;
			Point ptDrw = new Point(converter.toDeviceCoordX(pt.x),
					converter.toDeviceCoordY(pt.y));
			return new MouseEvent((Component) e.getSource(), e.getID(), e
					.getWhen(), 146, ptDrw.x, ptDrw.y, 1, false);
		}
		return e;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Only the up and down keys act, and Alt turns the handling off.
		if (!(KeyUtil.isUpKey(e) || KeyUtil.isDownKey(e)) || e.isAltDown()) {
			return;
		}

		List messages = getSelectedMessages();
		if (messages.isEmpty()) {
			return;
		}
		// Presetting selectedMessage makes mousePressed skip its hit test; the press, drag and
		// release then run as for a mouse gesture.
		selectedMessage = findLowestMessage(messages);
		mousePressed(GridSnapHelper.createSnappedMouseEvent(e, converter,
				getKeyStartPoint(selectedMessage)));
		this.mouseDragged(GridSnapHelper.createSnappedMouseEvent(e, converter,
				getKeyboardPoint(e, selectedMessage)));
		this.mouseReleased(GridSnapHelper.createSnappedMouseEvent(e, converter,
				getKeyboardPoint(e, selectedMessage)));
		e.consume();
	}

	/**
	 * Returns the message whose last point has the smallest y; ties keep the earlier message.
	 */
	private SequenceMessagePresentation findLowestMessage(List messages) {
		SequenceMessagePresentation top = (SequenceMessagePresentation) messages
				.get(0);
		Point2D2[] points = top.getPoints().toArray(new Point2D2[0]);
		Point2D2 point = points[points.length - 1];
		for (int i = 0; i < messages.size(); i++) {
			SequenceMessagePresentation next = (SequenceMessagePresentation) messages
					.get(i);
			points = next.getPoints().toArray(new Point2D2[0]);
			Point2D2 nextPoint = points[points.length - 1];
			if (point.y > nextPoint.y) {
				top = next;
				point = nextPoint;
			}
		}
		return top;
	}

	/**
	 * Midpoint in x of the last two points at the last point's y. Example: (10,50),(90,50) give
	 * (50,50). At least two points are needed.
	 */
	private Point2D2 getKeyStartPoint(SequenceMessagePresentation selected) {
		Point2D2[] points = selected.getPoints().toArray(new Point2D2[0]);
		return new Point2D2(
				(points[points.length - 2].x + points[points.length - 1].x) / 2,
				points[points.length - 1].y);
	}

	/**
	 * A normal key press moves by the grid step from snapByArrowKey. A fine move shifts by exactly
	 * 1 unit up or down.
	 */
	private Point2D2 getKeyboardPoint(KeyEvent e,
			SequenceMessagePresentation selected) {
		Point2D2 point = getKeyStartPoint(selected);
		if (!MouseButtonUtil.isFineMove(e)) {
			Point2D2[] points = selected.getPoints().toArray(new Point2D2[0]);
			Offset offset = GridSnapHelper.snapByArrowKey(e, points[points.length - 1], 
					diagramView.getGridSettings());
			point.y += offset.y;
			return point;
		}

		double step = 1;
		if (KeyUtil.isUpKey(e)) {
			point.y -= step;
		}
		if (KeyUtil.isDownKey(e)) {
			point.y += step;
		}
		return point;
	}

	/**
	 * The top item under the cursor is preferred, but a free item gives way to a lifeline there.
	 * With no item, the lifeline is used, and null is returned when neither exists.
	 */
	protected JomtPresentation findTargetPresentation(MouseEvent e) {
		JomtPresentation ret = null;

		List targets = findItemsAt(e, 1, false);
		List lifeLinePresentation = findLifelines(e);
		if ((targets != null && !targets.isEmpty())
				|| (lifeLinePresentation != null && !lifeLinePresentation
						.isEmpty())) {
			if (targets != null && !targets.isEmpty()) {
				ret = getTopPresentation(targets);
				if (isFreeTarget(ret) && lifeLinePresentation != null
						&& !lifeLinePresentation.isEmpty()) {
					ret = (JomtPresentation) lifeLinePresentation.get(0);
				}
			} else {
				ret = (JomtPresentation) lifeLinePresentation.get(0);
			}
		}
		return ret;
	}

	protected CombinedFragmentPresentation getMovingFragment() {
		Object[] keys = fragmentRects.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			Object object = keys[i];
			if (object instanceof CombinedFragmentPresentation) {
				return (CombinedFragmentPresentation) object;
			}
		}
		return null;
	}

	/**
	 * The returned list holds at most one lifeline: the one found at the world cursor point.
	 */
	protected List findLifelines(MouseEvent e) {
		List lifeLineRects = new ArrayList();
		ArrayList allPresentations = Lists.newArrayList(Iterables.filter(
				view.getDiagram().getPresentations(), JomtPresentation.class));
		double x = converter.toWorldCoordX(e.getX());
		double y = converter.toWorldCoordY(e.getY());

		LifelinePresentation lifeline = NodeFinder.findLifelineAt(
				allPresentations, new Point2D2(x, y));
		if (lifeline != null) {
			lifeLineRects.add(lifeline);
		}
		return lifeLineRects;
	}

	/**
	 * Only create and destroy messages can match. The result is true when the source-end label of
	 * any message related to targetEnd equals this message's target-end label.
	 */
	protected boolean hasConnectedLabel(SequenceMessagePresentation message,
			SequenceMessageEndPresentation targetEnd) {
		SequenceMessagePresentation fromMsg;
		for (Iterator itr = targetEnd.getRelatedEnds().iterator(); itr
				.hasNext();) {
			fromMsg = (SequenceMessagePresentation) itr.next();
			LabelPresentation connected = (fromMsg
					.getSourceEnd()).getEndLabel();
			if ((message.isCreate() || message.isDestroy())
					&& (message.getTargetEnd() instanceof SequenceMessageEndPresentation)
					&& ((message
							.getTargetEnd()).getEndLabel() == connected)) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Handles dragging of a binary relation's points and segments on a diagram: it draws dashed
 * preview shapes while the mouse moves and turns the drop into a command. On press, updateRelation
 * caches the relation, builds a three-point helper line around the grabbed point or segment, and
 * outlines the visible labels. mouseDragged moves that helper and, for note anchors, outlines what
 * the end would attach to; mouseReleased runs finishDrag and then clear. finishDrag works out a
 * new point list; point and segment drags fire a ModRelationPntsCommand with the inner points. A
 * dragged end point instead looks for a drop target, then either reconnects the end or merges two
 * generalizations or containments into a shared style. helperShapes, labelBounds and
 * selectionBounds hold the preview state between press and release, and clear empties all three.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.BezierCurve;
import app.menu.handlers.BoundedItem;
import app.menu.handlers.Bounds2;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.ErrorUtil;
import app.menu.handlers.LineShape;
import app.menu.handlers.MessageResources;
import common.OutlineItem;
import app.menu.handlers.PinGeometry;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.CommandRegistry;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.AssociationClassAnchorPresentation;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.ContainmentPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.GeneralizationPresentation;
import net.dalvavo.jmodel.InstanceSpecificationLinkPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.MMLinkPresentation;
import net.dalvavo.jmodel.MMTopicPresentation;
import net.dalvavo.jmodel.NoteAnchorPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.TemplateBindingPresentation;
import net.dalvavo.jmodel.UMLCommunicationDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.ModRelationPntsCommand;
import net.dalvavo.jomt.jcontrol.SharedStyleCommand;
import net.dalvavo.jomt.jutil.FontUtil;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Generalization;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A mode for relations
 *
 */
public class NormalRelationMode extends RelationStrategy {
	
	private static final Logger LOG = LoggerFactory.getLogger(NormalRelationMode.class);

	/**
	 * Relation being dragged. It is set from the selected item's model at press time and read by
	 * the drag, note-anchor and release steps that follow.
	 */
	protected BinaryRelationPresentation relation = null;

	/** A list of OutlineItem shown while dragging */
	protected List helperShapes = new ArrayList();

	/**
	 * addLabel skips labels whose text equals this, so labels with empty text get no outline.
	 */
	private static final String EMPTY = "";
	/**
	 * Outlines of visible labels, collected at press time by addAllLabels and pushed to the view
	 * by showLabelBounds.
	 */
	private List<Bounds2> labelBounds = new ArrayList<Bounds2>();

	/**
	 * Outline of the shape a note anchor's end would attach to. ensureNoteBounds creates it
	 * lazily, and it is null while nothing suitable is under the end.
	 */
	protected Bounds2 selectionBounds = null;

	/**
	 * Sequence messages get neither a helper line nor label outlines. Association class anchors
	 * get the helper line but no label outlines.
	 */
	protected void updateRelation() {
		// The selected item's model must be a DiagramModelObject whose presentation is a
		// BinaryRelationPresentation, otherwise the casts fail.
		relation = (BinaryRelationPresentation) ((DiagramModelObject) selectedItem.getModel()).getPresentation();
		if (isNotSequenceMessage()) {
			createHelperShapes();
			if (relation != null
					&& (!(relation instanceof AssociationClassAnchorPresentation))) {
				addAllLabels();
				showLabelBounds();
			}
		}
	}

	/** A point or segment is grabbed: the relation it belongs to is the one dragged. */
	@Override
	protected void onRelationPressed() {
		updateRelation();
	}

	/**
	 * A null or empty list adds nothing; every element must be a LabelPresentation.
	 */
	private void addLabels(List labels) {
		if (labels == null) return;
		if (labels.isEmpty()) return;
		for (LabelPresentation label : (List<LabelPresentation>) labels) {
			addLabel(label);
		}
	}

	private void addLabel(LabelPresentation label) {
		if(EMPTY.equals(label.getLabel())) return;
		Bounds2 b = toBounds(label);
		labelBounds.add(b);
	}

	/**
	 * Adornment labels, and for associations also association labels, are outlined only while
	 * adornments are visible.
	 */
	private void addRelationLabels(BinaryRelationPresentation relation) {
		if (!relation.isAdornmentVisible()) return;
		addLabels(relation.getAdornmentLabels());
		if (relation instanceof AssociationPresentation) {
			addLabels(((AssociationPresentation) relation).getAssociationLabels());
		}
	}

	/**
	 * Property labels are outlined only while the relation shows its properties.
	 */
	private void addExtraLabels(BinaryRelationPresentation relation) {
		if (!relation.isPropertyVisible()) return;
		addLabels(relation.getPropertyLabels());
	}

	private void addMessageLabels(CommunicationMessagePresentation pre) {
		if (!pre.isMessagePropertyVisible()) return;
		addLabels(pre.getPropertyLabels());
	}

	/**
	 * Connectors and mind-map links get a temporary label that copies the name label's style and
	 * offset, sized from the text actually displayed. Connectors measure pre.getLabel() in the
	 * name label's font for both width and height. Mind-map links take the height from
	 * getLabelHeight of the name text and keep the name label's width. Every other relation
	 * outlines its name label as is; the temporary label is only passed on to addLabel.
	 */
	private void addNameLabel(BinaryRelationPresentation relation) {
		LabelPresentation l = relation.getNameLabel();
		if (l == null || !l.isLabelVisible()) return;
		
		LabelPresentation bounds = null;
		if (relation instanceof ConnectorPresentation) {
			ConnectorPresentation pre = (ConnectorPresentation)relation;
			bounds = JmodelFactory.INSTANCE.createLabelPresentation();
			bounds.setStyle(l.getStyle());
			bounds.setOffset(l.getOffset());
			bounds.setHeight(FontUtil.getTextHeight(l.getFont(),pre.getLabel()));
			bounds.setWidth(FontUtil.getTextWidth(l.getFont(),pre.getLabel()));
			bounds.setLabel(pre.getLabel());
		} 
		else if (relation instanceof MMLinkPresentation) {
			MMLinkPresentation pre = (MMLinkPresentation)relation;
			bounds = JmodelFactory.INSTANCE.createLabelPresentation();
			bounds.setStyle(l.getStyle());
			bounds.setOffset(l.getOffset());
			bounds.setHeight(pre.getLabelHeight(pre.getNameLabel().getLabel()));
			bounds.setWidth(l.getWidth());
			bounds.setLabel(pre.getNameLabel().getLabel());
		} else {
			bounds = l;
		}
		addLabel(bounds);
	}

	/**
	 * A message's name label is outlined only while it is visible.
	 */
	private void addMessageNameLabel(CommunicationMessagePresentation pre) {
		LabelPresentation l = pre.getNameLabel();
		if (!l.isLabelVisible()) return;
		addLabel(l);
	}

	/**
	 * Connectors skip role label outlines while their role labels are hidden; other associations
	 * always outline their role labels.
	 */
	private void addAssociationLabels(AssociationPresentation pre) {
		if (pre instanceof ConnectorPresentation) {
			if (!((ConnectorPresentation)pre).isRoleLabelVisible()) return;
		}
		pre.getRoleLabels().forEach((label) -> addLabel(label));
	}
	
	/**
	 * End labels are outlined only while the association shows them.
	 */
	private void addAssociationEndLabels(AssociationPresentation pre) {
		if (!pre.isEndLabelVisible()) return;
		pre.getEndLabels().forEach((label) -> addLabel(label));
	}

	/**
	 * Link end labels are always outlined; no visibility flag is checked.
	 */
	private void addLinkLabels(InstanceSpecificationLinkPresentation pre){
		pre.getEndLabels().forEach((label) -> addLabel(label));
	}

	/**
	 * Builds the outline from the label's location and its stored width and height.
	 */
	private Bounds2 toBounds(LabelPresentation label) {
		return new Bounds2(label.getLocation().x, label.getLocation().y, label.getWidth(),
				label.getHeight());
	}

	/**
	 * Every relation contributes adornment, property and name labels first. The kind-specific
	 * branches are tested in order. A connector on a communication diagram therefore contributes
	 * only the line and labels of each attached communication message and never reaches the
	 * association branch.
	 */
	private void addAllLabels() {
		BinaryRelationPresentation relation = this.relation;
		addRelationLabels(relation);
		addExtraLabels(relation);
		addNameLabel(relation);
		if(relation instanceof ConnectorPresentation 
		   && relation.getDiagram() instanceof UMLCommunicationDiagram) {
			((ConnectorPresentation) relation).getAttachedPresentations()
											  .stream()
											  .filter(CommunicationMessagePresentation.class::isInstance)
											  .forEach((pre) -> addMessageBounds((CommunicationMessagePresentation) pre));
		} 
		else if (relation instanceof AssociationPresentation) {
			addAssociationLabels((AssociationPresentation) relation);
			addAssociationEndLabels((AssociationPresentation) relation);
		}else if(relation instanceof InstanceSpecificationLinkPresentation) {
			addLinkLabels((InstanceSpecificationLinkPresentation)relation);
		}
	}

	/**
	 * One message contributes its line, its name label and its property labels.
	 */
	private void addMessageBounds(CommunicationMessagePresentation pre) {
		addMessageLine(pre);
		addMessageNameLabel(pre);
		addMessageLabels(pre);
	}

	/**
	 * The message's line is drawn straight into the view in the same dashed style, color and level
	 * as the label outlines. It does not go through labelBounds.
	 */
	private void addMessageLine(CommunicationMessagePresentation pre) {
		LineShape line = new LineShape(pre.getLinePoints());
		line.setColor((byte) 0);
		line.setLineStyle((byte) 3);
		line.setLevel(2);
		view.addItem(line);
	}

	/**
	 * Null entries are skipped. The drag helper is redrawn afterwards so the newly added items
	 * appear.
	 */
	private void showLabelBounds() {
		for (Bounds2 bounds : labelBounds) {
			if (bounds == null) continue;
			bounds.setLineStyle((byte) 3);
			bounds.setColor((byte) 0);
			bounds.setLevel(2);
			view.addItem(bounds);
		}
		dragHelper.draw(drawContext);
	}

	private boolean isNotSequenceMessage() {
		if (relation instanceof SequenceMessagePresentation) return false;
		return true;
	}

	/**
	 * With a grabbed point, createHelperShape builds the line. Otherwise a segment was grabbed,
	 * and the helper runs from the segment start through its midpoint to its end. For example,
	 * segment (0,0)-(10,4) gives helper (0,0),(5,2),(10,4), and dragging moves only the middle
	 * point. This branch needs segmentIndex + 1 to be a valid point index.
	 */
	private void createHelperShapes() {
		Point2D2[] pnts = relation.getPointList().toArray(new Point2D2[0]);
		int n = pnts.length;
		if (pointIndex != -1) {
			createHelperShape(pnts, n);
		}
		else {
			LineShape shape = new LineShape();
			Point2D2[] pnts2 = new Point2D2[3];
			pnts2[0] = new Point2D2(pnts[segmentIndex]);
			pnts2[1] = new Point2D2((pnts[segmentIndex].x + pnts[segmentIndex + 1].x) / 2.0,
					(pnts[segmentIndex].y + pnts[segmentIndex + 1].y) / 2.0);
			pnts2[2] = new Point2D2(pnts[segmentIndex + 1]);
			shape.setPoints(pnts2);
			helperShapes.add(shape);
		}
		// Every helper is dashed and added to the view before the helper is drawn.
		for (int i = 0; i < helperShapes.size(); ++i) {
			OutlineItem item = (OutlineItem) helperShapes.get(i);
			item.setLineStyle((byte) 3);
			view.addItem(item);
		}
		dragHelper.draw(drawContext);
	}

	/**
	 * For the first point the helper is [p0, p0, p1], and for the last point it is [pn-1, pn-1,
	 * pn-2]. Entries 0 and 1 are the moving end, which moveHelperShape moves together, and entry 2
	 * is the fixed neighbour. For an inner point it is [previous, point, next], and only the
	 * middle entry moves. The end cases need at least two points.
	 */
	protected void createHelperShape(Point2D2[] pnts, int n) {
		LineShape shape = new LineShape();
		Point2D2[] pnts2 = new Point2D2[3];

		if (pointIndex == 0) {
			pnts2[0] = new Point2D2(pnts[0]);
			pnts2[1] = new Point2D2(pnts[0]);
			pnts2[2] = new Point2D2(pnts[1]);
		} else if (pointIndex == n - 1) {
			pnts2[0] = new Point2D2(pnts[n - 1]);
			pnts2[1] = new Point2D2(pnts[n - 1]);
			pnts2[2] = new Point2D2(pnts[n - 2]);
		} else {
			pnts2[0] = new Point2D2(pnts[pointIndex - 1]);
			pnts2[1] = new Point2D2(pnts[pointIndex]);
			pnts2[2] = new Point2D2(pnts[pointIndex + 1]);
		}
		shape.setPoints(pnts2);
		helperShapes.add(shape);
	}

	/**
	 * The release position is stored in world coordinates in currentPoint, which finishDrag
	 * compares with startPoint. clear runs even when finishDrag returns early.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		if (selectedItem == null) {
			return;
		}
		currentPoint.x = viewport.toWorldCoordX(e.getX());
		currentPoint.y = viewport.toWorldCoordY(e.getY());
		finishDrag(e);
		clear();
	}

	/**
	 * Removes every preview item from the view and empties the preview lists before the superclass
	 * resets its own state.
	 */
	@Override
	protected void clear() {
		view.clearItems();
		dragging = false;
		helperShapes.clear();
		labelBounds.clear();
		selectionBounds = null;
		super.clear();
	}

	/**
	 * The old helper drawing is erased before the model and helpers change, then redrawn. The
	 * event is consumed so later listeners skip it.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		if (selectedItem == null) {
			return;
		}
		dragHelper.erase(drawContext);
		handleDrag(e);
		updateHelperShapes(e);
		updateNoteAnchor(e);
		dragHelper.draw(drawContext);
		e.consume();
	}

	/**
	 * Returns the topmost item near the cursor only if it is a DiagramElementView whose model
	 * passes isEditable; otherwise it returns null.
	 */
	protected DiagramElementView findDiagramElement(MouseEvent e) {
		List selectList = findItemsAt(e, 65, false);
		if (selectList == null || (selectList.isEmpty())) 	return null;
		DiagramItem target = getTopItem(selectList);
		if (target instanceof DiagramElementView) {
			if(isEditable((DiagramModelObject) target.getModel()))
				return DiagramElementView.class.cast(target);
			
		}
		return null;
	}

	/**
	 * An element counts as editable only when it has a presentation, is a UML Element, and that
	 * presentation contains it.
	 */
	private boolean isEditable(DiagramModelObject currentElement) {
		if(currentElement.getPresentation() == null) {
			return false;
		}
		if(currentElement.getElement() instanceof Element ) {
			return currentElement.getPresentation().containsElement((Element)currentElement.getElement());
		}
		return false;
	}

	/**
	 * Acts only for note anchors dragged by their last point. An editable diagram element is tried
	 * first, then a rectangle presentation; if neither is found, the outline is removed.
	 */
	private void updateNoteAnchor(MouseEvent e) {
		Point2D2[] pnts = relation.getPointList().toArray(new Point2D2[0]);
		if (!(relation instanceof NoteAnchorPresentation)) return;
		if (pointIndex != pnts.length - 1)  return; // must be end side.

		DiagramElementView targetView = findDiagramElement(e);
		if (targetView != null) {
			attachNoteAnchor(targetView);
		} else { // try to attach something
			JomtPresentation target = findTargetPresentation(e);
			if (target != null && target instanceof RectPresentation) {
				attachToRect((RectPresentation) target);
			} else {
				removeNoteBounds();
			}
		}
	}

	/**
	 * The outline is ensured before the validity check, so a null or invalid label keeps the
	 * outline at its previous bounds. The model's presentation must be a LabelPresentation, and
	 * the outline takes the bounds of the element within that label.
	 */
	protected void attachNoteAnchor(DiagramElementView targetView) {
		ensureNoteBounds();
		DiagramModelObject dmodel = (DiagramModelObject) targetView.getModel();
		LabelPresentation label = (LabelPresentation) dmodel.getPresentation();
		if (label == null || (!label.isValid())) {
			return;
		}
		selectionBounds.setBoundsFrom(label.getElementBounds((Element) dmodel.getElement()));
	}

	/**
	 * The outline covers the rectangle's left, top, width and height.
	 */
	private void attachToRect(RectPresentation target) {
		ensureNoteBounds();
		selectionBounds.setBounds(
				target.getLeft(),
				target.getTop(),
				target.getWidth(),
				target.getHeight());
	}

	/**
	 * Repeated calls reuse one outline, so the view holds at most one of these outlines.
	 */
	protected void ensureNoteBounds() {
		if (selectionBounds == null) {
			selectionBounds = new Bounds2();
			selectionBounds.setLineStyle((byte) 3);
			selectionBounds.setColor((byte) 0);
			selectionBounds.setLevel(2);
			view.addItem(selectionBounds);
		}
	}

	/**
	 * Nulling the field makes the next ensureNoteBounds create and add a fresh outline.
	 */
	private void removeNoteBounds() {
		if (selectionBounds != null) {
			view.removeItem(selectionBounds);
			selectionBounds = null;
		}
	}

	/**
	 * The cursor is converted to world coordinates once and applied to every helper; the highlight
	 * is updated afterwards.
	 */
	protected void updateHelperShapes(MouseEvent e) {
		double x = viewport.toWorldCoordX(e.getX());
		double y = viewport.toWorldCoordY(e.getY());
		for (int i = 0; i < helperShapes.size(); ++i) {
			updateHelper(x, y, helperShapes.get(i));
		}
		updateHighlight(e);
	}

	protected void updateHelper(double x, double y, Object shape) {
		moveHelperShape(x, y, shape);
	}

	/**
	 * For an end point, entries 0 and 1 follow the cursor exactly. Otherwise only the middle entry
	 * moves, shifted by offsetX and offsetY. A straight helper gets line style 4 and a bent one
	 * style 3. A straight helper is the case in which adjustStartSegment drops the dragged point
	 * and adjustEndSegment keeps the old points.
	 */
	protected void moveHelperShape(double x, double y, Object shape) {
		LineShape item = (LineShape) shape;
		Point2D2[] pnts = item.getPoints();
		if (isPointAtEnd(relation.getPointList().toArray(new Point2D2[0]))) { // end points
			pnts[0].x = x;
			pnts[0].y = y;
			pnts[1].x = x;
			pnts[1].y = y;
		} else { // other points
			pnts[1].x = x + offsetX;
			pnts[1].y = y + offsetY;
		}
		item.setPoints(pnts);
		if (PinGeometry.isStraight(pnts)) {
			item.setLineStyle((byte) 4);
		} else {
			item.setLineStyle((byte) 3);
		}
	}

	/**
	 * Copies every point into new objects, so the array edits below leave the relation's own
	 * points unchanged until a command applies them.
	 */
	private void finishDrag(MouseEvent e) {
		Point2D2[] oldPoints = relation.getPointList().toArray(new Point2D2[0]);
		Point2D2[] pnts = new Point2D2[oldPoints.length];
		for (int i = 0; i < oldPoints.length; i++) {
			pnts[i] = new Point2D2(oldPoints[i]);
		}
		
		Point2D2[] newPoints = null;
		boolean isPointDrag = true;
		// The first helper decides the outcome. For a straight-line helper, an end point is
		// replaced in place and treated as a reconnection, an inner point goes to
		// adjustStartSegment, and a segment goes to adjustEndSegment. A Bezier helper supports
		// only end points.
		if (!helperShapes.isEmpty()) {
			Object obj = helperShapes.get(0);
			if(obj instanceof LineShape && !(obj instanceof BezierCurve)) {
				LineShape shape = (LineShape)obj;
				Point2D2[] shapePoints = shape.getPoints();
				if (isPointAtEnd(pnts)) {
					isPointDrag = false;
					newPoints = replacePoint(pnts, shapePoints);
				} else if (isPointInMiddle(pnts)) {
					newPoints = adjustStartSegment(e, pnts, shapePoints);
				} else if(isSegmentDrag()) { 
					newPoints = adjustEndSegment(e, pnts, shapePoints);
				} else {
					ErrorUtil.reportUnexpected();
				}
			}
			else if(obj instanceof BezierCurve) {
				BezierCurve curve = (BezierCurve) obj;
				Point2D2[] curvePoints = curve.getCurvePoints();
				if(isPointAtEnd(pnts)) {
					isPointDrag = false;
					pnts[pointIndex] = curvePoints[0];
					newPoints = pnts;
				}else {
					ErrorUtil.reportUnexpected();
				}
			}
		}
		// endIndex lets changeEndToLabel recognise the last point. A drop at exactly the press
		// position changes nothing.
		endIndex = pnts.length - 1;
		// drop on the same point
		if (startPoint.x == currentPoint.x && startPoint.y == currentPoint.y) return;
		JomtPresentation target;
		// For inner points and segments, the new list becomes a points command. For ends, the
		// search restores selectability right after looking, and the first matching check wins:
		// label, note-anchor target, then merge. A null target does nothing.
		if (isPointDrag) {
			createPointsCommand(e, relation, newPoints);
		} else { // end point
			// exclude pickable items while looking for the drop target
			List boundedItems = findBoundedItems();
			markItems(boundedItems, false);
			target = findTargetPresentation(e);
			markItems(boundedItems, true);
			if (target == null) return;
			if (isLabelAllowed(relation, target)) {
				changeEndToLabel(e, relation, newPoints, (LabelPresentation) target);
			} else if (isNoteAnchorTarget(relation, target)) {
				applyRelationPointChange(e, relation, target);
			} else if (canMergeWith(relation, target)) {
				createSharedStyle(e, relation, (BinaryRelationPresentation) target);
			}
		}
	}

	/**
	 * The ends of template bindings cannot be changed; a message is shown instead.
	 */
	private boolean canChangeEnd(BinaryRelationPresentation relation) {
		if (relation instanceof TemplateBindingPresentation) {
			ErrorReporter.showMessage("app", "tell_can_not_change_end_of_template_binding.message");
			return false;
		}
		return true;
	}

	/**
	 * Mind-map links and template bindings dropped back onto their current source (index 0) or
	 * target (endIndex) do nothing. With auto position on and a new shape, mind-map links
	 * recompute both anchors for the new topic pair, and other relations use the relative point
	 * (0.5, 0.5). Otherwise the dropped point is converted into the target's relative coordinates.
	 * Any other pointIndex fires the command with only the relation set.
	 */
	protected void changeEndToLabel(MouseEvent e, BinaryRelationPresentation relation,
			Point2D2[] points, LabelPresentation target) {
		if ((relation instanceof MMLinkPresentation || relation instanceof TemplateBindingPresentation)
				&& (((pointIndex == 0) && (relation.getSource() == target))
				|| ((pointIndex == endIndex) && (relation.getTarget() == target)))) return;
		if (!canChangeEnd(relation)) return;
		ModRelationPntsCommand command = getOrCreateCommand();
		command.setRelation(relation);

		boolean isAutoPos = diagramPane.getEditor().getSettings().isAutoPosition();

		if (pointIndex == 0) {
			command.setSourcePresentation(target);

			if (isAutoPos && relation.getSource() != target) {
				if (relation instanceof MMLinkPresentation) {
					MMLinkPresentation mmLinkPresentation = (MMLinkPresentation) relation;
					Point2D2 proxyPoint = mmLinkPresentation.getSourceAnchor((MMTopicPresentation) target, mmLinkPresentation.getTargetTopic());
					command.setSourcePoint(proxyPoint.x, proxyPoint.y);
					proxyPoint = mmLinkPresentation.getTargetAnchor((MMTopicPresentation) target, mmLinkPresentation.getTargetTopic());
					command.setTargetPoint(proxyPoint.x, proxyPoint.y);
				} else {
					command.setSourcePoint(0.5, 0.5);
				}
			} else {
				command.setSourcePoint(target.toRelativeX(points[0].x), target.toRelativeY(points[0].y));
			}
		} else if (pointIndex == endIndex) {
			command.setTargetPresentation(target);
			// A note anchor records the editable element under the cursor if one is found,
			// otherwise the target's model object.
			if(this.relation instanceof NoteAnchorPresentation) {
				DiagramElementView tragetDiagram = findDiagramElement(e);
				if(tragetDiagram!=null) {
					command.setModelElement(((DiagramModelObject)tragetDiagram.getModel()).getElement());
				}else {
					command.setModelElement(target.getModelObject());
				}
			}

			if (isAutoPos && relation.getTarget() != target) {
				if (relation instanceof MMLinkPresentation) {
					MMLinkPresentation mmLinkPresentation = (MMLinkPresentation) relation;
					Point2D2 proxyPoint = mmLinkPresentation.getSourceAnchor(mmLinkPresentation.getSourceTopic(), (MMTopicPresentation) target);
					command.setSourcePoint(proxyPoint.x, proxyPoint.y);
					proxyPoint = mmLinkPresentation.getTargetAnchor(mmLinkPresentation.getSourceTopic(), (MMTopicPresentation) target);
					command.setTargetPoint(proxyPoint.x, proxyPoint.y);
				} else {
					command.setTargetPoint(0.5, 0.5);
				}
			} else {
				command.setTargetPoint(target.toRelativeX(points[points.length - 1].x), target.toRelativeY(points[points.length - 1].y));
			}
		}
		fireCommand(new CommandEvent(e.getSource(), e.getID(), getActionName(), command, e.getModifiers()));
	}

	/**
	 * Falls back to "ModRelationPnts" when the resource has no text.
	 */
	private String getActionName() {
		String action = MessageResources.getInstance().getString("mod.connection_of_relation.action");
		return (action == null) ? "ModRelationPnts" : action;
	}
	
	/**
	 * Reuses the command registered under the action name when it is a ModRelationPntsCommand,
	 * otherwise creates a new one.
	 */
	private ModRelationPntsCommand getOrCreateCommand() {
		AbstractCommand command = CommandRegistry.find(getActionName());
		return (command  == null || command instanceof ModRelationPntsCommand == false) ? new ModRelationPntsCommand() : (ModRelationPntsCommand) command;
	}

	/**
	 * Mind-map topics and containment presentations are accepted without a model object. Any other
	 * presentation needs a non-null model object, otherwise the result is null.
	 */
	private JomtPresentation findTargetPresentation(MouseEvent e) {
		List items = findElementsAt(e, getHitTolerance(), true);
		if (items.isEmpty()) 	return null;
		JomtPresentation target = findPresentation(items, relation);
		if (target instanceof MMTopicPresentation || target instanceof ContainmentPresentation
				|| (target != null && target.getModelObject() != null)) {
			return target;
		}
		return null;
	}

	/**
	 * True when no segment is selected and the first or last point is grabbed. For example, with 4
	 * points, pointIndex 3 and segmentIndex -1, it is true.
	 */
	private boolean isPointAtEnd(Point2D2[] pnts) {
		return ((pointIndex == 0) || (pointIndex == pnts.length - 1)) && (segmentIndex == -1);
	}

	private boolean isPointInMiddle(Point2D2[] pnts) {
		return (pointIndex != -1) && (segmentIndex == -1) && !isPointAtEnd(pnts);
	}
	
	private boolean isSegmentDrag() {
		return (pointIndex == -1) && (segmentIndex != -1);
	}

	/**
	 * The grabbed end takes helper entry 0, which followed the cursor. The same array is changed
	 * and returned.
	 */
	private Point2D2[] replacePoint(Point2D2[] pnts, Point2D2[] newPoints) {
		pnts[pointIndex] = newPoints[0];
		return pnts;
	}

	/**
	 * If the helper is straight, the dragged point is removed: [A,B,C,D] with pointIndex 2 gives
	 * [A,B,D]. Dropped on the source shape, the points before it go and the moved point starts the
	 * list: [C',D]. Dropped on the target shape, the points after it go: [A,B,C']. Elsewhere the
	 * point moves in place.
	 */
	private Point2D2[] adjustStartSegment(MouseEvent e, Point2D2[] pnts,
			Point2D2[] newPoints) {
		Point2D2[] newPnts = null;
		JomtPresentation target = null;
		if (PinGeometry.isStraight(newPoints)) {
			newPnts = new Point2D2[pnts.length - 1];
			for (int i = 0; i < newPnts.length; ++i) {
				if (i < pointIndex) {
					newPnts[i] = pnts[i];
				} else {
					newPnts[i] = pnts[i + 1];
				}
			}
		} else {
			List items = findElementsAt(e, getHitTolerance(), true);
			target = findPresentation(items, relation);
			if (target == relation.getSource()) { // on left shape
				newPnts = new Point2D2[pnts.length - pointIndex];
				newPnts[0] = newPoints[1];
				for (int i = 1; i < newPnts.length; ++i) {
					newPnts[i] = pnts[pointIndex + i];
				}
			} else if (target == relation.getTarget()) { // on right shape
				newPnts = new Point2D2[pointIndex + 1];
				for (int i = 0; i < pointIndex; ++i) {
					newPnts[i] = pnts[i];
				}
				newPnts[pointIndex] = newPoints[1];
			} else {
				newPnts = pnts;
				newPnts[pointIndex] = newPoints[1];
			}
		}
		return newPnts;
	}
	
	/**
	 * A straight helper keeps the old points. Take [A,B,C,D] with segmentIndex 1 and helper middle
	 * M. On the source shape this gives [M,C,D], on the target shape [A,B,M], and anywhere else M
	 * is inserted after the segment start: [A,B,M,C,D].
	 */
	private Point2D2[] adjustEndSegment(MouseEvent e,Point2D2[] pnts, Point2D2[] newPoints){
		Point2D2[] newPnts = null;
		if (PinGeometry.isStraight(newPoints)) {
			return pnts;
		}
		JomtPresentation target = null;
		List items = findElementsAt(e, getHitTolerance(), true);
		target = findPresentation(items, relation);
		if (target == relation.getSource()) { // on left shape
			newPnts = new Point2D2[pnts.length - segmentIndex];
			newPnts[0] = newPoints[1];
			for (int i = 1; i < newPnts.length; ++i) {
				newPnts[i] = pnts[segmentIndex + i];
			}
		} else if (target == relation.getTarget()) { // on right shape
			newPnts = new Point2D2[segmentIndex + 2];
			for (int i = 0; i < newPnts.length - 1; ++i) {
				newPnts[i] = pnts[i];
			}
			newPnts[newPnts.length - 1] = newPoints[1];
		} else {
			newPnts = new Point2D2[pnts.length + 1];
			for (int i = 0;i < newPnts.length; ++i) {
				if(i <= segmentIndex) {
					newPnts[i] = pnts[i];
				}else if (i == segmentIndex + 1) {
					newPnts[i] = newPoints[1];
				}else {
					newPnts[i] = pnts[i - 1];
				}
			}
		}
		return newPnts;
	}

	/**
	 * Merging applies only when the start point is dragged. Generalizations sharing the same
	 * specific classifier, or containments sharing the same container model object, cannot merge.
	 */
	private boolean canMergeWith(BinaryRelationPresentation curRelation, JomtPresentation target) {
		if ((target instanceof GeneralizationPresentation) && (curRelation instanceof GeneralizationPresentation)
				&& (pointIndex == 0)) {
			Generalization gen = (Generalization) ((GeneralizationPresentation) target).getModelObject();
			Generalization curGen = (Generalization) ((GeneralizationPresentation) curRelation).getModelObject();
			if (gen.getSpecific() == curGen.getSpecific()) return false;
			return true;
		} else if ((target instanceof ContainmentPresentation) && (curRelation instanceof ContainmentPresentation)
				&& (pointIndex == 0)) {
			if (((ContainmentPresentation) target).getContainerPresentation().getModelObject() == ((ContainmentPresentation) curRelation).getContainerPresentation()
					.getModelObject()) return false;
			return true;
		}
		return false;
	}

	/**
	 * Both relations, target first, go to the command as generalizations or containments according
	 * to the dragged relation's type. The command is fired grouped for the current diagram.
	 */
	private void createSharedStyle(MouseEvent e, BinaryRelationPresentation curRelation, BinaryRelationPresentation target) {

		List relations = new ArrayList();
		relations.add(target);
		relations.add(curRelation);

		SharedStyleCommand comm = new SharedStyleCommand();
		if (curRelation instanceof GeneralizationPresentation) {
			comm.setGeneralizations(relations);
		} else if (curRelation instanceof ContainmentPresentation) {
			comm.setContainments(relations);
		}
		comm.setRelation(curRelation);
		comm.setDiagram((UMLDiagram) getDiagram());
		comm.setGrouped(true);

		fireCommand(new CommandEvent(e.getSource(), e.getID(), "SharedStyle", comm, e.getModifiers()));
	}

	/**
	 * A null list sends nothing. Unlike changeEndToLabel, this always creates a fresh command.
	 */
	private void createPointsCommand(MouseEvent e, BinaryRelationPresentation relation, Point2D2[] newPoints) {
		if (newPoints == null) return;
		ModRelationPntsCommand command = new ModRelationPntsCommand();
		command.setRelation(relation);
		fillPoints(relation, newPoints, command);
		fireCommand(new CommandEvent(e.getSource(), e.getID(), "ModRelationPnts", command, e.getModifiers()));
	}

	/**
	 * Passes the points between the two end points to the command.
	 */
	protected void fillPoints(BinaryRelationPresentation relation, Point2D2[] newPoints,
			ModRelationPntsCommand command) {
		// Drops the first and last points, so 5 points give 3 inner points. newPoints needs at
		// least two entries.
		Point2D2[] newPoints2 = new Point2D2[newPoints.length - 2];
		for (int i = 0; i < newPoints2.length; ++i) {
			newPoints2[i] = newPoints[i + 1];
		}
		command.setPoints(Arrays.asList(newPoints2));
	}

	/**
	 * Only items that are pickable and selectable now are collected, so restoring them afterwards
	 * cannot make an item selectable that was not selectable before.
	 */
	private List<BoundedItem> findBoundedItems() {
		// Walks the editor view's items and keeps only BoundedItems.
		List<BoundedItem> result = new ArrayList<BoundedItem>(0);
		for (DiagramItem current : (List<DiagramItem>) (List) diagramPane.getEditor().getView().getItems()) {
			if(!(current instanceof BoundedItem)) continue;
			BoundedItem currentItem = (BoundedItem) current;
			if (currentItem.isPickable() && currentItem.isSelectable()) {
				result.add(currentItem);
			}
		}
		return result;
	}

	/**
	 * Sets the same selectable flag on every item in the list.
	 */
	private void markItems(List<BoundedItem> list, boolean mark) {
		for (BoundedItem item : list) {
			item.setSelectable(mark);
		}
	}
}

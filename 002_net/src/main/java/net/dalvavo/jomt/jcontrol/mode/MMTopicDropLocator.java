/*
 * Works out where dragged mind-map topics would land (a parent topic, an index in its child list
 * and a left or right side), shapes the drag feedback for that choice and builds the move command.
 * setMovingTopics or collectShapes first fills the candidate lists. findDropTarget then stores
 * dropParent, insertIndex, leftSide and guideY as shared state, which updateFeedback reads to size
 * the highlight, insertion box and connector, and which createMoveCommand turns into a command.
 * findDropTarget tries, in order, a slot beside the dragged topic's own parent, a zone beside a
 * childless topic, a zone around any other topic, and finally the nearest visible topic of the
 * same tree. updateFeedback and createMoveCommand dereference dropParent, so they need a prior
 * findDropTarget call that returned a topic.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Bounds2;
import app.menu.handlers.LineShape;
import app.ui.property.AppContext;
import app.mindmap.ui.DiagramElementProps;
import app.mindmap.ui.PolylineFeedback;
import app.mindmap.ui.RectFeedback;
import app.mindmap.ui.ShapeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.golf.geom2D.Point2D;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.jomt.jcontrol.MoveMMtopicCommand;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.EList;

/**
 * ドラッグ&ドロップ処理
 */
public class MMTopicDropLocator {

	/**
	 * Horizontal reach, toward the drop side, of the zone hitsZone builds around a parent that has
	 * no children on that side.
	 */
	private static final double SEARCH_WIDTH = 11000.0;

	/**
	 * Vertical padding added above and below the zone of a parent that has children on the drop
	 * side.
	 */
	private static final double LARGE_MARGIN = 50.0;

	/**
	 * Vertical padding for childless zones, and padding on all sides in containsPoint and
	 * matchParentSide.
	 */
	private static final double SMALL_MARGIN = 5.0;

	/**
	 * Top y of the insertion box drawn by updateFeedback, set by every successful placement.
	 */
	private double guideY = Double.NEGATIVE_INFINITY;

	/**
	 * True when the drop goes to the parent's left children; several match steps overwrite it
	 * while they search, so only the value after findDropTarget returns is meaningful.
	 */
	private boolean leftSide = false;

	/**
	 * Insert position for the move; normally an index into the parent's full child list.
	 * findDropTarget never resets it, so it keeps its old value until a placement step sets it.
	 */
	private int insertIndex = -1;

	/**
	 * Parent chosen by the last findDropTarget call, or null when nothing matched.
	 */
	private MMTopicShape dropParent = null;

	private List<MMTopicShape> allShapes = new ArrayList<MMTopicShape>();

	/**
	 * Subset of allShapes with no children; matchLeafShape scans only these.
	 */
	private List<MMTopicShape> leafShapes = new ArrayList<MMTopicShape>();

	/**
	 * Always empty; passing it to hitsZone makes a leaf's zone stretch SEARCH_WIDTH sideways.
	 */
	private static final List<MMTopicShape> NO_SHAPES = new ArrayList<MMTopicShape>(
			1);

	/**
	 * Start and end of the connector from dropParent's edge to the insertion box, reused on every
	 * updateFeedback call.
	 */
	private Point2D[] linePoints = new Point2D[] { new Point2D(), new Point2D() };

	/**
	 * Single-point list used before any drop target is known.
	 */
	private Point2D[] anchorPoints = new Point2D[] { new Point2D(0, 0) };

	private double startX; // ドロップ開始時の x 位置

	private double startY; // ドロップ開始時の y 位置

	// ------------------------------------------------------------------

	public MMTopicDropLocator() {
	}

	// ------------------------------------------------------------------

	private void setGuideY(double y) {
		guideY = y;
	}

	public boolean isLeftSide() {
		return leftSide;
	}

	public int getInsertIndex() {
		return insertIndex;
	}

	// ------------------------------------------------------------------

	public void clear() {
		allShapes.clear();
		leafShapes.clear();
	}

	/**
	 * Rebuilds both lists from the given shapes, keeping only visible MMTopicShape instances; a
	 * null exclusion list removes nothing.
	 */
	public void collectShapes(List<?> selectedShapes,
			List<MMTopicShape> excludedShapes) {

		clear();

		Iterator<?> it = selectedShapes.iterator();
		while (it.hasNext()) {

			Object shape = it.next();
			if (!(shape instanceof MMTopicShape)) {
				continue;
			}

			MMTopicShape topic = (MMTopicShape) shape;
			if (!topic.isVisible()) {
				continue;
			}

			if (topic.getChildren().isEmpty()) {
				leafShapes.add(topic);
			}
			allShapes.add(topic);
		}
		// Exclusion runs after collection, so the moving topics are dropped from both lists
		// whatever their order in the input.
		if (excludedShapes != null) {
			allShapes.removeAll(excludedShapes);
			leafShapes.removeAll(excludedShapes);
		}
	}

	/**
	 * Collects the topics of the diagram's elements (the central and floating topics) with all
	 * the topics below them as drop targets, leaving out the moving topics.
	 */
	public void setMovingTopics(List<?> elements, List<MMTopicShape> movingTopics) {
		// Each element is followed by all of its descendants, so whole trees become candidates.
		List<MMTopicShape> topics = new ArrayList<MMTopicShape>();
		for (Object element : elements) {
			if (element instanceof MMTopicShape) {
				topics.add((MMTopicShape) element);
				topics.addAll(((MMTopicShape) element).getDescendants());
			}
		}
		collectShapes(topics, movingTopics);
	}

	/**
	 * ドロップ対象を検索
	 * 
	 * @param srcShape
	 *            移動するシェイプ
	 * @param here
	 *            ポイント
	 * 
	 * @return 見つかったトピック
	 */
	public MMTopicShape findDropTarget(MMTopicShape srcShape, Point2D2 point) {
		// Accepts any Point2D2 and wraps it only when it is not already a Point2D.
		Point2D here = (point instanceof Point2D) ? (Point2D) point : new Point2D(point);

		// Only dropParent is reset here; leftSide, insertIndex and guideY keep stale values until
		// a step below sets them.
		dropParent = null;

		// 1. 親トピックを検索
		if (matchParentSide(srcShape, here)
				|| // 1-1. 親トピックの付近
				matchLeafShape(srcShape, here)
				|| // 1-2. 葉シェイプ付近
				matchNearbyShape(srcShape, here) // 1-3. 他のシェイプ付近
		) {
			// 処理完了
		}

		// 1-4. 上位の一致トピック（最も近い隣接トピック）
		if (dropParent == null) {
			// Fallback: the closest allowed topic of the same tree, or of the whole diagram when
			// srcShape is null.
			dropParent = findNearestSibling(srcShape, here);
			// When the point lies horizontally over a non-root topic, the drop becomes a sibling
			// of that topic, so its parent takes over.
			if (dropParent != null && !dropParent.isRoot()
					&& here.x > dropParent.getMinX()
					&& here.x < dropParent.getMaxX()) {
				dropParent = dropParent.getParentTopic();
			}
			// A null dropParent gives false here, and placement is skipped, so the method returns
			// null.
			leftSide = isPointLeftOf(here, dropParent);
			if (dropParent != null) {
				placeInList(dropParent, srcShape,
						getSideChildren(dropParent), here);
			}
		}

		return dropParent;
	}

	/**
	 * 最も近い隣接トピックを検索
	 *
	 * @param srcShape
	 *            対象トピック（移動するトピック）
	 * @param here
	 *            ドロップ位置
	 * 
	 * @return 検索結果のトピック
	 */
	private MMTopicShape findNearestSibling(MMTopicShape srcShape, Point2D here) {

		// a. 候補を収集
		List<MMTopicShape> siblings = collectCandidates(srcShape);

		// b. 候補から最も近いトピックを選択
		MMTopicShape result = null;

		double minDistance = Double.MAX_VALUE;
		Iterator<MMTopicShape> it = siblings.iterator();
		while (it.hasNext()) {
			MMTopicShape current = it.next();
			if (!current.isVisible()) {
				continue;
			}
			// Skips topics whose outward side faces away from the point, e.g. a LEFT topic with
			// maxX 300 when here.x is 350.
			if ((current.getOrientation() == MMOrientationKind.LEFT
					&& here.x > current.getMaxX())
					|| (current.getOrientation() == MMOrientationKind.RIGHT
							&& here.x < current.getMinX())) {
				continue;
			}
			double distance = here.distance(current.getCenterX(), current.getCenterY());
			if (distance < minDistance) {
				minDistance = distance;
				result = current;
			}
		}
		// srcShape itself stays in the candidate list, so picking it is undone here and yields no
		// target.
		if (result == srcShape) {
			result = null;
		}
		return result;
	}

	/**
	 * True when the current choice would put srcShape back into its own parent, index and side;
	 * needs a non-null dropParent when srcShape has a parent.
	 */
	public boolean isSameSlot(MMTopicShape srcShape) {
		return (srcShape != null) && (dropParent == srcShape.getParentTopic())
				&& (dropParent.getChildren().indexOf(srcShape) == insertIndex)
				&& (leftSide == (srcShape.getOrientation() == MMOrientationKind.LEFT));
	}

	public void setupBuffers(Bounds2 backBG, Bounds2 lineBuffer,
			LineShape pointBuffer) {

		// Same zero-origin, -1 by -1 bounds that newLineBuffer starts with.
		backBG.setBounds(0.0, 0.0, -1.0, -1.0);

		// 移動中トピックの位置
		lineBuffer.moveTo(startX, startY);
		lineBuffer.setLineStyle((byte) 3);
		lineBuffer.setLineWidth(1);

		pointBuffer.setPoints(anchorPoints);
	}

	public void updateFeedback(MMTopicShape srcShape, Offset delta,
			Bounds2 backBG,
			Bounds2 lineBuffer, LineShape pointBuffer) {

		// Highlight covers the whole parent bounds.
		backBG.setBounds(dropParent.getMinX(),
				dropParent.getMinY(), dropParent.getWidth(),
				dropParent.getHeight());

		// Box size when no shape is dragged; otherwise the dragged topic's own size.
		double width = 80.0;
		double height = 20.0;
		if (srcShape != null) {
			width = srcShape.getWidth();
			height = srcShape.getHeight();
		}

		// Connector starts at the parent's bottom edge for the "line" style, else at its vertical
		// centre.
		if (DiagramElementProps.getLineStyle(dropParent).equals("line")) {
			linePoints[0].y = dropParent.getMaxY();
		} else {
			linePoints[0].y = dropParent.getCenterY();
		}

		lineBuffer.setLineStyle((byte) 4);
		lineBuffer.setLineWidth(2);

		double locX;
		if (!leftSide) {
			locX = dropParent.getMaxX()
					+ DiagramElementProps.getChildOffset(dropParent);

			// 元と同じ挿入位置の場合は移動中の位置に合わせる
			if (isSameSlot(srcShape)) {
				// In its own slot the box follows the dragged topic when that is further right,
				// and always does for a root parent.
				double movingMinX = srcShape.getMinX() + delta.x;
				if (locX < movingMinX) {
					locX = movingMinX;
				} else if (dropParent.isRoot()) {
					locX = movingMinX;
				}
			}
			lineBuffer.setBounds(locX, guideY, width, height);
			linePoints[0].x = dropParent.getMaxX();
		} else {
			locX = dropParent.getMinX()
					- DiagramElementProps.getChildOffset(dropParent);

			if (isSameSlot(srcShape)) {
				// Mirror of the right-side case: follow the moved topic when it is further left,
				// or always for a root parent.
				double movingMaxX = srcShape.getMaxX() + delta.x;
				if (locX > movingMaxX) {
					locX = movingMaxX;
				} else if (dropParent.isRoot()) {
					locX = movingMaxX;
				}
			}
			// On the left the box ends at locX, so its left edge is locX minus width.
			lineBuffer.setBounds(locX - width, guideY, width, height);
			linePoints[0].x = dropParent.getMinX();
		}

		// Between existing children the box shrinks to a 10-unit bar marking the gap; in its own
		// slot it keeps the topic's height.
		if (!dropParent.getChildren().isEmpty()) {
			if (!isSameSlot(srcShape)) {
				lineBuffer.setHeight(10.0);
			}
		}

		// アンカー位置
		linePoints[1].x = locX;
		// The connector ends at the vertical middle of the box, so it has to run after the height
		// change above.
		linePoints[1].y = guideY
				+ (lineBuffer.getHeight() / 2);

		pointBuffer.setPoints(linePoints);
	}

	/**
	 * Builds the command from dropParent, the moving shapes and leftSide; a collapsed parent gets
	 * no insert index.
	 */
	public MoveMMtopicCommand createMoveCommand(
			List<MMTopicShape> movingShapes) {

		MoveMMtopicCommand newCommand = new MoveMMtopicCommand();

		newCommand.setParentTopic(dropParent);
		newCommand.setTopics(movingShapes);
		newCommand.setExpanded(leftSide);

		if (!dropParent.isCollapsed()) {
			int insertIndex = getInsertIndex();

			Iterator<MMTopicShape> it = movingShapes.iterator();
			while (it.hasNext()) {
				MMTopicShape topic2 = it.next();
				// A moving topic already under dropParent and before the target shifts the target
				// down by one once it leaves, e.g. children A,B,C, insertIndex 2 and moving A
				// gives 1. The loop stops at the first such topic, so the shift is at most one.
				if (dropParent == topic2.getParentTopic()) {
					int oldIndex = dropParent.getChildren().indexOf(topic2);
					if (oldIndex < getInsertIndex()) {
						insertIndex -= 1;
						break;
					}
				}
			}
			newCommand.setInsertIndex(insertIndex);
		}

		return newCommand;
	}

	public RectFeedback newLineBuffer(byte strokeKind) {

		// Starts empty (width and height -1) and unfilled; updateFeedback gives it real bounds
		// later.
		RectFeedback buf = new RectFeedback(0.0, 0.0, -1.0, -1.0);
		buf.setStrokeKind(strokeKind);
		buf.setLineWidth(2);
		buf.setFillKind((byte) 0);

		return buf;
	}

	public PolylineFeedback newPointBuffer(byte strokeKind) {

		PolylineFeedback buf = new PolylineFeedback();
		buf.setLineWidth(2);
		// Shares the anchorPoints array with the locator.
		buf.setPoints(anchorPoints);
		buf.setStrokeKind(strokeKind);
		buf.setFillKind((byte) 0);

		return buf;
	}

	public void setStartX(double startX) {
		this.startX = startX;
	}

	public void setStartY(double startY) {
		this.startY = startY;
	}

	// ------------------------------------------------------------------

	/**
	 * 親トピックの付近にいるか否か
	 * 
	 * @param srcShape
	 *            対象トピック
	 * @param here
	 *            位置
	 * @return true:付近、false:付近ではない
	 */
	private boolean matchParentSide(MMTopicShape srcShape, Point2D here) {
		if (srcShape == null) {
			return false;
		}
		MMTopicShape parent = srcShape.getParentTopic();
		// Matches only while the point stays within the dragged topic's own rows, e.g. minY 100
		// and maxY 120 accept y from 95 to 125.
		if (parent == null
				|| (srcShape.getMinY() - SMALL_MARGIN) > here.y
				|| here.y > (srcShape.getMaxY() + SMALL_MARGIN)) {
			return false;
		}
		leftSide = (srcShape.getOrientation() == MMOrientationKind.LEFT);

		double minToParent = 0;
		double maxToParent = 0;
		if (!leftSide) {
			minToParent = parent.getMaxX();
			// The band runs from the parent's near edge to 16000 units past the dragged topic's
			// outer edge.
			maxToParent = srcShape.getMaxX() + 16000.0;
		} else {
			minToParent = srcShape.getMinX() - 16000.0;
			maxToParent = parent.getMinX();
		}
		if (minToParent < here.x && here.x < maxToParent) {
			dropParent = srcShape.getParentTopic();
			// Keeps the topic's current index, so the result is its own slot.
			insertIndex = srcShape.getParentTopic().getChildren().indexOf(srcShape);
			setGuideY(srcShape.getMinY());
			return true;
		}
		return false;
	}

	/**
	 * 葉シェイプ付近にいるか否か
	 * 
	 * @param srcShape
	 *            対象トピック
	 * @param here
	 *            位置
	 * @return true:付近、false:付近ではない
	 */
	private boolean matchLeafShape(MMTopicShape srcShape, Point2D here) {

		Iterator<MMTopicShape> it = leafShapes.iterator();
		while (it.hasNext()) {
			MMTopicShape leaf = it.next();
			// Sets the side before hitsZone so the zone stretches toward this leaf's side.
			leftSide = isPointLeftOf(here, leaf);

			if (hitsZone(leaf, NO_SHAPES, here, SEARCH_WIDTH)
					&& tryPlaceNear(leaf, srcShape, here)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 他トピック付近にいるか否か
	 * 
	 * @param srcShape
	 *            対象トピック
	 * @param here
	 *            位置
	 * @return true:付近、false:付近ではない
	 */
	private boolean matchNearbyShape(MMTopicShape srcShape, Point2D here) {

		// 1.他トピック付近にいるか否か
		Iterator<MMTopicShape> it = allShapes.iterator();
		while (it.hasNext()) {
			MMTopicShape parentCandidate = it.next();
			MMTopicShape prefParent = null;

			// Pass one: a topic with a parent whose bounds, padded by SMALL_MARGIN, contain the
			// point. Its parent becomes the target unless the point is on the topic's outer half,
			// as below.
			if ((parentCandidate.getParentTopic() != null)
					&& containsPoint(parentCandidate, here)) {
				prefParent = parentCandidate.getParentTopic();
				// Inside the outline on the outer half (right of centre for RIGHT, left of centre
				// for LEFT) the topic itself becomes the parent.
				if (ShapeUtils.contains(parentCandidate.getOutline(),
						here.x, here.y)) {
					if ((parentCandidate
							.getOrientation() == MMOrientationKind.RIGHT
							&& parentCandidate
									.getCenterX() <= here
											.getX())
							|| (parentCandidate
									.getOrientation() == MMOrientationKind.LEFT
									&& parentCandidate.getCenterX() >= here
											.getX())) {
						prefParent = parentCandidate;
					}
				}
				if (tryPlaceNear(prefParent, srcShape, here)) {
					return true;
				}
			}
		}

		// 2.子トピックを持つシェイプ付近にいるか否か
		it = allShapes.iterator();
		// Pass two: any topic with children, tested against the zone its side children span.
		while (it.hasNext()) {
			MMTopicShape candidate = it.next();
			if (candidate.getChildren().isEmpty()) {
				continue;
			}
			if (tryPlaceNear(candidate, srcShape, here)) {
				return true;
			}
		}

		return false;
	}

	private boolean tryPlaceNear(MMTopicShape parent, MMTopicShape srcShape,
			Point2D here) {
		leftSide = isPointLeftOf(here, parent);

		// 同じルートに属する場合は子トピックの間に配置する
		if (srcShape == null || findRootStatic(srcShape) == findRootStatic(parent)) {
			// Within one tree the drop goes between the side children if the point is in their
			// zone.
			List<MMTopicShape> nodes = getSideChildren(parent);
			if (!hitsZone(parent, nodes, here, SEARCH_WIDTH)) {
				return false;
			}
			placeInList(parent, srcShape, nodes, here);
			return true;
		}

		// 別のルートの場合はトピック上にあるときだけ末尾に追加する
		if (ShapeUtils.contains(parent.getOutline(), here.x, here.y)) {
			// Across trees the point must be on the topic itself, and the moved topics are
			// appended after its last child.
			dropParent = parent;
			insertIndex = parent.getChildren().size();
			setGuideY(parent.getTopicBounds().getCenterY());
			return true;
		}

		return false;
	}

	private void placeInList(MMTopicShape parent, MMTopicShape srcShape,
			List<MMTopicShape> nodes, Point2D here) {
		if (!nodes.isEmpty()) {
			placeAmongChildren(parent, nodes, srcShape, here);
		} else {
			// With no side children, a left drop goes to the end of the child list and a right
			// drop to the start.
			if (leftSide) {
				insertIndex = parent.getChildren().size();
			} else {
				insertIndex = 0;
			}
			setGuideY(parent.getTopicBounds().getCenterY());
			dropParent = parent;
		}
	}

	// ------------------------------------------------------------------

	private static boolean isPointLeftOf(Point2D here, MMTopicShape parent) {
		if (parent != null) {
			// For a root the side follows the point against its centre; other topics keep their
			// fixed orientation.
			return (parent.isRoot() ? (here.getX() < parent.getCenterX())
					: (parent.getOrientation() == MMOrientationKind.LEFT));
		}
		return false;
	}

	private static List<MMTopicShape> collectCandidates(MMTopicShape skipShape) {

		List<MMTopicShape> result = new ArrayList<MMTopicShape>();
		// With no dragged shape every topic of the current editor's diagram is a candidate.
		if (skipShape == null) {
			Iterator<?> it = ((MMDiagram) AppContext.instance
					.getCurrentEditor().getDiagram())
							.getPresentations().iterator();
			while (it.hasNext()) {

				Object shape = it.next();
				if (shape instanceof MMTopicShape) {
					result.add((MMTopicShape) shape);
				}
			}
		} else {
			// Candidates are the dragged topic's whole tree minus its own descendants; the topic
			// itself stays and is filtered later by the caller.
			MMTopicShape root = findRootStatic(skipShape);
			result.addAll(root.getDescendants());
			result.add(root);
			result.removeAll(skipShape.getDescendants());
		}

		return result;
	}

	/**
	 * ルートトピックを取得
	 */
	private static MMTopicShape findRootStatic(MMTopicShape pathShape) {
		if (pathShape == null) {
			return null;
		}

		MMTopicShape located = pathShape;
		// Walks up parents until a root, or until a topic with no parent.
		while (!located.isRoot()) {
			// a floating topic has no parent: it is the root of its own branch
			if (located.getParentTopic() == null) {
				break;
			}
			located = located.getParentTopic();
		}
		return located;
	}

	private boolean hitsZone(MMTopicShape parent, List<MMTopicShape> children,
			Point2D here, double dx) {

		double minX = parent.getCenterX();
		double minY = parent.getMinY();
		double maxX = parent.getCenterX();
		double maxY = parent.getMaxY();

		Iterator<MMTopicShape> it = children.iterator();
		while (it.hasNext()) {
			MMTopicShape child = it.next();
			if (minX > child.getCenterX()) {
				minX = child.getCenterX();
			}
			if (minY > child.getMinY()) {
				minY = child.getMinY();
			}
			if (maxX < child.getCenterX()) {
				maxX = child.getCenterX();
			}
			if (maxY < child.getMaxY()) {
				maxY = child.getMaxY();
			}
		}

		// A childless parent gets a zone stretching dx toward the drop side, e.g. right side,
		// centreX 200 gives x from 200 to 11200, with 5 units of vertical slack. With children,
		// the zone covers the centres of parent and children plus 50 above and below.
		if (children.isEmpty()) {
			if (leftSide) {
				minX -= dx;
			} else {
				maxX += dx;
			}
			minY -= SMALL_MARGIN;
			maxY += SMALL_MARGIN;
		} else {
			minY -= LARGE_MARGIN;
			maxY += LARGE_MARGIN;
		}
		// Edges count as inside.
		return !(minX > here.x || minY > here.y || maxX < here.x || maxY < here.y);
	}

	private boolean containsPoint(MMTopicShape parent, Point2D here) {

		double minX = parent.getMinX() - SMALL_MARGIN;
		double minY = parent.getMinY() - SMALL_MARGIN;
		double maxX = parent.getMaxX() + SMALL_MARGIN;
		double maxY = parent.getMaxY() + SMALL_MARGIN;

		return !(minX > here.x || minY > here.y || maxX < here.x || maxY < here.y);
	}

	private List<MMTopicShape> getSideChildren(MMTopicShape parent) {

		// A collapsed parent offers no visible children, so placement treats it as empty.
		if (parent.isCollapsed()) {
			return new ArrayList<MMTopicShape>();
		} else if (leftSide) {
			return parent.getLeftChildren();
		}
		return parent.getRightChildren();
	}

	private void placeAmongChildren(MMTopicShape parent,
			List<MMTopicShape> nodes,
			MMTopicShape srcShape, Point2D here) {

		dropParent = parent;

		int index = 0;

		EList<MMTopicShape> children = parent.getChildren();
		int size = nodes.size();

		for (index = 0; index < size; index++) {
			MMTopicShape node = nodes
					.get(index);
			// The first node in list order whose centre is below the point decides the slot; the
			// dragged node itself is passed over.
			if (here.getY() < node.getCenterY()) {
				if (node == srcShape) {
					continue;
				}
				if (index > 0) {
					MMTopicShape prevNode = nodes
							.get(index - 1);
					// A point just below the dragged node's centre keeps it in its own slot.
					if (prevNode == srcShape) {
						insertIndex = children.indexOf(srcShape);
						setGuideY(srcShape.getMinY());
						return;
					}
				}
				// With no dragged shape the index is into the side list, otherwise into the full
				// child list.
				if (srcShape == null) {
					insertIndex = nodes.indexOf(node);
				} else {
					insertIndex = children.indexOf(node);
				}
				double thick = 10.0;
				if (index > 0) {
					MMTopicShape prevNode = nodes
							.get(index - 1);

					// Guide sits midway in the gap, e.g. previous maxY 100 and node minY 120 give
					// 110; before the first node it sits 10 above it.
					thick = (node.getMinY() - prevNode.getMaxY()) / 2.0;
				}
				setGuideY(node.getMinY() - thick);
				return;
			}
		}

		MMTopicShape lastNode = nodes
				.get(nodes.size() - 1);
		// Below every node: the dragged topic as last node keeps its slot, otherwise the drop goes
		// right after the last node, 10 below it.
		if (lastNode == srcShape) {
			insertIndex = children.indexOf(srcShape);
			setGuideY(srcShape.getMinY());
		} else {
			insertIndex = (children.indexOf(lastNode) + 1);
			setGuideY(lastNode.getMaxY() + 10);
		}
	}
}

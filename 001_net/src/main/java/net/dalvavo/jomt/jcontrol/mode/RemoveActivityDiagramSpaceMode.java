/*
 * Specialises the remove-space drag for activity diagrams by limiting how far the removal line may
 * travel and by narrowing which presentations it moves. For a leftward or upward drag,
 * computeRoute finds the partition under the drag start and clamps the route so shapes inside it
 * cannot cross its edges or header. With no partition there, it clamps against the leftmost or
 * topmost partition boundary instead. isAffectedPresentation filters out pins, parameter nodes not
 * lying on the frame edge, and partitions that run along the drag axis, then defers to the
 * inherited test.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.DiagramChecks;
import app.menu.handlers.PartitionFinder;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActivityParameterNodePresentation;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NotePresentation;
import net.dalvavo.jmodel.ObjectNodePresentation;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SwimlaneIndependable;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jomt.jcontrol.AdjustActivityDiagramSpaceCommand;
import net.dalvavo.jomt.jcontrol.AdjustSpaceCommand;

public class RemoveActivityDiagramSpaceMode extends RemoveSpaceMode {

	@Override
	protected AdjustSpaceCommand createCommand() {
		return new AdjustActivityDiagramSpaceCommand();
	}

	/**
	 * space[0] is the point where the removal started and currentRoute holds the two ends of the
	 * dragged line. The returned pair keeps the line straight by giving both ends the same x, or
	 * the same y. Horizontal movement is tested before vertical movement.
	 */
	@Override
	protected Point2D2[] computeRoute(Point2D2[] space,
			Point2D2[] currentRoute) {

		double top = PartitionFinder.getPartitionTop(
				(UMLActivityDiagram) getDiagram());
		double left = PartitionFinder.getPartitionLeft(
				(UMLActivityDiagram) getDiagram());
		// 対象のpartitionを取得する
		ActivityPartitionPresentation targetPartition = findNearestPartition(
				(UMLActivityDiagram) getDiagram(), space[0], currentRoute[0]);
		// Worked example: start x 300 in a partition spanning 100 to 300, width 200, header 20, so
		// the limit starts at 180. A shape left of the start with right edge 260 lowers it to 40.
		// adjustX is then 260, and a drag to 150 is held at 260.
		if (currentRoute[0].x < space[0].x) {
			// 左へ移動する場合はpartitionの幅に基づく
			// 初期値は制限なし
			double adjustOffset = Double.MAX_VALUE;
			if (targetPartition != null) {
				// partitionの幅からヘッダ分を除いた値を上限とする
				adjustOffset = targetPartition.getWidth() - targetPartition.getHeaderSize();

				// partiton内の図形へオフセットを適用し、最小となるオフセットを取得
				for (RectPresentation rectPresentation : (List<RectPresentation>) (List) targetPartition.getContents()) {
					// 削除開始座標より後ろにあれば適用
					if (space[0].x < rectPresentation.getLeft()) {
						// オブジェクトノードは中心のX座標を使う
						if (rectPresentation instanceof ObjectNodePresentation) {
							double offset = rectPresentation.getCenterX() - targetPartition.getLeft();
							adjustOffset = Math.min(adjustOffset, offset);
						} else {
							// partitionと対象物の間が何px空いてるか
							double offset = rectPresentation.getLeft() - targetPartition.getLeft();
							adjustOffset = Math.min(adjustOffset, offset);
						}
					} else {
						// オブジェクトノードは中心のX座標を使う
						if (rectPresentation instanceof ObjectNodePresentation) {
							double offset = targetPartition.getRight() - rectPresentation.getCenterX();
							adjustOffset = Math.min(adjustOffset, offset);
						} else {
							// 適切な移動量に更新
							adjustOffset = Math.min(adjustOffset, targetPartition.getRight() - rectPresentation.getRight());
						}
					}
				}
			} else {
				// With no target partition and no partition left edge, the limit stays at
				// Double.MAX_VALUE and the current x is used unchanged.
				if (left != Double.NEGATIVE_INFINITY) {
					// Only shapes starting at or right of the removal start limit the move, by
					// their gap to the partition area's left edge.
					List<RectPresentation> rectPresentationList = collectObstacleRects();
					for (RectPresentation rectPresentation : rectPresentationList) {
						if (rectPresentation.getLeft() < space[0].x) {
							continue;
						}
						// 対象物と図の左端が何px空いてるか
						double offset = rectPresentation.getLeft() - left;
						adjustOffset = Math.min(adjustOffset, offset);
					}
				}
			}

			// オフセット分だけ戻した位置と現在位置の大きい方を採用
			double adjustX = space[0].getX() - adjustOffset;
			double currentX = currentRoute[0].getX();
			double x = Math.max(adjustX, currentX);
			return new Point2D2[] { new Point2D2(x, currentRoute[0].getY()),
					new Point2D2(x, currentRoute[1].getY()) };
		} else if (currentRoute[0].y < space[0].y) {
			// 上へ移動する場合はpartitionの高さに基づく
			// 初期値は制限なし
			double adjustOffset = Double.MAX_VALUE;
			if (targetPartition != null) {
				// partitionの高さからヘッダ分を除いた値を上限とする
				adjustOffset = targetPartition.getHeight() - targetPartition.getHeaderSize();

				// partiton内の図形へオフセットを適用し、最小となるオフセットを取得
				for (RectPresentation rectPresentation : (List<RectPresentation>) (List) targetPartition.getContents()) {
					// 削除開始座標より後ろにあれば適用
					if (space[0].y < rectPresentation.getTop()) {
						// Unlike the horizontal case, object nodes get no special treatment here;
						// top and bottom edges are used for every shape.
						double offset = rectPresentation.getTop() - targetPartition.getTop();
						adjustOffset = Math.min(adjustOffset, offset);
					} else {
						// 適切な移動量に更新
						adjustOffset = Math.min(adjustOffset, targetPartition.getBottom() - rectPresentation.getBottom());
					}
				}
			} else {
				// Mirrors the horizontal fallback: an infinite partition top leaves the drag
				// unclamped.
				if (top != Double.NEGATIVE_INFINITY) {
					List<RectPresentation> rectPresentationList = collectObstacleRects();
					for (RectPresentation rectPresentation : rectPresentationList) {
						if (rectPresentation.getTop() < space[0].y) {
							continue;
						}
						// 対象物と図の上端が何px空いてるか
						double offset = rectPresentation.getTop() - top;
						adjustOffset = Math.min(adjustOffset, offset);
					}
				}
			}

			// オフセット分だけ戻した位置と現在位置の大きい方を採用
			double adjustY = space[0].getY() - adjustOffset;
			double currentY = currentRoute[0].getY();
			double y = Math.max(adjustY, currentY);
			return new Point2D2[] { new Point2D2(currentRoute[0].getX(), y),
					new Point2D2(currentRoute[1].getX(), y) };
		} else if (!PartitionFinder.getPartitions((UMLActivityDiagram) getDiagram()).isEmpty()) {
			// partitionが存在する場合は端の移動を検討する
			if (currentRoute[0].x > space[0].x) {
				// 右へ移動する場合
				return new Point2D2[] { new Point2D2(space[0].getX(), currentRoute[0].y),
						new Point2D2(space[0].getX(), currentRoute[1].y) };
			} else if (currentRoute[0].y > space[0].y) {
				// 下へ移動する場合
				return new Point2D2[] { new Point2D2(currentRoute[0].x, space[0].getY()),
						new Point2D2(currentRoute[1].x, space[0].getY()) };
			}
		}

		// それ以外は変更なし
		return currentRoute;
	}

	/**
	 * Collects shapes that can block a move. Swimlane-independent elements, shapes without a
	 * semantic model, partitions and notes are all skipped.
	 */
	private List<RectPresentation> collectObstacleRects() {
		List<RectPresentation> rectPresentationList = new ArrayList<>();
		for (Object object : getDiagram().getPresentations()) {
			// スイムレーンに依存しない要素は除く
			if (object instanceof SwimlaneIndependable && ((SwimlaneIndependable) object).isSwimlaneIndependent()) {
				continue;
			}
			if (object instanceof RectPresentation) {
				RectPresentation rectPresentation = (RectPresentation) object;
				if (rectPresentation.getSemanticModel() == null || rectPresentation instanceof ActivityPartitionPresentation || rectPresentation instanceof NotePresentation) {
					continue;
				}
				rectPresentationList.add(rectPresentation);
			}
		}
		return rectPresentationList;
	}

	@Override
	protected boolean isAffectedPresentation(JomtPresentation presentation,
			Point2D2 origin, Offset offset) {
		// ピンは対象外
		if (presentation instanceof PinPresentation) {
			return false;
		}
		// パラメータノードが長方形のフレームの端にある場合のみが対象
		if (presentation instanceof ActivityParameterNodePresentation) {
			ActivityParameterNodePresentation activityParameterNode = (ActivityParameterNodePresentation) presentation;
			// 親フレーム
			FramePresentation parent = DiagramChecks.getFrame(getDiagram());
			// Positions are compared with exact equality, so a parameter node counts only when its
			// centre lies exactly on the frame's top or bottom edge for a horizontal offset, or on
			// its left or right edge for a vertical one.
			if (offset.x != 0) {
				double activityParameterNodeY = activityParameterNode.getCenterY();
				if (activityParameterNodeY != parent.getTop()
						&& activityParameterNodeY != parent.getBottom()) {
					return false;
				}
			}
			if (offset.y != 0) {
				double activityParameterNodeX = activityParameterNode.getCenterX();
				if (activityParameterNodeX != parent.getLeft()
						&& activityParameterNodeX != parent.getRight()) {
					return false;
				}
			}
		}
		if (presentation instanceof ActivityPartitionPresentation) {
			ActivityPartitionPresentation partition = (ActivityPartitionPresentation) presentation;
			if (offset.getX() != 0 && partition.isHorizontal()) {
				// 横にオフセットがあるのに横並びの列は対象外
				return false;
			}
			if (offset.getY() != 0 && !partition.isHorizontal()) {
				// 縦にオフセットがあるのに縦並びの列は対象外
				return false;
			}
		}
		return super.isAffectedPresentation(presentation, origin, offset);
	}

	/**
	 * Builds a probe point 1 unit inside the partition area along the drag direction and asks the
	 * finder for the partition there. Without any movement it returns null.
	 */
	private ActivityPartitionPresentation findNearestPartition(UMLActivityDiagram diagram,
			Point2D2 start, Point2D2 current) {
		ActivityPartitionPresentation leftPartition = PartitionFinder
				.getLeftPartition(diagram);
		ActivityPartitionPresentation rightPartition = PartitionFinder
				.getRightPartition(diagram);

		double adjustX = PartitionFinder.getPartitionLeft(diagram);
		double adjustY = PartitionFinder.getPartitionTop(diagram);

		// 境界から少しずらす
		double offset = 1;
		if (current.x != start.x) {
			// 右側のpartition基準にする
			if (leftPartition == null && rightPartition != null) {
				adjustX = rightPartition.getLeft();
			}
			// 水平方向の移動
			double x = Math.max(start.x, adjustX + offset);
			return PartitionFinder.find(diagram, new Point2D2(x, adjustY), false);
		} else if (current.y != start.y) {
			// 上方のpartition基準にする
			if (rightPartition == null && leftPartition != null) {
				adjustY = leftPartition.getTop();
			}
			// 垂直方向の移動
			double y = Math.max(start.y, adjustY + offset);
			return PartitionFinder.find(diagram, new Point2D2(adjustX, y), true);
		}
		return null;
	}

}

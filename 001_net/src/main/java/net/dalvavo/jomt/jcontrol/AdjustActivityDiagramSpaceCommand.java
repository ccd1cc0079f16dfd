/*
 * Adjusts space in activity diagrams, where partitions must grow with the content that moves.
 * applyMove picks the partition at the adjustment origin, moves the targets it contains by delta,
 * resizes it through a non-transactional sub-command, and then moves the other eligible targets.
 * Independent rectangles that neither pass moved are shifted last, then paths are restored and
 * partitions laid out again. Every move also enlarges the diagram frame, when there is one, to
 * take in the anchors of moved parameter nodes. It relies on the targets, delta, origin and
 * diagram fields of the base command.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.DiagramChecks;
import app.menu.handlers.PartitionFinder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActivityParameterNodePresentation;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NotePresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SwimlaneIndependable;
import net.dalvavo.jmodel.UMLActivityDiagram;

public class AdjustActivityDiagramSpaceCommand extends AdjustSpaceCommand {

	@Override
	protected void applyMove() {
		// Locations are recorded before any move; a recorded shape still at its old location
		// afterwards was moved by neither pass and is shifted in the loop below.
		Map<JomtPresentation, Point2D2> snapshot = snapshotPositions(this.targets);
		ActivityPartitionPresentation originalPartition = findResizePartition();
		// With no partition this keeps every target, so all of them move once and the partition
		// branch is skipped.
		List<JomtPresentation> all = collectInPartition(originalPartition);
		List<JomtPresentation> movable = collectMovable(originalPartition);

		moveTargets(all, delta);

		if (null != originalPartition) {
			ResizeActivityPartitionCommand resize = new ResizeActivityPartitionCommand();
			resize.setTransactional(false);
			resize.setPartition(originalPartition);
			// The partition grows by delta on both axes: width 200 and delta (30, 0) give width
			// 230, height unchanged.
			resize.setSize(originalPartition.getWidth() + this.delta.getX(), originalPartition.getHeight() + this.delta.getY());
			resize.setBounds(this.delta);
			executeSubCommand(resize);
			// This second pass runs after the partition has been resized and moves only the
			// targets picked by collectMovable.
			moveTargets(movable, delta);
		}

		for (JomtPresentation presentation : snapshot.keySet()) {
			Point2D2 position = snapshot.get(presentation);
			// A location that still equals the snapshot means the shape was not moved by either
			// pass.
			if (presentation.getLocation().equals(position)) {
				presentation.move(this.delta);
			}
		}

		restorePaths(Collections.emptySet());
		PartitionFinder.relayout((UMLActivityDiagram) this.diagram);
	}

	private List<JomtPresentation> collectInPartition(ActivityPartitionPresentation originalPartition) {
		List<JomtPresentation> all = new ArrayList<>();
		all.addAll(this.targets);
		if (null != originalPartition) {
			// Keeps only the targets the partition contains; the list is a copy, so the targets
			// field is untouched.
			all.retainAll(originalPartition.getContents());
		}
		return all;
	}

	private List<JomtPresentation> collectMovable(ActivityPartitionPresentation originalPartition) {
		List<JomtPresentation> movable = new ArrayList<>();
		if (null != originalPartition) {
			boolean lastPartition = isLastPartition(originalPartition);
			for (JomtPresentation target : this.targets) {
				// Candidates are targets without a container, plus notes and parameter nodes.
				boolean isPartitionTarget = null != target.getContainer() && !(target instanceof NotePresentation)
						&& !(target instanceof ActivityParameterNodePresentation);
				if (!isPartitionTarget) {
					Area area = target.getBounds();
					// A candidate moves if its partition is the last of its orientation, or if on
					// each moving axis its min corner lies within the partition's right or bottom
					// edge. With delta (20, 0) and partition right 300, minX 150 moves and minX
					// 350 does not.
					if (lastPartition || ((this.delta.x == 0 || area.getMinX() <= originalPartition.getRight())
							&& (this.delta.y == 0 || area.getMinY() <= originalPartition.getBottom()))) {
						movable.add(target);
					}
				}
			}
		}
		return movable;
	}

	private boolean isLastPartition(ActivityPartitionPresentation originalPartition) {
		List<ActivityPartitionPresentation> findAll = PartitionFinder.getPartitions((UMLActivityDiagram) this.diagram, originalPartition.isHorizontal());
		// Last means last in the list that getPartitions returns for the partition's orientation.
		return originalPartition == findAll.get(findAll.size() - 1);
	}

	private ActivityPartitionPresentation findResizePartition() {
		ActivityPartitionPresentation top = PartitionFinder.getTopPartition((UMLActivityDiagram) this.diagram);
		ActivityPartitionPresentation left = PartitionFinder.getLeftPartition((UMLActivityDiagram) this.diagram);
		double vline = PartitionFinder.getPartitionWidth((UMLActivityDiagram) this.diagram);
		double hline = PartitionFinder.getPartitionHeight((UMLActivityDiagram) this.diagram);
		// Horizontal moves probe on row hline at x = max(origin.x, vline + 1): origin.x 40 and
		// vline 100 probe at 101. An origin past the left partition's right edge yields no
		// partition.
		if (this.delta.x != 0) {
			if (null != left) {
				if (origin.x > left.getRight()) {
					return null;
				} else if (null == top) {
					// With no top partition, the probe column starts from the left partition's
					// left edge.
					vline = left.getLeft();
				}
			}
			double x = Math.max(origin.x, vline + 1);
			return PartitionFinder.findPartition((UMLActivityDiagram) this.diagram, new Point2D2(x, hline), false);
		} else if (this.delta.y != 0) {
			if (null != top) {
				if (origin.y > top.getBottom()) {
					return null;
				} else if (null == left) {
					hline = top.getTop();
				}
			}
			double y = Math.max(origin.y, hline + 1);
			return PartitionFinder.findPartition((UMLActivityDiagram) this.diagram, new Point2D2(vline, y), true);
		}
		return null;
	}

	@Override
	protected void moveTargets(Collection<JomtPresentation> targets, Offset offset) {
		super.moveTargets(targets, offset);
		FramePresentation frame = DiagramChecks.getFrame(this.diagram);
		// A diagram that shows no frame has none to enlarge.
		if (frame == null) {
			return;
		}
		Area beforeArea = frame.getBounds();
		Area afterArea = new Area();
		afterArea.setRect(frame.getBounds());
		for (JomtPresentation target : targets) {
			if (target instanceof ActivityParameterNodePresentation) {
				ActivityParameterNodePresentation pnPre = (ActivityParameterNodePresentation) target;
				afterArea.add(pnPre.getAnchorX(), pnPre.getAnchorY());
			}
		}
		frame.setLocation(new Point2D2(afterArea.getX(), afterArea.getY()));
		frame.setSize(afterArea.getWidth(), afterArea.getHeight());
		frame.notifyBoundsChanged(beforeArea, afterArea);
	}

	private Map<JomtPresentation, Point2D2> snapshotPositions(Collection<JomtPresentation> targets) {
		Map<JomtPresentation, Point2D2> snapshot = new HashMap<>();
		for (JomtPresentation pre : targets) {
			// Only rectangle presentations that implement SwimlaneIndependable and report
			// themselves independent are recorded.
			if (pre instanceof RectPresentation && pre instanceof SwimlaneIndependable && ((SwimlaneIndependable) pre).isIndependent()) {
				snapshot.put(pre, new Point2D2(pre.getLocation()));
			}
		}
		return snapshot;
	}

}

package app;

import app.menu.handlers.TopicItem;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Lays out the topics of a mind map as a tree around the central topic, which keeps its place
 * unless the tree would reach past the canvas's top or left edge: the topics on each side are
 * stacked in their order, each subtree centred beside its parent, right-hand topics to the right
 * and left-hand ones to the left. The topics below a collapsed topic are not placed.
 */
public class MindMapLayouter {

	private static final double HORIZONTAL_GAP = 40;

	private static final double VERTICAL_GAP = 10;

	/** The least distance of a topic from the canvas's top and left edges. */
	private static final double MARGIN = 10;

	private final MMDiagram diagram;

	public MindMapLayouter(MMDiagram diagram) {
		this.diagram = diagram;
	}

	/** Lays out the tree of the central topic and those of the floating topics. */
	public void layout() {
		List<MMTopicShape> roots = new ArrayList<>(diagram.getFloatingTopics());
		roots.add(0, diagram.getRootTopic());
		for (MMTopicShape root : roots) {
			if (root != null && root.getBounds() != null) {
				layout(root);
			}
		}
	}

	private void layout(MMTopicShape root) {
		Bounds bounds = root.getBounds();
		double centerY = bounds.getY() + bounds.getHeight() / 2;
		// Topics with no side are placed on the right.
		List<MMTopicShape> rightSide = new ArrayList<>();
		List<MMTopicShape> leftSide = new ArrayList<>();
		for (MMTopicShape child : root.getChildTopics()) {
			(child.getOrientation() == MMOrientationKind.LEFT ? leftSide : rightSide).add(child);
		}
		placeChildren(rightSide, bounds.getX() + bounds.getWidth() + HORIZONTAL_GAP, centerY, true);
		placeChildren(leftSide, bounds.getX() - HORIZONTAL_GAP, centerY, false);
		// a tree that reaches past the canvas's top or left edge is shifted, its central topic
		// with it, to stay a margin inside
		double minX = bounds.getX();
		double minY = bounds.getY();
		for (MMTopicShape topic : root.getDescendants()) {
			if (!topic.isHidden() && topic.getBounds() != null) {
				minX = Math.min(minX, topic.getBounds().getX());
				minY = Math.min(minY, topic.getBounds().getY());
			}
		}
		if (minX < MARGIN || minY < MARGIN) {
			new TopicMover(diagram).move(root, new Offset(Math.max(0, MARGIN - minX), Math.max(0, MARGIN - minY)));
		}
	}

	/**
	 * Stacks the topics and their subtrees, centred on centerY; edge is the left edge of the
	 * topics for the right side and their right edge for the left side.
	 */
	private void placeChildren(List<MMTopicShape> topics, double edge, double centerY, boolean right) {
		double total = 0;
		for (MMTopicShape topic : topics) {
			total += subtreeHeight(topic);
		}
		total += VERTICAL_GAP * Math.max(0, topics.size() - 1);
		double y = centerY - total / 2;
		for (MMTopicShape topic : topics) {
			double height = subtreeHeight(topic);
			place(topic, edge, y + height / 2, right);
			y += height + VERTICAL_GAP;
		}
	}

	private void place(MMTopicShape topic, double edge, double centerY, boolean right) {
		double width = width(topic);
		double height = height(topic);
		double x = right ? edge : edge - width;
		topic.setBounds(DCFactory.eINSTANCE.createBounds(x, centerY - height / 2, width, height));
		if (!topic.isCollapsed()) {
			placeChildren(topic.getChildTopics(), right ? x + width + HORIZONTAL_GAP : x - HORIZONTAL_GAP, centerY, right);
		}
	}

	private double subtreeHeight(MMTopicShape topic) {
		double own = height(topic);
		if (topic.isCollapsed() || topic.getChildTopics().isEmpty()) {
			return own;
		}
		double children = 0;
		for (MMTopicShape child : topic.getChildTopics()) {
			children += subtreeHeight(child);
		}
		children += VERTICAL_GAP * (topic.getChildTopics().size() - 1);
		return Math.max(own, children);
	}

	/** The topic's width; a topic with no size yet takes its text's. */
	private static double width(MMTopicShape topic) {
		Bounds b = topic.getBounds();
		return b == null || b.getWidth() <= 0 ? TopicItem.textSize(topic)[0] : b.getWidth();
	}

	private static double height(MMTopicShape topic) {
		Bounds b = topic.getBounds();
		return b == null || b.getHeight() <= 0 ? TopicItem.textSize(topic)[1] : b.getHeight();
	}
}

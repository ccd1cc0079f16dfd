package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.mindmap.ui.CoordinateMapper;
import app.mindmap.ui.ProjectContext;
import app.mindmap.ui.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelEditException;
import net.dalvavo.golf.model.TransactionManager;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.jomt.jview.ElementScroller;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.jomt.jview.ViewMode;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Change order among sibling topic shapes.
 * Main target is topics. However, it supports other shapes such as BranchEdge.
 * If the diagram view selection contains shapes other than `MMTopicShape`, `MMBranchEdge`, `MMBoundaryShape` and `MMLinkEdge`, nothing happens.
 * @see MMChangeTopicLevelCommand
 * If the parent is not the central topic and has only one child, nothing happens.
 */
public class MMChangeTopicOrderCommand extends AbstractCommand{

	/**
	 * If this value is set to the direction of move, topic is exchanged with
	 * the topic above.
	 */
	public static final String DIRECTION_UP = "UP";

	/**
	 * If this value is set to the direction of move, topic is exchanged with
	 * the topic below.
	 */
	public static final String DIRECTION_DOWN = "DOWN";

	/**
	 * This holds UP, DOWN or empty. Any value other than UP is handled as a downward move in
	 * moveShapes.
	 */
	private String direction = "";
	private DiagramRefresher diagramView;

	private MMTopicShape parentTopic = null;

	@Override
	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void execute() {

		try {

			TransactionManager transaction = ProjectContext.session.getHolder().transactionManager;
			diagramView = AppContext.window.getActiveRefresher();

			if (!ResourceManager.isMindMapDiagram(diagramView.getDiagram())) {
				return;
			}

			MMTopicShape[] targetTopics = collectTopicShapes(diagramView.getSelectedElements());
			if (targetTopics == null) {
				return;
			}

			// check parent has more than one child
			if (!parentTopic.isRoot() && parentTopic.getChildren().size() == 1) {
				return;
			}

			try {
				transaction.beginTransaction();

				moveShapes(targetTopics);

				ViewMode viewMode = AppContext.window.getEditor().getViewMode();

				int currentMode = viewMode.getMode();
				viewMode.setMode(2);

				try {
					transaction.endTransaction();
				} finally {
					// revert to the original mode
					viewMode.setMode(currentMode);
				}

				updateSelectionView(diagramView);

			} catch (ModelEditException error) {
				ExceptionLogger.log(error);
				transaction.abortTransaction();
			} catch (Exception e) {
				// The exception is rethrown after the abort so that the outer catch logs it.
				transaction.abortTransaction();
				throw e;
			}

		} catch (Exception e) {
			ExceptionLogger.log(e);
		}

	}

	/*
	 * Collects the selected topic shapes and returns the top level ones as a sorted MMTopicShape[].
	 * Returns null if the selection contains elements other than topics, branch edges,
	 * boundaries and link edges, or if the top level topics do not share a parent.
	*/
	private MMTopicShape[] collectTopicShapes(DiagramElement[] selectedElements) {
		// Edges, boundaries and links in the selection are skipped. Any other element type rejects
		// the whole selection.
		MMTopicShape[] collectedShapes = null;
		List<MMTopicShape> topicShapes = new ArrayList<MMTopicShape>();
		for (int i = 0; i < selectedElements.length; i++) {
			if(selectedElements[i] instanceof MMTopicShape) {
				topicShapes.add((MMTopicShape) selectedElements[i]);
			} else if (selectedElements[i] instanceof MMBranchEdge
					|| selectedElements[i] instanceof MMBoundaryShape
					|| selectedElements[i] instanceof MMLinkEdge) {
				//nothing
			} else {
				return null;
			}
		}

		List<MMTopicShape> topLevels = topLevelShapes(topicShapes);
		if (topLevels != null && topLevels.size() > 0 && checkSameParent(topLevels)) {
			collectedShapes = toSortedArray(topLevels);
		}
		return collectedShapes;

	}

	/**
	 * Extract top level topics (ex. all of left side)
	 * @param topicShapes all selected topics
	 * @return only the top level topics of all selection
	 */
	private List<MMTopicShape> topLevelShapes(List<MMTopicShape> topicShapes) {
		// Keeps only the highest selected ancestor of each topic. For example, selecting A and its
		// child B yields [A], so B moves along inside A.
		List<MMTopicShape> topLevels = new ArrayList<MMTopicShape>();
		for (int i = 0; i < topicShapes.size(); i++) {
			MMTopicShape selectedTopic = topicShapes.get(i);
			MMTopicShape topLevel = null;
			while(!selectedTopic.isRoot()) {
				selectedTopic = selectedTopic.getParent();
				if (topicShapes.contains(selectedTopic)) {
					topLevel = selectedTopic;
				}
			}
			if (topLevel == null) {
				topLevel = topicShapes.get(i);
			}
			if (!topLevels.contains(topLevel)) {
				topLevels.add(topLevel);
			}
		}
		return topLevels;
	}

	/**
	 * Sort all topic shapes according to the order of MMTopic list of parent topic shape. Then return them as an array.
	 * @param topLevels list of MMTopicShapes that have same parent.
	 * @return an array of sorted MMTopicShape.
	 */
	private MMTopicShape[] toSortedArray(List<MMTopicShape> topLevels) {
		MMTopicShape[] shapes = new MMTopicShape[topLevels.size()];

		for (int i = 0; i < topLevels.size(); i++) {
			shapes[i] = topLevels.get(i);
		}

		List<MMTopicShape> children = parentTopic.getChildren();

		for (int i = 0; i < shapes.length - 1; i++) {
			for (int j = i + 1; j < shapes.length; j++) {
				if (children.indexOf(shapes[i]) > children.indexOf(shapes[j])) {
					MMTopicShape temp = shapes[i];
					shapes[i] = shapes[j];
					shapes[j] = temp;
				}
			}
		}
		return shapes;
	}


	/**
	 * Find common parent topic from list of topicShapes.<br>
	 * If they all have same parent, it stores the parent topic.
	 * If parents of them are not the same topic or top level of topic tree is contained, return false.
	 * @param topicShapes a list of MMTopicShape
	 * @return true if the shapes have same parent, otherwise false
	 */
	private boolean checkSameParent(List<MMTopicShape> topicShapes) {
		// This stores the shared parent in parentTopic, which the later steps read.
		for (MMTopicShape topic : topicShapes) {
			if (topic.isRoot()) {
				return false;
			}
			if (parentTopic == null) {
				parentTopic = topic.getParent();
			} else {
				if (topic.getParent() == parentTopic) {
					continue;
				} else {
					return false;
				}
			}
		}
		return true;
	}

	private void moveShapes(MMTopicShape[] shapes) {

		// The first topic leads an upward move and the last topic leads a downward move. The index
		// and side are computed from that topic before anything is moved.
		MMTopicShape shape = null;
		if (direction.equals(DIRECTION_UP)) {
			shape = shapes[0];
		} else {
			shape = shapes[shapes.length - 1];
		}

		int newIndex = computeTargetIndex(shape);
		MMOrientationKind newOrientation = computeTargetOrientation(shape);

		if (!shape.getOrientation().equals(newOrientation)) {
			changeOrientation(shapes, newOrientation);
		}

		// A downward move that wraps to index 0 is placed forward, like an upward move.
		if (direction.equals(DIRECTION_UP)
				|| (direction.equals(DIRECTION_DOWN) && newIndex == 0)) {
			reorderShapes(shapes, newIndex, true);
		} else {
			reorderShapes(shapes, newIndex, false);
		}
	}

	private void changeOrientation(MMTopicShape[] shapes, MMOrientationKind newOrientation) {
		for (int i = 0; i < shapes.length; i++) {
			shapes[i].setOrientation(newOrientation);
			// Descendants switch sides with their topic, and fixed positions are cleared so the
			// layout can place them again.
			shapes[i].setPositionFixed(false);
			for (MMTopicShape child : shapes[i].getDescendants()) {
				child.setOrientation(newOrientation);
				child.setPositionFixed(false);
			}
		}
	}

	/*
	 * Moves each shape to the given index among the parent's children.
	 * When forward is true, each following shape is placed after the previous one.
	 */
	private void reorderShapes(MMTopicShape[] shapes, int index, boolean forward) {
		for (MMTopicShape shape : shapes) {
			visitDescendants(shape);

			shape.getBranchEdge().update(shape);
			// The index is clamped to the current child list before every move.
			int targetIndex = Math.min(Math.max(index, 0), parentTopic.getChildren().size() - 1);
			this.parentTopic.getChildren().move(targetIndex, shape);

			if (forward) {
				index++;
			}
		}
	}


	/**
	 * Returns an index in the parent's children. Under the central topic, a topic at the end of
	 * its side crosses to the other side. Elsewhere the index wraps; for example, with 3 children,
	 * UP from 0 gives 2 and DOWN from 2 gives 0.
	 */
	protected int computeTargetIndex(MMTopicShape child) {

		int newIndex = -1;

		MMTopicShape parent = child.getParent();
		List<MMTopicShape> sibilings = parent.getChildren();
		int index = sibilings.indexOf(child);

		if (parent.isRoot()) {
			// When parent is central topic 
			if (child.getOrientation().equals(MMOrientationKind.RIGHT)) {
				// In case child is in right side of central topic
				if (direction.equals(DIRECTION_UP)) {
					MMTopicShape next = child.getUpperSibling();
					if (next == null) {

						// The topmost right topic moving up goes after the last left child, or to
						// the end when the left side is empty.
						if (parent.getLeftChildren().size() > 0) {
							newIndex = sibilings.indexOf(parent.getLeftChildren().get(
									parent.getLeftChildren().size() - 1)) + 1;
						} else {
							newIndex = sibilings.size();
						}

					} else {
						newIndex = sibilings.indexOf(next);
					}
				} else if (direction.equals(DIRECTION_DOWN)) {
					MMTopicShape previous = child.getLowerSibling();
					if (previous == null) {
						if (parent.getLeftChildren().size() > 0) {
							newIndex = sibilings.indexOf(parent.getLeftChildren().get(0)) - 1;
						} else {
							newIndex = sibilings.indexOf(child);
						}
					} else {
						if (child.getOrientation() == previous.getOrientation()) {
							newIndex = sibilings.indexOf(previous);
						} else if (parent.getLeftChildren().size() > 0) {
							newIndex = sibilings.indexOf(parent.getLeftChildren().get(0)) - 1;
						} else {
							newIndex = sibilings.indexOf(child);
						}
					}
				}
			} else if (child.getOrientation().equals(MMOrientationKind.LEFT)) {
				// In case child is in left side of central topic
				if (direction.equals(DIRECTION_UP)) {
					MMTopicShape next = child.getUpperSibling();
					if (next == null) {
						if (parent.getRightChildren().size() > 0) {
							newIndex = sibilings.indexOf(parent.getRightChildren().get(parent.getRightChildren().size() - 1)) + 1;
						} else {
							newIndex = 0;
						}
					} else {
						if (child.getOrientation() == next.getOrientation()) {
							newIndex = sibilings.indexOf(next);
						} else if (parent.getRightChildren().size() > 0) {
							newIndex = sibilings.indexOf(parent.getRightChildren().get(parent.getRightChildren().size() - 1)) + 1;
						}
					}
				} else if (direction.equals(DIRECTION_DOWN)) {
					MMTopicShape previous = child.getLowerSibling();
					if (previous == null) {

						if (parent.getRightChildren().size() > 0) {
							newIndex = sibilings.indexOf(parent.getRightChildren().get(0)) - 1;
						} else {
							newIndex = 0;
						}
					} else {
						newIndex = sibilings.indexOf(previous);
					}
				}
			}
			// The result is clamped, so an index equal to the size becomes the last child.
			newIndex = Math.min(Math.max(newIndex, 0), sibilings.size() - 1);
		} else {
			if (direction.equals(DIRECTION_UP)) {
				newIndex = index - 1;
			} else if (direction.equals(DIRECTION_DOWN)) {
				newIndex = index + 1;
			}

			if (newIndex == -1) {
				newIndex = sibilings.size() - 1;
			} else if (newIndex == sibilings.size()) {
				newIndex = 0;
			}
		}
		return newIndex;

	}

	private MMOrientationKind computeTargetOrientation(MMTopicShape child) {
		MMOrientationKind newOrientation;

		MMTopicShape parent = child.getParent();
		// A topic under a non-central parent always takes its parent's side.
		if (!parent.isRoot()) {
			newOrientation = parent.getOrientation();
		} else {
			newOrientation = child.getOrientation();

			List<MMTopicShape> siblings = parent.getChildren(child.getOrientation());
			int index = siblings.indexOf(child);

			if (direction.equals(DIRECTION_UP)) {
				if (index == 0) {
					newOrientation = newOrientation.equals(MMOrientationKind.RIGHT)
							? MMOrientationKind.LEFT : MMOrientationKind.RIGHT;
				}
			} else if (direction.equals(DIRECTION_DOWN)) {
				// Moving down from the last topic on a side switches it to the other side; moving
				// up from the first topic does the same.
				if (siblings.size() - 1 <= index) {
					newOrientation = newOrientation.equals(MMOrientationKind.RIGHT)
							? MMOrientationKind.LEFT : MMOrientationKind.RIGHT;
				}
			}
		}
		return newOrientation;
	}

	private void visitDescendants(MMTopicShape shape) {
		for (MMTopicShape child : shape.getChildren()) {
			visitDescendants(child);
		}
	}

	private void updateSelectionView(DiagramRefresher diagramView) {
		if (diagramView == null) {
			return;
		}

		double x = 0;
		double y = 0;
		DiagramElement[] selectedElements = diagramView.getSelectedElements();
		for (int i = 0; i < selectedElements.length; i++) {
			if (selectedElements[i] instanceof MMTopicShape) {
				MMTopicShape shape = (MMTopicShape) selectedElements[i];
				x = shape.getLocationX();
				y = shape.getLocationY();
			}
		}

		CoordinateMapper mapper = diagramView.getCoordinateMapper();
		double doubleX = mapper.toDeviceCoordX(x);
		double doubleY = mapper.toDeviceCoordY(y);

		new ElementScroller(diagramView).scrollTo(selectedElements, doubleX, doubleY);
	}

}

package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.mindmap.ui.CoordinateMapper;
import net.dalvavo.golf.model.ModelException;
import app.mindmap.ui.ProjectContext;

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
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.transaction.RollbackException;

/**
 * Command class to change the upper level - lower level of topic hierarchy.<br>
 * This command changes the parent of the selected topic(s) to one of their
 * siblings or to the parent's parent.<br>
 *
 * When the direction points away from the central topic (the same side as the
 * selected topics), the topics are moved one layer lower under a sibling.
 * Otherwise they are moved one layer upper.<br>
 *
 * Multiple topics can be selected, but they must be all siblings and same
 * orientation. Otherwise this has no effect.<br>
 */
public class MMChangeTopicLevelCommand extends AbstractCommand{

	/**
	 * If this value is set to the direction of move, topic is moved to the
	 * right side from central topic.
	 */
	public static final String DIRECTION_RIGHT = "RIGHT";

	/**
	 * If this value is set to the direction of move, topic is moved to the left
	 * side from central topic.
	 */
	public static final String DIRECTION_LEFT = "LEFT";

	/**
	 * Stays empty unless setDirection is called; an empty value never equals DIRECTION_RIGHT, so
	 * it is handled like LEFT when deciding the side.
	 */
	private String direction = "";

	private MMTopicShape parentTopic = null;
	private boolean inDirectionSide = false;
	private boolean reorderInParent = false;
	private DiagramElement[] selectedElements;
	private boolean useTransaction = true;
	private MMDiagram diagram;

	@Override
	public void setDirection(String direction) {
		this.direction = direction;
	}

	/**
	 * The side the topics stand on (DIRECTION_LEFT or DIRECTION_RIGHT), as DeleteTopicItselfCommand
	 * passes it: they move one level up, toward the central topic, the other direction.
	 */
	@Override
	public void setOption(String side) {
		setDirection(DIRECTION_LEFT.equals(side) ? DIRECTION_RIGHT : DIRECTION_LEFT);
	}

	public void execute() {
		try {
			DiagramRefresher refresher = AppContext.window.getActiveRefresher();
			// A diagram passed to setDiagram takes precedence; the active refresher is read only
			// when none was given.
			if (diagram == null) {
				if (refresher != null && refresher.getDiagram() instanceof MMDiagram) {
					diagram = (MMDiagram) refresher.getDiagram();
				}
			}

			if (diagram == null) {
				return;
			}

			// A selection passed to setSelectedElements takes precedence over the current view
			// selection.
			if (selectedElements == null) {
				selectedElements = refresher.getSelectedElements();
			}

			// This also sets parentTopic, which findTargetShape and both move methods read, so it
			// must run first.
			MMTopicShape[] topics = collectTopicShapes(selectedElements);
			if (topics == null) {
				return;
			}

			MMTopicShape newParent = findTargetShape(topics);
			// No target while moving away from the centre means there is no unselected sibling to
			// go under, so nothing happens. No target while moving toward the centre means the
			// parent is the central topic, so the topics switch to its other side instead.
			if (newParent == null) {
				if (inDirectionSide) {
					return;
				} else {
					reorderInParent = true;
				}
			}

			TransactionManager transaction = ProjectContext.session.getHolder().transactionManager;

			try {
				if (useTransaction) {
					transaction.beginTransaction();
				}

				if (reorderInParent) {
					moveWithinParent(topics);
				} else {
					moveUnderNewParent(topics, newParent);
				}

				// The view mode is changed only while the transaction ends and is then restored.
				// Without a transaction of its own, the caller commits.
				if (useTransaction) {
					ViewMode viewMode = AppContext.window.getEditor().getViewMode();

					int currentMode = viewMode.getMode();
					viewMode.setMode(2);

					try {
						transaction.endTransaction();
					} finally {
						viewMode.setMode(currentMode);
					}
				}

				updateSelectionView(refresher);

			} catch (ModelEditException error) {
				ExceptionLogger.log(error);

				// The transaction is aborted only when this command opened it.
				if (useTransaction) {
					transaction.abortTransaction();
				}
			} catch (Exception e) {
				ExceptionLogger.log(e);

				if (useTransaction) {
					transaction.abortTransaction();
				}
			}

		} catch (Exception e) {
			ExceptionLogger.log(e);
		}

	}

	/**
	 * Moves the topics to the other side of their parent. The insert position
	 * is chosen by the vertical position of the topmost topic.
	 *
	 * @param topics
	 * @throws RollbackException
	 * @throws InterruptedException
	 * @throws ModelException
	 */
	private void moveWithinParent(MMTopicShape[] topics)
			throws ModelException, InterruptedException, RollbackException {

		// The topics swap sides: left-side topics go right, right-side topics go left.
		boolean toRight = topics[0].getOrientation() == MMOrientationKind.LEFT;

		int insertIndex = calculateInsertIndex(toRight, topics);

		MoveMMtopicCommand command = new MoveMMtopicCommand();
		command.setInsertIndex(insertIndex);
		command.setExpanded(!toRight);
		command.setParentTopic(parentTopic);

		for (int i = 0; i < topics.length; i++) {
			command.moveTopic(diagram, topics[i], parentTopic);
		}

	}

	/**
	 * Chooses an index in the parent's children from the top of the topmost selected topic,
	 * compared with the tops of the children already on the target side. For example, if the right
	 * children have tops 10, 50 and 90 at child indices 2, 3 and 4, a top of 60 returns 3 and a
	 * top of 95 returns 5, clamped to the last index.
	 */
	private int calculateInsertIndex(boolean toRight, final MMTopicShape[] topics) {

		MMTopicShape targetTopic = findTopmostShape(topics);
		double topMost = targetTopic.getBounds().getTop();

		List<MMTopicShape> siblings = parentTopic.getChildren();

		int defaultIndex;
		if (toRight) {

			defaultIndex = 0;
			List<MMTopicShape> rightChildren = parentTopic.getRightChildren();

			// Right side is empty. Any position is OK. Put at the first.
			if (rightChildren.size() == 0) {
				// The siblings always include the selected topics, so the clamp never works on an
				// empty list.
				return clampIndex(0, siblings);
			}

			for (int i = 0; i < rightChildren.size(); i++) {
				MMTopicShape shape = rightChildren.get(i);
				double top = shape.getBounds().getTop();

				// Drop is insert to right side.
				// Upper than 1st topic.
				// So drop right before 1st topic.
				if (i == 0 && topMost <= top) {
					return clampIndex(indexInParent(shape), siblings);
				}

				// Drop is insert right side.
				// Lower than or same position of n th topic.
				// But upper than n+1 topic.
				// Drop right before n+1 topic.
				if (i < rightChildren.size() - 1) {
					MMTopicShape lower = rightChildren.get(i+1);
					double lowerTop = lower.getBounds().getTop();
					if (top <= topMost && topMost < lowerTop) {
						return clampIndex(indexInParent(shape), siblings);
					}

				} else if (i == rightChildren.size() -1  && topMost >= top) {
					// Under last topic, then put after last.
					return clampIndex(indexInParent(shape) + 1, siblings);
				}
			}

		} else {

			// For the left side the default is the last child. It is used when the left side is
			// empty or no range matched.
			defaultIndex = siblings.size() - 1;
			List<MMTopicShape> leftChildren = parentTopic.getLeftChildren();

			for (int i = 0; i < leftChildren.size(); i++) {
				MMTopicShape shape = leftChildren.get(i);
				double top = shape.getBounds().getTop();

				if (i == 0 && topMost <= top) {
					return clampIndex(indexInParent(shape) - 1, siblings);
				}

				if (i < leftChildren.size() - 1) {
					MMTopicShape lower = leftChildren.get(i+1);
					double lowerTop = lower.getBounds().getTop();
					if (top <= topMost && topMost < lowerTop) {
						return clampIndex(indexInParent(shape), siblings);
					}
				} else if (i == leftChildren.size() - 1  && topMost >= top) {
					return clampIndex(indexInParent(shape) + 1, siblings);
				}

			}

		}

		return clampIndex(defaultIndex, siblings);
	}

	private static int clampIndex(int index, List<?> siblings) {
		// Limits the index to 0 through size - 1. For example, with 5 children, 5 becomes 4 and -1
		// becomes 0.
		return Math.min(Math.max(index, 0), siblings.size() - 1);
	}

	private int indexInParent(MMTopicShape shape) {
		return shape.getParent().getChildren().indexOf(shape);
	}

	private MMTopicShape findTopmostShape(final MMTopicShape[] topics) {
		MMTopicShape targetTopic = topics[0];
		for (int i = 1; i < topics.length; i++) {
			// The comparison is strict, so on a tie the topic that comes first in parent order is
			// kept.
			if (topics[i].getBounds().getTop() < targetTopic.getBounds().getTop()) {
				targetTopic = topics[i];
			}
		}
		return targetTopic;
	}

	/**
	 * Moves the topics to the grandparent, placing each one right after the former parent. The
	 * position is looked up again for every topic because each move changes newParent's children.
	 */
	private void moveUnderNewParent(MMTopicShape[] topics, MMTopicShape newParent)
			throws ModelException, InterruptedException, RollbackException {

		MoveMMtopicCommand command = new MoveMMtopicCommand();
		command.setExpanded(parentTopic.getOrientation() == MMOrientationKind.LEFT);
		command.setParentTopic(newParent);

		for (int i = 0; i < topics.length; i++) {
			int insertIndex = newParent.getChildren().indexOf(parentTopic);
			if (insertIndex != -1) {
				command.setInsertIndex(insertIndex + 1);
			}

			command.moveTopic(diagram, topics[i], newParent);
		}

		// The new parent is unfolded so the moved topics are shown.
		newParent.setFolded(false);
	}

	/**
	 * This also sets inDirectionSide, which execute uses when no target is found.
	 */
	private MMTopicShape findTargetShape(MMTopicShape[] topics) {

		MMTopicShape newParent = null;

		boolean rightSide = topics[0].getOrientation() == MMOrientationKind.RIGHT;
		inDirectionSide = rightSide == direction.equals(DIRECTION_RIGHT);

		if (inDirectionSide) {
			newParent = findSiblingTarget(topics, rightSide);
		} else {
			// This is null when parentTopic is the central topic.
			newParent = parentTopic.getParent();
		}

		return newParent;
	}

	/**
	 * Find a siblings of selected topic.
	 *
	 * @param topics
	 * @param rightSide
	 * @return a sibling topic
	 */
	private MMTopicShape findSiblingTarget(MMTopicShape[] topics, boolean rightSide) {
		MMTopicShape newParent = null;
		// The central topic's children are split by side, so only siblings on the selected topics'
		// side are candidates.
		if (parentTopic.isRoot()) {
			if (rightSide) {
				newParent = findAdjacentTopic(topics, parentTopic.getRightChildren());
			} else {
				newParent = findAdjacentTopic(topics, parentTopic.getLeftChildren());
			}
		} else {
			newParent = findAdjacentTopic(topics, parentTopic.getChildren());
		}
		return newParent;
	}

	/**
	 * Check if the orientation of all topic is same or not.
	 * @param topics target topic
	 * @return true if orientation of all topics are same, false otherwise.
	 */
	private boolean allSameOrientation(MMTopicShape[] topics) {
		MMOrientationKind orientation = topics[0].getOrientation();
		for (int i = 0; i < topics.length; i++) {
			if (!topics[i].getOrientation().equals(orientation)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns null when every sibling is selected. If the first selected topic heads the list, it
	 * returns the first unselected sibling; otherwise it returns the sibling just above. The
	 * topics are sorted by parent order, so topics[0] is the earliest one.
	 */
	private MMTopicShape findAdjacentTopic(MMTopicShape[] topics, List<MMTopicShape> siblings) {
		if (siblings.size() == topics.length) {
			return null;
		}

		MMTopicShape result = null;
		int topIndex = siblings.indexOf(topics[0]);
		if (topIndex == 0) {
			for (int i = 0; i < siblings.size(); i++) {
				MMTopicShape sibling = siblings.get(i);
				if (!containsShape(topics, sibling)) {
					result = sibling;
					break;
				}
			}
		} else {
			result = siblings.get(topIndex - 1);
		}
		return result;
	}


	/**
	 * whether topics contains sibling in the argument.
	 * @param topics all topics.
	 * @param sibling target sibling topic.
	 * @return whether contains or not.
	 */
	private boolean containsShape(MMTopicShape[] topics, MMTopicShape sibling) {
		for (int i = 0; i < topics.length; i++) {
			// Shapes are matched by identity, not by equals.
			if (sibling == topics[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Collects the MMTopicShapes among the selected elements and returns them
	 * as MMTopicShape[] if they share a parent and have the same orientation.
	 *
	 * @param selectedElements diagram elements to be collected.
	 * @return an array of shapes to collect.
	 */
	private MMTopicShape[] collectTopicShapes(DiagramElement[] selectedElements){

		MMTopicShape[] collected = null;
		List<MMTopicShape> topicShapes = new ArrayList<MMTopicShape>();
		for (int i = 0; i < selectedElements.length; i++) {
			if (selectedElements[i] instanceof MMTopicShape) {
				topicShapes.add((MMTopicShape) selectedElements[i]);
			}
		}

		// parentTopic is set even when the selection is later rejected. An empty list also gives a
		// null parent.
		parentTopic = commonParent(topicShapes);
		if (topicShapes.size() <= 0 || parentTopic == null) {
			return null;
		}

		collected = toSortedArray(topicShapes);

		if (!allSameOrientation(collected)) {
			return null;
		}

		return collected;

	}

	/**
	 * Sort all topic shapes according to the order of MMTopic list of parent topic shape. Then return them as an array.
	 * @param topicShapes list of MMTopicShapes that have same parent.
	 * @return an array of sorted MMTopicShape.
	 */
	private MMTopicShape[] toSortedArray(List<MMTopicShape> topicShapes) {
		MMTopicShape[] shapes = new MMTopicShape[topicShapes.size()];

		for (int i = 0; i < topicShapes.size(); i++) {
			shapes[i] = topicShapes.get(i);
		}

		List<MMTopicShape> children = parentTopic.getChildren();

		// This orders the topics by their position in the parent's children, so topics[0] is
		// always the earliest.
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
	 * If they all have same parent, it returns the parent topic.
	 * If parents of them are not the same topic or top level of topic tree is contained, return null.
	 *
	 * @param topicShapes target topic shapes
	 * @return common parent topic
	 */
	private MMTopicShape commonParent(List<MMTopicShape> topicShapes) {
		MMTopicShape parent = null;
		for (MMTopicShape topic : topicShapes) {
			// The central topic has no level to change, so selecting it rejects the whole
			// selection.
			if (topic.isRoot()) {
				return null;
			}
			if (parent == null) {
				parent = topic.getParent();
			} else {
				if (topic.getParent() == parent) {
					continue;
				} else {
					return null;
				}
			}
		}
		return parent;
	}

	private void updateSelectionView(DiagramRefresher diagramView) {
		if (diagramView == null) {
			return;
		}

		double x = 0;
		double y = 0;
		DiagramElement[] selectedElements = diagramView.getSelectedElements();
		// The last selected topic gives the scroll position; with no topic selected, (0, 0) is
		// used.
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

	/**
	 * Sets the elements to operate on instead of the current selection.
	 * @param selectedElements target selected elements.
	 */
	public void setElements(DiagramElement[] selectedElements) {
		this.selectedElements = selectedElements;
	}

	/**
	 * @param useTransaction when set true, use transaction, otherwise does not.
	 */
	public void setUseTransaction(boolean useTransaction) {
		this.useTransaction = useTransaction;
	}

	/**
	 * @param diagram target diagram.
	 */
	public void setDiagram(MMDiagram diagram) {
		this.diagram = diagram;
	}

}

/*
 * Keyboard and mouse handling for a mind map diagram view. Arrow keys move the selection between
 * topics, and arrows with the menu shortcut modifier reorder a topic or change its level through
 * commands. Other keys create or edit topics through named actions from the view's action map. A
 * double click opens or closes the topic under the pointer. keyPressed and keyTyped share the
 * keyConsumed flag, and every selection change goes through selectTopic, which also scrolls the
 * view to the selection.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.ui.property.AppContext;
import app.ElementLookup;
import app.ui.InlineEditor;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.Messages;
import common.MindMapSupport;
import app.ui.property.Resources;
import common.TopicStyles;
import common.ViewItem;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.Action;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.DiagramLocks;
import net.dalvavo.golf.control.Command;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.jomt.jcontrol.MMChangeTopicLevelCommand;
import net.dalvavo.jomt.jcontrol.MMChangeTopicOrderCommand;
import net.dalvavo.jomt.jcontrol.OpenCloseMMTopicCommand;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.jomt.jview.SelectionTarget;
import net.dalvavo.jomt.jview.ViewScroller;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMGraphicalShape;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Diagram mode for mind maps: keyboard navigation, topic creation and
 * opening or closing topics by double click.
 */
public class MindMapMode extends DiagramMode {

	/**
	 * Set by keyPressed when it handled the key, then read and cleared by keyTyped, so the
	 * KEY_TYPED event that follows a handled press is consumed as well.
	 */
	private boolean keyConsumed = false;

	/**
	 * Side length of the square hit rectangle that setHitRect centres on a point; a point at (100,
	 * 50) gives the rectangle (90, 40, 20, 20).
	 */
	protected static final int HIT_SIZE = 20;

	/**
	 * Amount the double-click search rectangle is moved left and up and widened; the 20x20
	 * rectangle at (90, 40) becomes (78, 28, 32, 32), so its right and bottom edges stay at 110
	 * and 60.
	 */
	private static final int TOPIC_PADDING = 12;

	private static final Logger log = LoggerFactory.getLogger(MindMapMode.class);

	/**
	 * True when nothing is selected, or when at least one selected element is a mind map element
	 * that is not a graphical shape; keyPressed does nothing when this is false.
	 */
	private boolean isSelectionEmptyOrNonShape() {
		DiagramElement[] selectedElements = diagramView.getSelectedElements();
		if (selectedElements.length == 0) {
			return true;
		}
		for (int i = 0; i < selectedElements.length; i++) {
			// One such element is enough, whatever else the selection holds.
			if ((selectedElements[i] instanceof MMDiagramElement && !(selectedElements[i] instanceof MMGraphicalShape))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Sorts a key press into navigation, a command (reorder, level change, open/close) or a named
	 * action; the first matching branch wins, so branch order decides which meaning a shared key
	 * gets.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();
		// On a locked diagram only Alt together with the configured open/close key gets past this
		// check; every other press returns before any state changes.
		if (DiagramLocks.isLocked(diagramView.getDiagram())) {
			// Prevents changing model by keyboard operations for locked diagrams
			// except OpenCloseMMTopic
			if (keyCode == app.menu.handlers.KeyUtil.getKeyCode(Resources.getBundle(), "diagramview.popupmenu.open_close_mm_topic.key")
				&& e.isAltDown()) {
				// opening or closing a topic stays allowed
			} else {
				return;
			}
		}

		log.debug("MindMapMode: keyPressed: e = {}", e);

		if (!isSelectionEmptyOrNonShape()) {
			return;
		}
		// The inline editor is the first selected item that is an InlineEditor, or null when there
		// is none; most action branches below need one that is not editing.
		InlineEditor activeEditor = findActiveEditor();

		// With no inline editor among the selected items, any arrow key just selects the root
		// topic alone, with no navigation.
		if (activeEditor == null && (keyCode == MindMapSupport.KEY_UP || keyCode == MindMapSupport.KEY_DOWN || keyCode == MindMapSupport.KEY_LEFT || keyCode == MindMapSupport.KEY_RIGHT)) {
			selectSingleTopic(((MMDiagram) diagramView.getDiagram()).getRootTopic());
			return;
		}

		String actionName = null;
		// Cleared on each press that gets this far, so keyTyped only swallows the typed event of a
		// press handled below.
		keyConsumed = false;
		// The platform's menu shortcut modifier, used below to tell reorder and level changes
		// apart from plain navigation.
		int shortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		if (keyCode == KeyEvent.VK_ESCAPE) {
			// ESC is ignored
		} else if ((keyCode == MindMapSupport.KEY_UP || keyCode == MindMapSupport.KEY_DOWN) && !e.isAltDown()) {
			// Shortcut plus Up/Down reorders the topic; a plain Up/Down moves the selection. Alt
			// is excluded so that Alt combinations can reach the later branches.
			if ((e.getModifiers() & shortcutMask) != 0) {
				changeTopicOrder(e, keyCode);
			} else {
				handleArrowKey(e, keyCode);
			}
		} else if ((keyCode == MindMapSupport.KEY_LEFT || keyCode == MindMapSupport.KEY_RIGHT) && !e.isAltDown()) {
			// Shortcut plus Left/Right changes the topic's level; a plain Left/Right moves the
			// selection.
			if ((e.getModifiers() & shortcutMask) != 0) {
				changeTopicLevel(e, keyCode);
			} else {
				handleArrowKey(e, keyCode);
			}
		} else if ((keyCode == KeyEvent.VK_I && (e.getModifiers() & shortcutMask) != 0 && !e.isAltDown())
			|| (keyCode == KeyEvent.VK_TAB && !e.isAltDown())) {
			// Tab, or shortcut plus I, creates a child topic, or a parent topic with Shift, but
			// only while an inline editor exists and is not editing.
			if (activeEditor == null || activeEditor.isEditing()) {
			} else {
				if (e.isShiftDown()) {
					actionName = "CreateMMParentTopic";
				} else {
					actionName = "CreateMMTopic";
				}
				// Consumed here at once, because the CreateMMTopic and CreateMMParentTopic names
				// are not consumed after callAction below.
				keyConsumed = true;
				e.consume();
			}
		} else if (keyCode == KeyEvent.VK_E && (e.getModifiers() & shortcutMask) != 0) {
			// Shortcut plus E starts editing the node under the same editor condition.
			if (activeEditor == null || activeEditor.isEditing()) {
			} else {
				actionName = "StartEditingNode";
				keyConsumed = true;
				e.consume();
			}
		} else if (MindMapSupport.isNewTopicKey(e)) {
			if (activeEditor == null || activeEditor.isEditing()) {

			} else {
				actionName = "CreateMMTopic";
			}
		} else if (MindMapSupport.isNewParentKey(e)) {
			if (activeEditor == null || activeEditor.isEditing()) {

			} else {
				actionName = "CreateMMParentTopic";
			}
		} else if (MindMapSupport.isNextBrotherKey(e) && !isEnterWithModifier(e)) {
			if (activeEditor == null || activeEditor.isEditing()) {

			} else {
				// The "%next" and "%previous" suffixes are part of the action key looked up in the
				// view's action map.
				actionName = "CreateMMBrotherTopic%next";
			}
		} else if (MindMapSupport.isPreviousBrotherKey(e) && !isEnterWithModifier(e)) {
			if (activeEditor == null || activeEditor.isEditing()) {

			} else {
				actionName = "CreateMMBrotherTopic%previous";
			}
		} else if (MindMapSupport.isOpenCloseKey(e)) {
			// No topic is set on this command, unlike the double-click path, and this branch runs
			// without the inline editor check.
			OpenCloseMMTopicCommand command = new OpenCloseMMTopicCommand();
			execute(new CommandEvent(e.getSource(), e.getID(), "OpenCloseMMTopic", command, e.getModifiers()));
			keyConsumed = true;
			return;
		}
		if (actionName != null) {
			callAction(actionName);
			// CreateMMTopic and CreateMMParentTopic leave the event and keyConsumed as their
			// branch set them; every other action consumes the event and marks the typed event for
			// consumption.
			if (actionName.equals("CreateMMTopic") || actionName.equals("CreateMMParentTopic")) {
			} else {
				e.consume();
				keyConsumed = true;
			}

		}
	}

	/**
	 * Shift cancels the level change; Right and Left become the "RIGHT" and "LEFT" directions of
	 * the command.
	 */
	private void changeTopicLevel(KeyEvent e, int keyCode) {
		if (e.isShiftDown()) {
			return;
		}
		Command command = new MMChangeTopicLevelCommand();
		if (keyCode == MindMapSupport.KEY_RIGHT) {
			command.setDirection("RIGHT");
		} else {
			command.setDirection("LEFT");
		}
		execute(new CommandEvent(e.getSource(), e.getID(), "MMChangeTopicLevel", command, e.getModifiers()));
		e.consume();
	}

	/**
	 * Even click counts from 2 up (2, 4, 6, ...) count as double clicks; a count of 3 does
	 * nothing.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() >= 2 && e.getClickCount() % 2 == 0) {
			onDoubleClick(e);
			return;
		}
	}

	void onDoubleClick(MouseEvent e) {
		openCloseTopicAt(e);
	}

	/**
	 * Finds the topic near the pointer and toggles it open or closed: a padded rectangle collects
	 * candidate items, then each candidate is checked against the unpadded hit rectangle.
	 */
	private void openCloseTopicAt(MouseEvent e) {
		MMTopicShape topic = null;

		// Check if at the MMTopic
		Rectangle region = getHitRect(e);
		// increase the hit rectangle according to topic padding
		region.setBounds(region.x - TOPIC_PADDING, region.y - TOPIC_PADDING,
			region.width + TOPIC_PADDING, region.height + TOPIC_PADDING);

		// Find the items inside the hit rectangle
		if (topic == null) {
			// Candidates from the item finder may be topics or branch edges; findHitTopic maps
			// both to topics.
			List<ViewItem> items = view.getItemFinder().findItemsIn(region,
				1, false);
			if (items != null && items.size() > 0) {
				topic = findHitTopic(items, e);
			}
			// Checks the chosen topic once more against the unpadded hit rectangle; a miss clears
			// it.
			if (!isTopicHit(topic, e)) {
				topic = null;
			}
		}

		// Double click acts only on a topic that has children. Childless topics and misses are
		// ignored.
		if (topic == null || topic.getChildren().size() <= 0) {
			return;
		}
		// The command gets the hit topic explicitly, unlike the keyboard open/close path.
		OpenCloseMMTopicCommand command = new OpenCloseMMTopicCommand();
		command.setTopic(topic);
		execute(new CommandEvent(e.getSource(), e.getID(), "OpenCloseMMTopic", command, e.getModifiers()));
		e.consume();
	}

	/**
	 * A topic counts as hit when the unpadded hit rectangle contains its anchor point, not when it
	 * contains the topic's body.
	 */
	private boolean isTopicHit(MMTopicShape topic, MouseEvent e) {
		if (topic == null) {
			return false;
		}

		// Check if at the MMTopic
		Rectangle region = getHitRect(e);

		// The anchor is the side of the topic that faces its parent
		double x = 0;
		double y = 0;
		// RIGHT-oriented topics anchor on their right edge, all others on their left. A RIGHT
		// topic at (200, 100) with width 80 and height 30 anchors at x = 280.
		if (topic.getOrientation().equals(MMOrientationKind.RIGHT)) {
			x = topic.getLocation().getX() + topic.getWidth();
		} else {
			x = topic.getLocation().getX();
		}
		// Topics drawn as "line" anchor at their bottom edge, others at their vertical middle; the
		// topic above gives y = 130 or y = 115.
		if (TopicStyles.getShapeType(topic).equals("line")) {
			y = topic.getLocation().getY() + topic.getHeight();
		} else {
			y = topic.getLocation().getY() + topic.getHeight() / 2.0;
		}

		if (region.contains(x, y)) {
			return true;
		}
		return false;
	}

	/**
	 * The loop does not stop at a match, so the last hit item in the finder's order wins; a branch
	 * edge stands for its target topic.
	 */
	private MMTopicShape findHitTopic(List<ViewItem> items, MouseEvent e) {
		MMTopicShape topic = null;

		for (ViewItem item : items) {
			DiagramElement element = ElementLookup.toDiagramElement(item);
			if (element instanceof MMTopicShape) {
				if (isTopicHit((MMTopicShape) element, e)) {
					topic = (MMTopicShape) element;
				}
			} else if (element instanceof MMBranchEdge) {
				if (isTopicHit(((MMBranchEdge) element).getTargetTopic(), e)) {
					topic = ((MMBranchEdge) element).getTargetTopic();
				}
			}
		}

		return topic;
	}

	/**
	 * Shift cancels the reorder; Up and Down become the "UP" and "DOWN" directions of the command.
	 */
	private void changeTopicOrder(KeyEvent e, int keyCode) {
		if (e.isShiftDown()) {
			return;
		}
		Command command = new MMChangeTopicOrderCommand();
		if (keyCode == MindMapSupport.KEY_UP) {
			command.setDirection("UP");
		} else {
			command.setDirection("DOWN");
		}
		execute(new CommandEvent(e.getSource(), e.getID(), "ChangeMMTopicOrder", command, e.getModifiers()));
		e.consume();
	}

	/**
	 * On a locked diagram this returns before the flag is read or cleared.
	 */
	@Override
	public void keyTyped(KeyEvent e) {
		if (DiagramLocks.isLocked(diagramView.getDiagram())) {
			// Prevents keyboard operations for locked diagrams
			return;
		}
		// Clearing the flag here means only one typed event per handled press is consumed.
		if (keyConsumed) {
			e.consume();
			keyConsumed = false;
		}

	}

	/**
	 * True only for a newline key character with the menu shortcut or Alt held.
	 */
	private boolean isEnterWithModifier(KeyEvent e) {
		if ((e.getKeyChar() == '\n') && (MouseButtonUtil.isMenuShortcutDown(e) || e.isAltDown())) {
			return true;
		}
		return false;
	}

	/**
	 * Runs the named action from the view's action map, passing the action's NAME as the command
	 * string; an unknown name does nothing.
	 */
	private void callAction(String actionName) {
		log.debug("MindMapMode: callAction: actionName = {}", actionName);

		Action action = diagramView.getActions().get(actionName);
		if (action == null) {
			return;
		}
		action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, (String) action.getValue(Action.NAME)));
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	/**
	 * The (Object) cast allows the instanceof test whatever the declared item type is.
	 */
	private InlineEditor findActiveEditor() {
		Optional<?> editor = diagramView.getSelectedItems().stream().filter(item -> (Object) item instanceof InlineEditor).findFirst();
		if (editor.isPresent()) {
			return (InlineEditor) editor.get();
		}
		return null;
	}

	/**
	 * Moves the selection from a single selected topic, or from the extreme topic of a multiple
	 * selection in the key's direction. When the selection holds no topic, the root topic is
	 * selected instead.
	 */
	private void handleArrowKey(KeyEvent e, int keyCode) {
		Diagram diagram = diagramView.getDiagram();
		if (!MindMapSupport.isMindMap(diagram)) {
			return;
		}

		MMDiagram mmd = (MMDiagram) diagram;
		DiagramElement[] selectedElements = diagramView.getSelectedElements();

		boolean shouldKeepSelection = false;
		// Only Shift with no other modifier keeps the existing selection, because the modifiers
		// must equal SHIFT_MASK exactly.
		if (e.getModifiers() == InputEvent.SHIFT_MASK) {
			shouldKeepSelection = true;
		}

		// Any selection other than exactly one topic goes this way, including one topic alongside
		// other elements.
		if (!(selectedElements.length == 1 && selectedElements[0] instanceof MMTopicShape)) {
			List<MMTopicShape> topics = new ArrayList<MMTopicShape>();

			for (int i = 0; i < selectedElements.length; i++) {
				if (selectedElements[i] instanceof MMTopicShape) {
					topics.add((MMTopicShape) selectedElements[i]);
				}
			}

			if (topics.size() > 0) {
				// Clearing first makes the move replace the selection unless Shift extends it.
				if (!shouldKeepSelection) {
					unselectAll();
				}

				if (keyCode == MindMapSupport.KEY_UP) {
					selectPrevious(findTopmostTopic(topics), shouldKeepSelection);
				} else if (keyCode == MindMapSupport.KEY_DOWN) {
					selectNext(findBottommostTopic(topics), shouldKeepSelection);
				} else if (keyCode == MindMapSupport.KEY_RIGHT) {
					selectRightChildren(findRightmostTopic(topics), shouldKeepSelection);
				} else if (keyCode == MindMapSupport.KEY_LEFT) {
					selectLeftChildren(findLeftmostTopic(topics), shouldKeepSelection);
				}

			} else {
				selectTopic(mmd.getRootTopic(), shouldKeepSelection);
			}

		} else {
			MMTopicShape mTopic = (MMTopicShape) selectedElements[0];
			if (keyCode == MindMapSupport.KEY_UP) {
				selectPrevious(mTopic, shouldKeepSelection);
			} else if (keyCode == MindMapSupport.KEY_DOWN) {
				selectNext(mTopic, shouldKeepSelection);
			} else if (keyCode == MindMapSupport.KEY_RIGHT) {
				selectRightChildren(mTopic, shouldKeepSelection);
			} else if (keyCode == MindMapSupport.KEY_LEFT) {
				selectLeftChildren(mTopic, shouldKeepSelection);
			}
		}
		// Consumed on every path past the mind map check, even when no topic was selected.
		e.consume();
	}

	/**
	 * Returns the distinct topic locations (same position meaning the same point) with the
	 * smallest x first and the largest x last; the callers only read these two ends. Given x
	 * values 50, 10, 30 it yields 10, 30, 50. The list must not be empty, and handleArrowKey
	 * passes one only when it holds a topic.
	 */
	private List<Point> collectXChain(List<MMTopicShape> topics) {
		Point leftMostXPoint = null;
		for (int i = 0; i < topics.size(); i++) {
			Point currentXPoint = topics.get(i).getLocation();
			if (leftMostXPoint == null) {
				leftMostXPoint = currentXPoint;
			} else {
				if (currentXPoint.getX() < leftMostXPoint.getX()) {
					leftMostXPoint = currentXPoint;
				}
			}
		}
		List<Point> sortedXPoints = new ArrayList<Point>();
		sortedXPoints.add(leftMostXPoint);

		for (int i = 0; i < topics.size(); i++) {
			Point currentXPoint = topics.get(i).getLocation();
			if (!containsPoint(sortedXPoints, currentXPoint)) {
				// Larger x values are appended, so the last entry always has the largest x; any
				// other value goes in just before it, which keeps that maximum last.
				if (sortedXPoints.get(sortedXPoints.size() - 1).getX() < currentXPoint.getX()) {
					sortedXPoints.add(currentXPoint);
				} else {
					sortedXPoints.add(sortedXPoints.size() - 1, currentXPoint);
				}
			}
		}

		return sortedXPoints;
	}

	private boolean containsPoint(List<Point> points, Point p) {
		Iterator<Point> i = points.iterator();
		while (i.hasNext()) {
			if (i.next().isSamePosition(p)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same scheme as collectXChain on the y axis: the smallest y first, the largest y last.
	 */
	private List<Point> collectYChain(List<MMTopicShape> topics) {
		Point topMostYPoint = null;
		for (int i = 0; i < topics.size(); i++) {
			Point currentYPoint = topics.get(i).getLocation();
			if (topMostYPoint == null) {
				topMostYPoint = currentYPoint;
			} else {
				if (currentYPoint.getY() < topMostYPoint.getY()) {
					topMostYPoint = currentYPoint;
				}
			}
		}
		List<Point> sortedYPoints = new ArrayList<Point>();
		sortedYPoints.add(topMostYPoint);

		for (int i = 0; i < topics.size(); i++) {
			Point currentYPoint = topics.get(i).getLocation();
			if (!containsPoint(sortedYPoints, currentYPoint)) {
				if (sortedYPoints.get(sortedYPoints.size() - 1).getY() < currentYPoint.getY()) {
					sortedYPoints.add(currentYPoint);
				} else {
					sortedYPoints.add(sortedYPoints.size() - 1, currentYPoint);
				}
			}
		}

		return sortedYPoints;
	}

	/**
	 * Returns the first topic in list order whose location matches the smallest-y point, so ties
	 * go to the earlier topic.
	 */
	private MMTopicShape findTopmostTopic(List<MMTopicShape> topics) {
		List<Point> sortedYPoints = collectYChain(topics);

		Iterator topicsIterator = topics.iterator();
		while (topicsIterator.hasNext()) {
			MMTopicShape currentTopic = (MMTopicShape) topicsIterator.next();

			if (currentTopic.getLocation().isSamePosition(sortedYPoints.get(0))) {
				return currentTopic;
			}
		}

		return null;
	}

	/**
	 * Matches against the largest-y point, the last entry of the chain.
	 */
	private MMTopicShape findBottommostTopic(List<MMTopicShape> topics) {
		List<Point> sortedYPoints = collectYChain(topics);

		Iterator topicsIterator = topics.iterator();
		while (topicsIterator.hasNext()) {
			MMTopicShape currentTopic = (MMTopicShape) topicsIterator.next();

			if (currentTopic.getLocation().isSamePosition(sortedYPoints.get(sortedYPoints.size() - 1))) {
				return currentTopic;
			}
		}

		return null;
	}

	/**
	 * Matches against the largest-x point; the first match in list order wins.
	 */
	private MMTopicShape findRightmostTopic(List<MMTopicShape> topics) {
		List<Point> sortedXPoints = collectXChain(topics);

		Iterator topicsIterator = topics.iterator();
		while (topicsIterator.hasNext()) {
			MMTopicShape currentTopic = (MMTopicShape) topicsIterator.next();

			if (currentTopic.getLocation().isSamePosition(sortedXPoints.get(sortedXPoints.size() - 1))) {
				return currentTopic;
			}
		}

		return null;
	}

	/**
	 * Matches against the smallest-x point; the first match in list order wins.
	 */
	private MMTopicShape findLeftmostTopic(List<MMTopicShape> topics) {
		List<Point> sortedXPoints = collectXChain(topics);

		Iterator topicsIterator = topics.iterator();
		while (topicsIterator.hasNext()) {
			MMTopicShape currentTopic = (MMTopicShape) topicsIterator.next();

			if (currentTopic.getLocation().isSamePosition(sortedXPoints.get(0))) {
				return currentTopic;
			}
		}

		return null;
	}

	/**
	 * Leaves the selection unchanged when there is no previous topic.
	 */
	private void selectPrevious(MMTopicShape topic, boolean shouldKeepSelection) {
		MMTopicShape previousTopic = findPreviousSibling(topic);
		if (previousTopic != null) {
			selectTopic(previousTopic, shouldKeepSelection);
		}
	}

	/**
	 * Returns the sibling above, or when the topic is first, the last visible descendant at the
	 * topic's depth under the nearest earlier branch. For a topic that is the first child of B,
	 * where B's previous sibling A has visible children A1 and A2, the result is A2.
	 */
	private MMTopicShape findPreviousSibling(MMTopicShape topic) {
		List<MMTopicShape> siblings = getSiblings(topic);
		if (siblings.isEmpty()) {
			return null;
		}
		int index = siblings.indexOf(topic);
		if (index > 0) {
			return siblings.get(index - 1);
		} else {
			MMTopicShape previousUpperSibling = findPreviousUpperSibling(topic);
			if (previousUpperSibling != null) {
				return findLastVisibleDescendant(previousUpperSibling, topic.getDepth());
			}
		}
		return null;
	}

	/**
	 * Root-level topics are siblings of all other root topics; every other topic's siblings are
	 * the parent's children on the same side (orientation).
	 */
	private List<MMTopicShape> getSiblings(MMTopicShape topic) {
		MMTopicShape parent = topic.getParent();
		if (parent == null) {
			return getRootTopics(topic.getDiagram());
		} else {
			return parent.getChildrenWithOrientation(topic.getOrientation());
		}
	}

	// Sort with a y-axis of ascending order.
	private static final Comparator<MMTopicShape> Y_ORDER = Comparator.comparingDouble(topic -> topic.getLocation().getY());

	/**
	 * The main root and the other roots sorted top to bottom by y; the sort is stable, so on equal
	 * y the main root stays first.
	 */
	private List<MMTopicShape> getRootTopics(MMDiagram diagram) {
		List<MMTopicShape> rootTopics = new ArrayList<MMTopicShape>();
		rootTopics.add(diagram.getRootTopic());
		rootTopics.addAll(diagram.getOtherRootTopics());
		Collections.sort(rootTopics, Y_ORDER);
		return rootTopics;
	}

	/**
	 * Mirror of findPreviousSibling: the sibling below, or else the first visible descendant at
	 * the same depth under the next branch.
	 */
	private MMTopicShape findNextSibling(MMTopicShape topic) {
		List<MMTopicShape> siblings = getSiblings(topic);
		if (siblings.isEmpty()) {
			return null;
		}

		int index = siblings.indexOf(topic);
		if (index + 1 < siblings.size()) {
			return siblings.get(index + 1);
		} else {
			MMTopicShape nextUpperSibling = findNextUpperSibling(topic);
			if (nextUpperSibling != null) {
				return findFirstVisibleDescendant(nextUpperSibling, topic.getDepth());
			}
		}
		return null;
	}

	/**
	 * Climbs until an ancestor has an earlier same-side sibling and returns that sibling; null
	 * once a root-level topic is reached, since root topics are not searched here.
	 */
	private MMTopicShape findPreviousUpperSibling(MMTopicShape topic) {
		MMTopicShape parent = topic.getParent();
		if (parent == null) {
			return null;
		}

		List<MMTopicShape> siblings = parent.getChildrenWithOrientation(topic.getOrientation());
		int index = siblings.indexOf(topic);
		if (index > 0) {
			return siblings.get(index - 1);
		} else {
			return findPreviousUpperSibling(parent);
		}
	}

	/**
	 * Climbs until an ancestor has a later same-side sibling; null at root level.
	 */
	private MMTopicShape findNextUpperSibling(MMTopicShape topic) {
		MMTopicShape parent = topic.getParent();
		if (parent == null) {
			return null;
		}

		List<MMTopicShape> siblings = parent.getChildrenWithOrientation(topic.getOrientation());
		int index = siblings.indexOf(topic);
		if (index + 1 < siblings.size()) {
			return siblings.get(index + 1);
		} else {
			return findNextUpperSibling(parent);
		}
	}

	private void selectNext(MMTopicShape topic, boolean shouldKeepSelection) {
		MMTopicShape nextTopic = findNextSibling(topic);
		if (nextTopic != null) {
			selectTopic(nextTopic, shouldKeepSelection);
		}
	}

	/**
	 * Right moves away from the root on RIGHT topics, back to the parent on LEFT topics, and into
	 * the RIGHT-side children for any other orientation. Without Shift only the first child is
	 * selected; with Shift every child and its whole right subtree is added.
	 */
	private void selectRightChildren(MMTopicShape topic, boolean shouldKeepSelection) {
		if (topic.getOrientation().equals(MMOrientationKind.RIGHT)) {
			List<MMTopicShape> topicChildren = topic.getChildren();
			for (int i = 0; i < topicChildren.size(); i++) {
				MMTopicShape childTopic = topicChildren.get(i);
				selectTopic(childTopic, shouldKeepSelection);

				if (!shouldKeepSelection && i == 0) {
					break;
				}
				selectRightChildren(childTopic, shouldKeepSelection);
			}
		} else if (topic.getOrientation().equals(MMOrientationKind.LEFT)) {
			// With Shift, the parent's right-hand children are also added after the parent.
			MMTopicShape parent = topic.getParent();
			selectTopic(parent, shouldKeepSelection);
			if (shouldKeepSelection) {
				selectRightChildren(parent, shouldKeepSelection);
			}
		} else {
			List<MMTopicShape> rightChildren = topic.getChildrenWithOrientation(MMOrientationKind.RIGHT);
			for (int i = 0; i < rightChildren.size(); i++) {
				MMTopicShape childTopic = rightChildren.get(i);
				selectTopic(childTopic, shouldKeepSelection);

				if (!shouldKeepSelection && i == 0) {
					break;
				}
				selectRightChildren(childTopic, shouldKeepSelection);
			}
		}
	}

	/**
	 * Mirror of selectRightChildren: Left goes to the parent of a RIGHT topic and away from the
	 * root on LEFT topics and other orientations.
	 */
	private void selectLeftChildren(MMTopicShape topic, boolean shouldKeepSelection) {
		if (topic.getOrientation().equals(MMOrientationKind.RIGHT)) {
			selectTopic(topic.getParent(), shouldKeepSelection);
		} else if (topic.getOrientation().equals(MMOrientationKind.LEFT)) {
			List<MMTopicShape> topicChildren = topic.getChildren();
			for (int i = 0; i < topicChildren.size(); i++) {
				MMTopicShape childTopic = topicChildren.get(i);
				selectTopic(childTopic, shouldKeepSelection);

				if (!shouldKeepSelection && i == 0) {
					break;
				}
				selectLeftChildren(childTopic, shouldKeepSelection);
			}
		} else {
			List<MMTopicShape> leftChildren = topic.getChildrenWithOrientation(MMOrientationKind.LEFT);
			for (int i = 0; i < leftChildren.size(); i++) {
				MMTopicShape childTopic = leftChildren.get(i);
				selectTopic(childTopic, shouldKeepSelection);

				if (!shouldKeepSelection && i == 0) {
					break;
				}
				selectLeftChildren(childTopic, shouldKeepSelection);
			}
		}
	}

	/**
	 * Does nothing once the application context is closed; a DiagramRefresher target is cleared
	 * through its selection controller.
	 */
	private void unselectAll() {
		if (!AppContext.isClosed()) {
			SelectionTarget activeSelectionTarget = AppContext.viewHolder.getActiveSelectionTarget();
			if (activeSelectionTarget != null) {
				if ((Object) activeSelectionTarget instanceof DiagramRefresher) {
					((DiagramRefresher) (Object) activeSelectionTarget).getSelectionController().clearSelection();
				} else {
					activeSelectionTarget.clearSelection();
				}
			}
		}
	}

	/**
	 * An invisible topic is replaced by its parent, one level only, or by the main root when it
	 * has no parent. With Shift the topic is put first and followed by the current selection, and
	 * each call scrolls to the result.
	 */
	private void selectTopic(MMTopicShape topic, boolean shouldKeepSelection) {
		if (!topic.isVisible()) {
			MMTopicShape parent = topic.getParent();
			if (parent != null) {
				topic = parent;
			} else {
				topic = ((MMDiagram) diagramView.getDiagram()).getRootTopic();
			}
		}
		List<DiagramElement> elements = new ArrayList<DiagramElement>();
		elements.add(topic);
		if (shouldKeepSelection) {
			elements.addAll(Arrays.asList(diagramView.getSelectedElements()));
		}
		DiagramElement[] toSelectElements = diagramView.toElementArray(elements);

		diagramView.setSelectedElements(toSelectElements);

		// The inherited editor is cast to DiagramRefresher; a null editor makes the scroll a
		// no-op.
		alignSelectionToView((DiagramRefresher) editor);
	}

	private void selectSingleTopic(MMTopicShape rootTopic) {
		selectTopic(rootTopic, false);
	}

	/**
	 * 選択したMMTopicShapeを可視領域内にスクロールさせる。
	 * 
	 * @param diagramView 対象のビュー
	 */
	private void alignSelectionToView(DiagramRefresher diagramView) {
		if (diagramView == null) {
			return;
		}

		// The scroll target is the last MMTopicShape in the selected elements; with none it stays
		// at (0, 0).
		double x = 0d;
		double y = 0d;
		DiagramElement[] selectedElements = diagramView.getSelectedElements();
		for (int i = 0; i < selectedElements.length; i++) {
			if (selectedElements[i] instanceof MMTopicShape) {
				MMTopicShape ms = (MMTopicShape) selectedElements[i];
				x = ms.getCoordX();
				y = ms.getCoordY();
			}
		}
		// The diagram coordinates go through the viewport's device conversion before scrolling.
		x = viewport.toDeviceCoordX(x);
		y = viewport.toDeviceCoordY(y);

		new ViewScroller(diagramView).scrollTo(selectedElements, x, y);
	}

	/**
	 * Reuses and mutates the inherited hitRect instead of allocating one, so callers share that
	 * rectangle.
	 */
	protected Rectangle setHitRect(int x, int y) {
		int hitSize = HIT_SIZE;
		hitRect.setBounds(x - hitSize / 2, y - hitSize / 2, hitSize, hitSize);
		return hitRect;
	}

	/**
	 * Descends through the last visible child until it reaches the wanted depth, climbing to the
	 * parent first if the start topic is hidden. A topic with no visible children is returned
	 * itself, even above that depth, such as a closed topic A.
	 */
	private MMTopicShape findLastVisibleDescendant(MMTopicShape topic, int depth) {
		if (topic.isVisible()) {
			List<MMTopicShape> children = topic.getChildren().stream().filter(MMTopicShape::isVisible).collect(Collectors.toList());
			if (children.size() > 0) {
				MMTopicShape lastChild = children.get(children.size() - 1);
				return depth == lastChild.getDepth() ? lastChild : findLastVisibleDescendant(lastChild, depth);
			}
			return topic;
		}
		return findLastVisibleDescendant(topic.getParent(), depth);
	}

	/**
	 * Mirror of findLastVisibleDescendant using the first visible child at each level.
	 */
	private MMTopicShape findFirstVisibleDescendant(MMTopicShape topic, int depth) {
		if (topic.isVisible()) {
			List<MMTopicShape> children = topic.getChildren().stream().filter(MMTopicShape::isVisible).collect(Collectors.toList());
			if (children.size() > 0) {
				MMTopicShape firstChild = children.get(0);
				return depth == firstChild.getDepth() ? firstChild : findFirstVisibleDescendant(firstChild, depth);
			}
			return topic;
		}
		return findFirstVisibleDescendant(topic.getParent(), depth);
	}
}

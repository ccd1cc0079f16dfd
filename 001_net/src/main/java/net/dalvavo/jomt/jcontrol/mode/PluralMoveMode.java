/*
 * Moves a multi-element selection on a diagram, driven either by a mouse press, drag and release
 * or by an arrow key that replays that sequence with synthetic events. mousePressed decides which
 * elements move, records the press point, builds a ghost rectangle around their union bounds and
 * starts alignment snapping. mouseDragged constrains the pointer, refreshes the drop-target
 * highlights (state-chart namespace, activity partition, container shape or mind-map slot) and
 * slides the ghost by the step since the previous event. mouseReleased chooses a move command by
 * diagram kind and selection contents, executes it and calls resetState. The state written on
 * press (press and drag points, moving elements, targets) is read by the later handlers and
 * cleared by resetState.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.NamespaceLocator;
import app.menu.handlers.ElementUtil;
import app.menu.handlers.NamespaceBounds;
import app.menu.handlers.PartitionFinder;
import app.menu.handlers.GeometryUtil;
import app.menu.handlers.BoundsResolver;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.LineShape;
import app.menu.handlers.Bounds2;
import app.menu.handlers.KeyUtil;
import app.menu.handlers.Messages;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.HighlightUtil;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActivityParameterNodePresentation;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.ComponentInstancePresentation;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.EntryPointPresentation;
import net.dalvavo.jmodel.ExitPointPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.InitialStatePresentation;
import net.dalvavo.jmodel.InstancePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.LinePresentation;
import net.dalvavo.jmodel.MMBoundaryPresentation;
import net.dalvavo.jmodel.ModelPresentation;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.PolyLinePresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PseudoStatePresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jmodel.SwimlaneIndependable;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jmodel.ElementSets;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jomt.jcontrol.MoveActivityNodeCommand;
import net.dalvavo.jomt.jcontrol.MoveCommand;
import net.dalvavo.jomt.jcontrol.MoveCompositePatternCommand;
import net.dalvavo.jomt.jcontrol.MoveMultiMessagesCommand;
import net.dalvavo.jomt.jcontrol.MoveStateCommand;
import net.dalvavo.jomt.jutil.PresentationFinder;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMGraphicalShape;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.Vertex;

public class PluralMoveMode extends DiagramMode {

	/**
	 * Side names produced by sideOf; side holds the side of the pressed border node, or null when
	 * the pressed element is not one, and the precise sideOf branches and isSameLabelOnSide
	 * compare against it.
	 */
	protected static final String TOP = "top";
	protected static final String BOTTOM = "bottom";
	protected static final String LEFT = "left";
	protected static final String RIGHT = "right";
	protected String side = null;

	/**
	 * pressPoint and dragPoint are world coordinates from toWorldPoint, while lastPoint keeps raw
	 * device coordinates from the event and is used only for drag direction.
	 */
	protected Point2D2 pressPoint;
	protected Point2D2 lastPoint;
	protected Point2D2 dragPoint;
	/**
	 * Non-null only between a press that started a move and resetState, so mouseDragged uses it to
	 * tell whether a move is in progress.
	 */
	protected Bounds2 dragGhost;
	protected Point2D2 ghostOrigin;
	/**
	 * Left null by resetState so the next press reads the editor selection; keyPressed fills it
	 * before calling mousePressed so the hit test there is skipped. Several helpers iterate it and
	 * need it non-null.
	 */
	protected List<DiagramItem> selectedItems;
	protected List<DiagramElement> movingElements;
	/**
	 * Overwritten for each moving element while the highlight flags are set and reset in
	 * mouseReleased.
	 */
	protected Set<DiagramElement> relatedElements;
	protected DiagramElement pressedElement;
	
	/**
	 * Highlight rectangles created once and reused for every drag; they are hidden by giving them
	 * a zero or negative size rather than removing them.
	 */
	protected Bounds2 targetRect;
	protected Bounds2 altTargetRect;
	
	/**
	 * Written only for state-chart diagrams during a drag and read on release by isValidDropTarget
	 * and moveStates.
	 */
	protected Namespace targetNamespace =
		null;
	
	/**
	 * Container shape, or for mind maps the topic, under the pointer at the last drag step; the
	 * classifier-like drop checks and MoveCompositePatternCommand read it on release.
	 */
	protected Shape targetShape =
		null;
	/**
	 * Captured on every drag step; constrainPoint uses it to lock the move to the dominant axis.
	 */
	protected boolean shiftDown=false;
	
	/**
	 * Union bounds of the moving elements at press time; grid snapping and snapToLabelEdges
	 * measure against it.
	 */
	protected Area selectionBounds = null;

	private MMTopicDropLocator mindMapMover = new MMTopicDropLocator();
	private AlignmentGuides snapper = new AlignmentGuides();
	/**
	 * Turned off by keyPressed for the length of a keyboard move, so constrainPoint returns raw
	 * points and no snapping starts.
	 */
	private boolean snappingEnabled = true;
	
	/**
	 * Both target rectangles start empty and are only added to the canvas on a press; the two
	 * mind-map feedback shapes are created by the drop locator.
	 */
	public PluralMoveMode() {
		targetRect = new Bounds2(0,0,0,0);
		targetRect.setLineStyle((byte)11);
		targetRect.setLineWidth(2);
		targetRect.setFillMode((byte)0);
		altTargetRect = new Bounds2(0,0,0,0);
		altTargetRect.setLineStyle((byte)11);
		altTargetRect.setLineWidth(2);
		altTargetRect.setFillMode((byte)0);
		
		topicHighlightOne = mindMapMover.newLineBuffer((byte)4);
		topicHighlightTwo = mindMapMover.newPointBuffer((byte)4);
	}

	/**
	 * Begins a move only for a single left-button click that lands on a movable item of a
	 * selection with at least two movable items; on any other press it returns without consuming
	 * the event.
	 */
	public void mousePressed(MouseEvent e) {
		if (isIgnore()) {
			return;
		}
		// The pressed flag is set before the click-count and button checks, so it is also set for
		// double clicks and other buttons that return right after.
		pressed = true;
		if (e.getClickCount() > 1 || !MouseButtonUtil.isLeftButton(e))  {
			return;
		}
		handleSelection(e, false);
		// When no caller supplied selectedItems, the move needs two or more movable selected items
		// and a hit on one of them at the pointer.
		if (selectedItems == null) {

			List<DiagramItem> diagramItems = filterMovable(
					editor.getSelection(1), false);
			if(diagramItems.size() < 2) {
				return;
			}
			// Two hit tests with different flags; the first list wins when both have hits, and if
			// both are empty the press is not a move.
			List<DiagramItem> dhs = findItemsAt(e, 4, true);
			List<DiagramItem> lls = findItemsAt(e, 256, true);

			if ((dhs == null || dhs.isEmpty())
					&& (lls == null || lls.isEmpty())) {
				return;
			}
			DiagramItem selectedDiagramItem = new DiagramItem();
			if (dhs.size() != 0) {
				selectedDiagramItem = getTopItem(dhs);
			} else if (lls.size() != 0) {
				selectedDiagramItem = getTopItem(lls);
			}

			// The hit item counts as selected when it is itself selected or when it is one part of
			// an owner whose partner part is selected, for example pressing the name part of an
			// owner while its object part is in the selection.
			if (!(diagramItems.contains(selectedDiagramItem)
					|| hasMatchingPair(selectedDiagramItem, diagramItems,
							"name", "object")
					|| hasMatchingPair(selectedDiagramItem, diagramItems,
							"name", "lifeline")
					|| hasMatchingPair(selectedDiagramItem, diagramItems,
							"lifeline", "object")
					|| hasMatchingPair(selectedDiagramItem, diagramItems,
							"object", "lifeline"))) {
				return;
			}
			selectedItems = diagramItems;
		}
		
		// The topmost element under the pointer; its border side, found loosely here, decides
		// which labels move together.
		pressedElement = elementAt(e);
		
		side = sideOf(pressedElement,false);
		movingElements = resolveMovingElements();
		// In mind maps the root topic never moves: it and all its descendants are dropped, and if
		// the pressed element went with them the press is swallowed. excludeTopicChildren then
		// drops descendants of moving topics so each subtree moves once through its top topic.
		if (diagramView.getDiagram() instanceof MMDiagram) {
			MMDiagram mmDiagram = (MMDiagram) diagramView.getDiagram();
			if (movingElements.contains(mmDiagram.getRootTopic())) {
				movingElements.removeAll(mmDiagram.getRootTopic().getDescendants());
				movingElements.remove(mmDiagram.getRootTopic());
				if (!movingElements.contains(pressedElement)) {
					e.consume();
					return;
				}
			}
			movingElements = excludeTopicChildren(movingElements);
		}
		if(!canStartMove()) {
			e.consume();
			return;
		}
		// For a pressed topic the locator learns every moving topic plus its direct children so it
		// can leave them out of drop targets; the pressed topic is added if missing and the two
		// feedback shapes are put on the canvas.
		if (pressedElement instanceof MMTopicShape) {
			List<MMTopicShape> descendants = new ArrayList<>();
			for (DiagramElement elem : movingElements) {
				if (elem instanceof MMTopicShape) {
					descendants.addAll(((MMTopicShape) elem).getChildren());
					descendants.add((MMTopicShape) elem);
				}
			}
			mindMapMover.setMovingTopics(diagramView.getDiagram().getOwnedElements(), descendants);
			if (!movingElements.contains(pressedElement)) {
				movingElements.add(pressedElement);
			}
			canvas.addShape(topicHighlightOne);
			canvas.addShape(topicHighlightTwo);
			
		}
		lastPoint = new Point2D2(e.getX(), e.getY());
		// Both dragPoint and ghostOrigin start here; mouseDragged advances them step by step,
		// while pressPoint stays fixed for the total offset on release.
		pressPoint = toWorldPoint(e);

		dragPoint = new Point2D2(pressPoint.x, pressPoint.y);
		selectionBounds = computeBounds(movingElements);
		ghostOrigin = new Point2D2(selectionBounds.x, selectionBounds.y);
		dragGhost = new Bounds2(selectionBounds);
		// The ghost copies the selection bounds, so moving it later does not move selectionBounds.
		canvas.addShape(dragGhost);
		dragGhost.setLineStyle((byte)3);
		canvas.addShape(targetRect);
		canvas.addShape(altTargetRect);
		
		snapper.setCanvas(editor);
		// Alignment snapping is prepared only when snapping is on, which keyboard moves turn off.
		if(snappingEnabled){
			snapper.beginMultiSnap(diagramView, movingElements, selectionBounds);
		}
		dragHelper.resume(editor);	
		e.consume();
	}
	
	/**
	 * Hook for subclasses; here a move needs a pressed element and at least one element to move.
	 */
	protected boolean canStartMove() {
		return pressedElement != null && !movingElements.isEmpty();
	}

	protected boolean canMoveElements(DiagramElement[] selected) {
		return false;
	}

	/**
	 * Ports, pins, entry and exit points and activity parameter nodes are handled as nodes sitting
	 * on the border of a parent shape; sideOf and snapToLabelEdges measure them against the
	 * parent's area.
	 */
	protected boolean isSideNode(DiagramElement elem) {
		if (elem instanceof PortPresentation 
				|| elem instanceof PinPresentation 
				|| elem instanceof EntryPointPresentation 
				|| elem instanceof ExitPointPresentation
				|| elem instanceof ActivityParameterNodePresentation) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null when the hit test at the pointer finds no item.
	 */
	private DiagramElement elementAt(MouseEvent e) {
		List<DiagramItem> dhs = findItemsAt(e, 1, true);
		DiagramItem selected = getTopItem(dhs);
		if (selected == null) {
			return null;
		}
		return DiagramElements.getElement(selected);
	}
	
	/**
	 * Keeps the order of the given items and removes those whose element isSkipped rejects.
	 */
	protected List<DiagramItem> filterMovable(List<DiagramItem> items, boolean preKey) {
		List<DiagramItem> filtered = new ArrayList<DiagramItem>();
		for (DiagramItem item : items) {
			DiagramElement elem = DiagramElements.getElement(item);
			if (isSkipped(elem, preKey)) {
				continue;
			}
			filtered.add(item);
		}
		return filtered;
	}

	/**
	 * Messages, destruction marks, fixed elements, boundaries, partitions and pins are never moved
	 * as part of a group; when preKey is true, as for keyboard moves, ports, entry and exit points
	 * and parameter nodes are rejected too.
	 */
	protected boolean isSkipped(DiagramElement elem, boolean preKey) {
		if (elem instanceof SequenceDestructionPresentation
				|| elem instanceof SequenceMessagePresentation
				|| elem instanceof CommunicationMessagePresentation
				|| ElementUtils.isFixedElement(elem)
				|| elem instanceof MMBoundaryPresentation
				|| elem instanceof ActivityPartitionPresentation
				|| elem instanceof PinPresentation) {
			return true;
		}
		if (!preKey) {
			return false;
		}
		if (elem instanceof PortPresentation
				|| elem instanceof EntryPointPresentation
				|| elem instanceof ExitPointPresentation
				|| elem instanceof ActivityParameterNodePresentation) {
			return true;
		}
		return false;
	}
	
	/**
	 * True only when the given item's model role equals the first role and some item in the list
	 * has the second role and the very same owner object, compared by identity; any null argument
	 * or a model that is not a DiagramModelObject gives false.
	 */
	private boolean hasMatchingPair(DiagramItem diagramItem,
			List<DiagramItem> diagramItems, String diagramAction1,
			String diagramAction2) {

		if (diagramItem == null || diagramItems == null || diagramAction1 == null
				|| diagramAction2 == null) {
			return false;
		}

		Object model = diagramItem.getModel();

		DiagramModelObject dmo = null;
		if (model instanceof DiagramModelObject) {
			dmo = (DiagramModelObject) model;
		}

		if (dmo == null || !diagramAction1.equals(dmo.getRole())) {
			return false;
		}

		for (int i = 0; i < diagramItems.size(); i++) {
			DiagramItem another = diagramItems.get(i);
			DiagramModelObject anotherDmo = another.getModel() instanceof DiagramModelObject
					? (DiagramModelObject) another.getModel() : null;
			if (anotherDmo != null && diagramAction2.equals(anotherDmo.getRole())
					&& diagramItem.getOwner() == another.getOwner()) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Ends a move: a release without a drag, or with dragging disabled, only resets state;
	 * otherwise one command is run for the whole group, then highlights, state and canvas shapes
	 * are cleared.
	 */
	public void mouseReleased(MouseEvent e) {
		if (isIgnore()) {
			return;
		}
		pressed = false;
		if (!dragging || !isDragEnabled()) {
			resetState();
			return;
		}
		// Every moving element and each of its related elements is marked moving and unhighlighted
		// while the command runs; the loop near the end of this method resets the same elements.
		for (DiagramElement el : movingElements) {		
			HighlightUtil.setMoving(el, true);
			HighlightUtil.setHighlighted(el, false);
			relatedElements = ElementSets.getRelatedElements(el);
			for (DiagramElement related : relatedElements) {
				if (related != el) {
					HighlightUtil.setMoving(related, true);
					HighlightUtil.setHighlighted(related, false);
				}
			}
		}


		DiagramElement[] selected = new DiagramElement[movingElements.size()];
		movingElements.toArray(selected);
		// The end point goes through the same constraints as the drag, so the offset matches the
		// ghost; a press at (100,50) and a constrained end at (130,50) give an offset of (30,0).
		Point2D2 dragEnd = constrainPoint(e);
		Offset d = new Offset(dragEnd.x - pressPoint.x, dragEnd.y - pressPoint.y);
		// Partition constraints or a fragment covering lifelines outside the selection cancel the
		// horizontal part, and partition constraints alone cancel the vertical part.
		if(blocksHorizontalMove(movingElements) || coversUnselectedLifelines(movingElements)){
			d.x = 0f;
		}
		if(blocksVerticalMove(movingElements)){
			d.y = 0f;
		}
		Diagram diagram = getDiagram();
		// Dispatch is tried in order: state charts with a vertex, activity diagrams, mind maps,
		// selections with a classifier-like element, then everything else; an invalid drop only
		// refreshes the view and runs no command.
		if(diagram instanceof UMLStateChartDiagram && containsVertex(movingElements)) {
			if (!isValidDropTarget((UMLDiagram)diagram, movingElements, targetNamespace)) {
				editor.refreshView();
			} else {
				moveStates(e, movingElements, d);
			}
		} else if (diagram instanceof UMLActivityDiagram) {
			if (!isValidDropTarget((UMLDiagram)diagram, movingElements, targetNamespace)) {
				editor.refreshView();
			} else {
				moveActivityNodes(e, movingElements, d);
			}
		} else if(ElementUtil.isMindMapDiagram(diagram)) {
			 moveMindMapTopics(e,d);
		} else if(containsMovableClassifier(movingElements)) {
			// A model dropped outside a model, or a component dropped on a component instance,
			// shows an error and runs no command.
			if(isInvalidModelDrop(movingElements)) {
				ErrorReporter.showError("uml", "invalid_model.message");
				editor.refreshView();
			} else if (isInvalidComponentDrop(movingElements)) {
				ErrorReporter.showError("uml", "ComponentInvalid");
				editor.refreshView();
			} else {
				moveCompositePattern(e, movingElements, dragEnd, d);
			}
		} else {
			// With any vertical part, message-like presentations move through MoveMultiMessages
			// using the offset as adjusted by ElementUtils.adjustOffset; a purely horizontal move
			// sends all moving elements through a plain Move.
			if (d.y != 0f) {
				List<Presentation> tmes = collectMovableMessages();
				d = ElementUtils.adjustOffset(tmes, d);
				Presentation[] selpres = new Presentation[tmes.size()];
				tmes.toArray(selpres);
				MoveMultiMessagesCommand command = new MoveMultiMessagesCommand();
				command.setElements(selpres);
				command.setMoveVector(d);
				executeCommand(new CommandEvent(e.getSource(), e.getID(), "MoveMultiMessages",
						command, e.getModifiers()));
			} else {
				MoveCommand command = new MoveCommand();
				command.setElements(selected);
				command.setMoveVector(d);
				executeCommand(new CommandEvent(e.getSource(), e.getID(), "Move", command,
						e.getModifiers()));
			}
		}
		refreshView();
		
		// The follow-up moveElements call and consuming the event happen only when the final
		// offset is non-zero in some axis.
		if(d.x != 0 || d.y != 0){
			moveElements(selected, e);
			e.consume();
		}
		
		for (DiagramElement el : movingElements) {			
			HighlightUtil.reset(el);
			relatedElements = ElementSets.getRelatedElements(el);
			for (DiagramElement related : relatedElements) {
				if (related != el) {
					HighlightUtil.reset(related);
				}
			}
		}
		// resetState does not remove canvas shapes, so the ghost and highlights are cleared
		// separately here.
		resetState();
		canvas.clearShapes();
		editor.clear();
		editor.refreshSelection();
		editor.refreshView();
	}

	/**
	 * Topics are sorted by index so the command sees siblings in their current order.
	 */
	private void moveMindMapTopics(MouseEvent e, Offset d) {

		List<MMTopicShape> reOrderedTopics = sortedTopics();

		// A reorder or reparent command runs only when the pressed topic has a valid target topic
		// and is not being dropped back into its own slot.
		if (targetShape != null 
				&& pressedElement instanceof MMTopicShape
				&& !mindMapMover.isSameSlot((MMTopicShape) pressedElement)
				&& isValidTopicTarget(targetShape, reOrderedTopics)){
			
			  executeCommand(new CommandEvent(e.getSource(), e.getID(), "MoveMMtopic", mindMapMover.createMoveCommand(reOrderedTopics),
			   e.getModifiers()));
		} else if (targetShape != null 
				|| !(pressedElement instanceof MMTopicShape) 
				|| ((MMTopicShape)pressedElement).getParentTopic() == null) {
			MoveCommand command = new MoveCommand();
			command.setElements(toMovableArray(movingElements));
			command.setMoveVector(d);
			executeCommand(new CommandEvent(e.getSource(), e.getID(), "Move", command, e.getModifiers()));
		}
	}

	// True when a moved interaction fragment covers a lifeline that is not moved with it.
	private boolean coversUnselectedLifelines(List<DiagramElement> movingElements) {
		boolean isTargetLifeline = false;
		// Each element is checked through its model element when it is a presentation; elements
		// that are not interaction fragments never block the move.
		for (int i = 0; i < movingElements.size(); i++) {
			EObject eo = movingElements.get(i);
			if (eo instanceof Presentation) {
				eo = ((Presentation) movingElements.get(i)).getModelElement();
			}
			if (eo instanceof InteractionFragment) {
				List<? extends Element> coveredElement = ((InteractionFragment) eo)
						.getCovereds();
				// The fragment blocks only when some covered element's first presentation is not
				// moving with it.
				List<Presentation> presentation = toPresentations(coveredElement);
				if (!movingElements.containsAll(presentation)) {
					return true;
				}
			}
		}
		return isTargetLifeline;
	}

	/**
	 * Takes the first presentation of each covered element, so each one must have at least one
	 * presentation or get(0) throws.
	 */
	private List<Presentation> toPresentations(
			List<? extends Element> coveredElement) {
		List<Presentation> presentations = new ArrayList<Presentation>(0);
		Presentation presentation = null;
		for (Element c : coveredElement) {
			presentation = ElementUtils.getPresentations(c).get(0);
			presentations.add(presentation);
		}
		return presentations;
	}

	/**
	 * Recomputes the constrained end point from the event and hands it, the offset and the
	 * namespace found during the last drag step to MoveStateCommand.
	 */
	protected void moveStates(MouseEvent e,
			List<DiagramElement> selected, Offset d) {
		Point2D2 dragEnd = constrainPoint(e);
		
		MoveStateCommand command = new MoveStateCommand();
		command.setPresentations(selected);
		command.setNamespace(targetNamespace);
		command.setLocation(dragEnd);
		command.setMoveDelta(d);
		executeCommand(new CommandEvent(e.getSource(), e.getID(), "MoveState", command,
				e.getModifiers()));
	}

	/**
	 * Only JomtPresentation elements are passed on; any other moving element is left out of the
	 * command.
	 */
	protected void moveActivityNodes(MouseEvent e,
			List<DiagramElement> selected, Offset d) {
		List<JomtPresentation> jps = new ArrayList<JomtPresentation>();
		for(DiagramElement element : selected) {
			if(element instanceof JomtPresentation) {
				jps.add((JomtPresentation) element);
			}
		}
		Point2D2 dragEnd = constrainPoint(e);
		
		MoveActivityNodeCommand command = new MoveActivityNodeCommand();
		command.setPresentations(jps);
		command.setStartPoint(dragEnd);
		command.setOffset(d);
		executeCommand(new CommandEvent(e.getSource(), e.getID(), "MoveActivityNode", command,
				e.getModifiers()));
	}
	/**
	 * Rejects a drop when more than one initial state would move while a message setting allows
	 * only one, or when any vertex cannot be held by the target namespace; for example two
	 * top-level initial states with the setting on show an error and return false.
	 */
	boolean isValidDropTarget(UMLDiagram diagram, List<DiagramElement> selected, Namespace target) {
		boolean onlyOneInitial;
		// Vertices nested directly in a moved state are removed first so they are neither counted
		// as extra initial states nor checked against the target; they move with their state.
		List<DiagramElement> selected1 = excludeStateSubvertices(selected);
		if (diagram instanceof UMLActivityDiagram) {
			onlyOneInitial = Messages.instance.getBoolean("basic.there_is_only_one_initalstate_in_an_activitydiagram");
		} else {
			onlyOneInitial = Messages.instance.getBoolean("basic.there_is_only_one_initalstate_in_an_statemachinediagram");
		}
		
		if (countInitialStates(selected1) > 1 && onlyOneInitial) {
			ErrorReporter.showError("uml", "initial_exists.message");
			return false;
		} else {
			 // The first vertex that GridSnapHelper refuses ends the check with false and, unlike
			 // the initial-state case, shows no message.
			 for(int i = 0; i < selected1.size(); i++) {
				 	Presentation pre = (Presentation) selected1.get(i);
				 	if(pre instanceof StateVertexPresentation) {
				 		boolean validDropTarget = GridSnapHelper.canContainState((StateVertexPresentation)pre, target);

				 		if (!validDropTarget) {
				 			return false;
				 		}
				 	}
			 }
			 return true;
		}
	}

	/**
	 * Returns a copy of the list without the presentations of direct subvertices of any moving
	 * state; deeper levels are not visited. Every element must be a JomtPresentation, and every
	 * subvertex needs a presentation because get(0) is used.
	 */
	List<DiagramElement> excludeStateSubvertices(List<DiagramElement> selected) {
		List<DiagramElement> selected1 = new ArrayList<>();
		selected1.addAll(selected);
		for (JomtPresentation pre : (List<JomtPresentation>) (List) selected) {
			if (pre instanceof StatePresentation) {
				State state = State.class.cast(pre.getModelElement());
				EList<Vertex> subvertices = new BasicEList<Vertex>();
				for (Iterator iter = state.getRegions().iterator(); iter.hasNext();) {
					org.eclipse.uml2.uml.Region region = (org.eclipse.uml2.uml.Region) iter
							.next();
					subvertices.addAll(region.getSubvertices());
				}
				List<Presentation> subvertexPresentation = new ArrayList<>();

				for (int i = 0; i < subvertices.size(); i++) {
					Vertex vertex = subvertices.get(i);
					subvertexPresentation.add(ElementUtils.getPresentations(vertex).get(0));
				}
				for (int i = 0; i < subvertexPresentation.size(); i++) {
					if (selected1.contains(subvertexPresentation.get(i))) {
						selected1.remove(subvertexPresentation.get(i));
					}
				}
			}
		}
		return selected1;
	}
	
	/**
	 * Counts initial-state presentations in the given list only, not those already on the diagram.
	 */
	int countInitialStates(List selected) {
		int ret = 0;
		for (int i = 0; i < selected.size(); i++) {
			if (selected.get(i) instanceof InitialStatePresentation) {
				ret++;
			}
		}
		return ret;
	}

	/**
	 * Pressing a pin moves the pin labels on the same side of the same parent; pressing another
	 * border node moves nodes of exactly its runtime class on that side; any other press moves the
	 * filtered selection.
	 */
	protected List resolveMovingElements() {
		if (pressedElement instanceof PinPresentation) {
			return collectLabelsOfType(PinPresentation.class);
		}  else if (isSideNode(pressedElement)) {
			return collectLabelsOfType(pressedElement.getClass());
		} 
		return collectSelectedElements();
	}
	
	/**
	 * Border nodes, message ends, frames, messages and self relations are left out, and an element
	 * reached through several items is listed once, in first-seen order.
	 */
	private List<DiagramElement> collectSelectedElements() {
		List<DiagramElement> movelst = new ArrayList<DiagramElement>();
		for (int i = 0; i < selectedItems.size(); i++) {
			DiagramElement element = toElement(selectedItems.get(i));
			if (isSideNode(element) 
					|| element instanceof SequenceMessageEndPresentation 
					|| element instanceof FramePresentation
					|| element instanceof SequenceMessagePresentation
					|| element instanceof CommunicationMessagePresentation
					|| (element instanceof BinaryRelationPresentation 
							&& ((BinaryRelationPresentation)element).isSelfRelation())) {
				continue;
			}
			if(!movelst.contains(element)) {
				movelst.add(element);
			}
		}
		return movelst;
	}
	
	/**
	 * An element joins only if it is of the given class, is a label presentation and sits on the
	 * pressed side of the pressed element's parent.
	 */
	private <T extends DiagramElement> List<T> collectLabelsOfType(Class<T> clazz) {
		List<T> movelst = new ArrayList<T>();
		for (int i = 0; i < selectedItems.size(); i++) {
			DiagramElement element = toElement(selectedItems.get(i));
			if (clazz.isInstance(element) 
					&& element instanceof LabelPresentation
					&& isSameLabelOnSide((LabelPresentation) element)) {
				if(!movelst.contains(element)) {
					movelst.add(clazz.cast(element));
				}
			}
		}
		return movelst;
	}
	
	private DiagramElement toElement(DiagramItem item) {
		return DiagramElements.getElement(item);
	}
	
	/**
	 * With no pressed side nothing matches. The precise side test lets a label at a corner of the
	 * parent count as on the pressed side when that side is one of the two at the corner.
	 */
	private boolean isSameLabelOnSide(LabelPresentation label) {
		if(side == null) {
			return false;
		}
		if(!((RectPresentation)label.getParentPresentation()).equals(((LabelPresentation)pressedElement).getParentPresentation())) {
			return false;
		}
		String labelSide = sideOf(label, true);
		if(side.equals(labelSide)) {
			return true;
		}
		return false;
	}

	/**
	 * Collects presentations from selection items that carry a DiagramModelObject; message ends,
	 * communication messages, border nodes and self relations are skipped.
	 */
	private List<Presentation> collectMovableMessages() {
		List<Presentation> messages = new ArrayList<Presentation>();

		for (int i = 0; i < selectedItems.size(); i++) {
			DiagramItem item = selectedItems.get(i);
			Presentation pres = null;
			if (item.getModel() instanceof DiagramModelObject) {
				pres = ((DiagramModelObject) item.getModel()).getPresentation();
			} else {
				continue;
			}
			// Because && binds tighter than ||, the self-relation test applies only to binary
			// relations and the other conditions reject on their own.
			if (pres instanceof SequenceMessageEndPresentation
					|| pres instanceof CommunicationMessagePresentation
					|| isSideNode(pres)
					|| pres instanceof BinaryRelationPresentation
					&& ((BinaryRelationPresentation) pres).isSelfRelation()) {
				continue;
			}
			// A combined fragment adds its operand presentations before itself so they move by the
			// same offset; the contains checks keep every presentation once.
			if (pres instanceof CombinedFragmentPresentation) {
				CombinedFragmentPresentation com = (CombinedFragmentPresentation) pres;
				List<? extends Presentation> operands = com.getOperandPresentations();
				for (int ii = 0; ii < operands.size(); ii++) {
					if(!messages.contains(operands.get(ii))) {
						messages.add(operands.get(ii));
					}
				}
			}
			if (messages.contains(pres)) {
				continue;
			}
			messages.add(pres);
		}
		return messages;
	}

	/**
	 * Every element must be a Presentation; the first one whose model element is a UML Vertex
	 * gives true.
	 */
	private boolean containsVertex(List selected) {
		for (int i = 0; i < selected.size(); i++) {
			EObject element = ((Presentation) selected.get(i)).getModelElement();
			if (element instanceof Vertex) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Classifier, package, instance and part presentations, and also border nodes, route a release
	 * to the composite-pattern move.
	 */
	private boolean containsMovableClassifier(List selected) {
		for (Object object : selected) {
			if(object instanceof ClassifierPresentation
					|| object instanceof PackagePresentation
					|| object instanceof InstancePresentation
					|| object instanceof PartPresentation) {
				return true;
			}
			if(object instanceof Presentation) {
				Presentation pres = (Presentation) object;
				if(isSideNode(pres)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Works on a copy while reading the original list: descendants of every topic are removed,
	 * hidden topics are removed, and mind-map elements that are not graphical shapes are removed.
	 */
	private List<DiagramElement> excludeTopicChildren(List<DiagramElement> movingElements2) {
		List<DiagramElement> newList = new ArrayList<DiagramElement>(movingElements2);
		for (DiagramElement element : movingElements2) {
			if (element instanceof MMTopicShape) {
				newList.removeAll(((MMTopicShape) element).getDescendants());
				if(((MMTopicShape) element).isHidden()) {
					newList.remove(element);
				}
			} else if (element instanceof MMDiagramElement 
					&& !(element instanceof GraphicalShape)) {
				newList.remove(element);
			}
		}
		return newList;
	}
	
	private DiagramElement[] toMovableArray(List<DiagramElement> movingElements2) {
		List<DiagramElement> movingElementsExclude = excludeTopicChildren(movingElements2);
		return movingElementsExclude.toArray(new DiagramElement[movingElementsExclude.size()]);
	}
	
	private boolean containsModel(List selected) {
		for (Object object : selected) {
			if(object instanceof ModelPresentation) {
				return true;
			}
		}
		return false;
	}
	
	private boolean containsComponent(List selected) {
		for (Object object : selected) {
			if(object instanceof ComponentPresentation) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A model may only be dropped on empty diagram area, where targetShape is null, or inside
	 * another model presentation; any other target makes the drop invalid.
	 */
	private boolean isInvalidModelDrop(List selected) {
		if (containsModel(selected)) {
			if (targetShape == null) {
				return false;
			} else if (targetShape instanceof ModelPresentation) {
				return false;
			}
			return true;
		} 
		return false;
	}
	
	/**
	 * A component drop is invalid only when the target is a component instance; a null or any
	 * other target is allowed.
	 */
	private boolean isInvalidComponentDrop(List selected) {
		if (containsComponent(selected)) {
			if (targetShape == null) {
				return false;
			} else if (targetShape instanceof ComponentInstancePresentation) {
				return true;
			}
			return false;
		} 
		return false;
	}

	/**
	 * Each step moves the ghost by the distance since the previous step rather than since the
	 * press; for example with dragPoint (100,50) and a constrained pointer at (112,58) the ghost
	 * moves by (12,8), or by (0,8) when horizontal moves are blocked.
	 */
	public void mouseDragged(MouseEvent e) {
		if (isIgnore()) {
			return;
		}
		if (!MouseButtonUtil.isLeftButton(e)) {
			return;
		}
		// No ghost means no move was started by the press, so the drag is ignored.
		if (dragGhost == null) {
			return;
		}
		shiftDown=e.isShiftDown();
		dragHelper.suspend(editor);
		dragging = true;
		updateDragDirection(e);
		Point2D2 mouse = constrainPoint(e);
		updateDropTargets(movingElements, mouse);
		Offset delta = new Offset(mouse.x - dragPoint.x, mouse.y - dragPoint.y);
		if(blocksHorizontalMove(movingElements)){
			delta.x = 0f;
		}
		if(blocksVerticalMove(movingElements)){
			delta.y = 0f;
		} 
		if(coversUnselectedLifelines(movingElements)) {
			delta.x = 0f;
		}
		ghostOrigin.translate(delta);
		dragGhost.setLocation(ghostOrigin);
		afterDrag(e);
		dragHelper.resume(editor);
		// dragPoint takes the constrained pointer even when an axis of the step was cancelled, so
		// the cancelled part is not carried into the next step.
		dragPoint = mouse;
		e.consume();
	}

	/**
	 * Turns the event into a world point, then applies at most one of these in order: lifelines
	 * keep their y; border-node-only groups snap to the parent's edges; subclasses that disallow
	 * free moves clamp to the drop target; Shift locks to the axis with the larger movement. Each
	 * axis not locked then tries alignment guides, and only if none match, the grid.
	 */
	protected Point2D2 constrainPoint(MouseEvent e) {
		Point2D2 mouse = toWorldPoint(e);
		
		if(!snappingEnabled){
			return mouse;
		}
		
		boolean hConstrained = false;
		boolean vConstrained = false;
		
		if (containsLifeline()) {
			vConstrained = true;
		} else if (onlySideNodesSelected()) {
			mouse = snapToLabelEdges(mouse);
		} else if (!allowsFreeMove()) {
			mouse = clampToBounds(mouse);
		} else if (shiftDown) {
			// With Shift held, a press at (0,0) and pointer at (30,10) moves farther in x, so y is
			// locked back to the press y.
			if (Math.abs(mouse.x - pressPoint.x) > Math.abs(mouse.y - pressPoint.y)) {
				vConstrained = true;
			} else {
				hConstrained = true;
			}
		}
		
		snapper.reset();
		snapper.updateAxisFlags(mouse.x - pressPoint.x, mouse.y - pressPoint.y);

		boolean snapProbeHor = false;
		boolean snapProbeVer = false;
		if (GridSnapHelper.shouldSnapMouse(e) && !onlySideNodesSelected()) {
			snapProbeHor = true;
			snapProbeVer = true;
		}

		// A guide match adds the snapper's distance to the pointer and draws the guide lines;
		// otherwise, when the event asks for grid snapping, the grid offset for the selection
		// bounds is added.
		if (hConstrained) {
			mouse.x = pressPoint.x;
		} else if (snapper.checkXSnap(mouse.x - pressPoint.x)) {
			mouse.x += snapper.getSnapDistance();
			snapProbeVer = false;
			snapper.drawVerticalGuides();
		} else if (GridSnapHelper.shouldSnapMouse(e)) {
			mouse.x += GridSnapHelper.getSnapOffsetX(
					selectionBounds, mouse.x - pressPoint.x, diagramView.getGridSettings());
		}
		if (vConstrained) {
			mouse.y = pressPoint.y;
		} else if (snapper.checkYSnap(mouse.y - pressPoint.y)) {
			mouse.y += snapper.getSnapDistance();
			snapProbeHor = false;
			snapper.drawHorizontalGuides();
		} else if (GridSnapHelper.shouldSnapMouse(e)) {
			mouse.y += GridSnapHelper.getSnapOffsetY(
					selectionBounds, mouse.y - pressPoint.y, diagramView.getGridSettings());
		}

		return mouse;
	}

	/**
	 * Limits the step so the ghost stays at least 15 units inside the drop target found at the
	 * pointer; for a target starting at x 0 and a ghost at x 20, a step of -10 is cut to -5 so the
	 * ghost stops at 15. It reads dragPoint and dragGhost, so it is only valid during a move, and
	 * it needs findDropTarget to return a shape.
	 */
	private Point2D2 clampToBounds(Point2D2 mouse) {
		
		Area diagramBounds = findDropTarget(movingElements, mouse, getDiagram()).getRectangle();
		
		
		double pad = 15f;
		double dx = mouse.x - dragPoint.x;
		double dy = mouse.y - dragPoint.y;
		
		double minX = diagramBounds.getMinX() + pad;
		double maxX = diagramBounds.getMaxX() - pad;
		double minY = diagramBounds.getMinY() + pad;
		double maxY = diagramBounds.getMaxY() - pad;
		
		dx = Math.max(dx, minX - dragGhost.getX());
		dx = Math.min(dx, maxX - dragGhost.getWidth() - dragGhost.getX());
		dy = Math.max(dy, minY - dragGhost.getY());
		dy = Math.min(dy, maxY - dragGhost.getHeight() - dragGhost.getY());
		
		double x = dragPoint.x + dx;
		double y = dragPoint.y + dy;
		
		return new Point2D2(x,y);
	}

	/**
	 * Hook for subclasses; returning false makes constrainPoint clamp the pointer with
	 * clampToBounds.
	 */
	protected boolean allowsFreeMove() {
		return true;
	}

	/**
	 * True when every moving element is a port, or every one is a pin, or every one is an entry or
	 * exit point, or every one is a parameter node; an empty list also gives true.
	 */
	protected boolean onlySideNodesSelected() {
		if (allMovingAre(PortPresentation.class) ||
				allMovingAre(PinPresentation.class) ||
				allMovingAre(EntryPointPresentation.class, ExitPointPresentation.class) ||
				allMovingAre(ActivityParameterNodePresentation.class)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Each label's parent area is shifted by the press point's offset from the label centre, so
	 * comparing the pointer with it acts as if the label centre followed the pointer. The labels
	 * adjust the same point one after another, so later labels see earlier changes.
	 */
	private Point2D2 snapToLabelEdges(Point2D2 mouse) {
		for(int i=0; i<movingElements.size(); i++){
			LabelPresentation pin = (LabelPresentation)movingElements.get(i);
			Area pinGhost = pin.getRectangle();
			Area sGhost = ((RectPresentation)pin.getParentPresentation()).getArea();
			sGhost.x += pressPoint.x-pinGhost.getCenterX();
			sGhost.y += pressPoint.y-pinGhost.getCenterY();
			double dLeft = Math.abs(mouse.x - sGhost.getMinX());
			double dRight = Math.abs(mouse.x + pinGhost.getWidth() - sGhost.getMaxX());
			double dTop = Math.abs(mouse.y - sGhost.getMinY());
			double dBottom = Math.abs(mouse.y + pinGhost.getHeight() - sGhost.getMaxY());
			
			Point2D2 node = computeLabelAnchor(pin, mouse, sGhost, pinGhost);
			
			// Inside the parent both branches come to the same thing: a label on the top or bottom
			// side keeps its x and takes the anchor y, and one on the left or right takes the
			// anchor x.
			if (sGhost.contains(mouse)) {
				// inside the parent
				if (Math.min(dLeft, dRight) < Math.min(dTop, dBottom)) {
					// it is nearer to a vertical edge
					if (side.equals(TOP) || side.equals(BOTTOM)) { 
						mouse.setLocation(mouse.x, node.y);
					} else {
						mouse.setLocation(node.x, mouse.y);
					}
				} else {
					if (side.equals(RIGHT) || side.equals(LEFT) ) { 
						mouse.setLocation(node.x, mouse.y);
					} else {
						mouse.setLocation(mouse.x, node.y);
					}
				}
			} else {
				// Outside the parent, leaving past a vertical edge sends top or bottom labels to
				// the anchor corner and left or right labels to the anchor x; leaving past a
				// horizontal edge, or reaching below it, does the converse.
				if (mouse.x < sGhost.getMinX() || mouse.x > sGhost.getMaxX()) {
					if (side.equals(TOP) || side.equals(BOTTOM)) { 
						mouse.setLocation(node.x, node.y);
					} else {
						mouse.setLocation(node.x, mouse.y);
					}
				}
				if (mouse.y < sGhost.getMinY() || mouse.y > sGhost.getMaxY() || mouse.y + selectionBounds.height > sGhost.getMaxY()) {
					if (side.equals(RIGHT) || side.equals(LEFT)) { 
						mouse.setLocation(node.x, node.y);
					} else {
						mouse.setLocation(mouse.x, node.y);
					}
				}
			}	
		}
		return mouse;
	}
	
	/**
	 * Picks the parent edge nearest on each axis; pins are further moved 7.5 units inward along
	 * their side and 7.5 outward across it. For a top-side pin near a left edge at x 100, the
	 * anchor x is 107.5 and the anchor y is 7.5 above the top edge.
	 */
	protected Point2D2 computeLabelAnchor(LabelPresentation pin, Point2D2 mouse, Area sGhost, Area pinGhost) {
		double dLeft = Math.abs(mouse.x - sGhost.getMinX());
		double dRight = Math.abs(mouse.x + pinGhost.getWidth() - sGhost.getMaxX());
		double dTop = Math.abs(mouse.y - sGhost.getMinY());
		double dBottom = Math.abs(mouse.y + pinGhost.getHeight() - sGhost.getMaxY());
		double sideX = dLeft < dRight ? sGhost.getMinX() : sGhost.getMaxX();
		double sideY = dTop < dBottom ? sGhost.getMinY() : sGhost.getMaxY();
		if (pin instanceof PinPresentation) {
			
			double offset = 7.5f;
			if (side.equals(TOP) ||
					side.equals(BOTTOM)) {
				sideX = dLeft < dRight ? sGhost.getMinX() + offset : sGhost.getMaxX() - offset;
				sideY = dTop < dBottom ? sGhost.getMinY() - offset : sGhost.getMaxY() + offset;
			} else {
				sideX = dLeft < dRight ? sGhost.getMinX() - offset : sGhost.getMaxX() + offset;
				sideY = dTop < dBottom ? sGhost.getMinY() + offset : sGhost.getMaxY() - offset;
			}
		}
		return new Point2D2(sideX, sideY);
	}
	
	/**
	 * Returns the parent edge a border node lies on, within one unit, or null for other elements
	 * or when no edge matches. Pins count as on an edge when their far edge touches it, other
	 * nodes when their centre lies on it. Non-precise checks go top, bottom, left, right; precise
	 * ones first keep the pressed side at a corner and so need side to be non-null.
	 */
	protected String sideOf(DiagramElement pin, boolean precise) {
		if (!isSideNode(pin)) {
			return null;
		}
		Area ghost = ((RectPresentation)pin).getRectangle();
		Area frame = ((RectPresentation)((RectPresentation)pin).getParentPresentation()).getArea();
		double top = frame.getMinY(); 
		double bottom = frame.getMaxY(); 
		double left = frame.getMinX(); 
		double right = frame.getMaxX(); 
		double fcx = ghost.getCenterX();
		double fcy = ghost.getCenterY();

		if(pin instanceof PinPresentation) {

			if(precise){
				if(nearlyEqual(top,ghost.getMaxY())
						&& nearlyEqual(left,ghost.getMaxX())
						&& (side.equals(TOP) || side.equals(LEFT))){
					return side;
				}
				if(nearlyEqual(bottom,ghost.getMinY())
						&& nearlyEqual(left,ghost.getMaxX())
						&& (side.equals(BOTTOM) || side.equals(LEFT))){
					return side;
				}
				if(nearlyEqual(top,ghost.getMaxY())
						&& nearlyEqual(right,ghost.getMinX())
						&& (side.equals(TOP) || side.equals(RIGHT))){
					return side;
				}
				if(nearlyEqual(bottom,ghost.getMinY())
						&& nearlyEqual(right,ghost.getMinX())
						&& (side.equals(BOTTOM) || side.equals(RIGHT))){
					return side;
				}
			}


			if(nearlyEqual(top,ghost.getMaxY())){
				return TOP;
			}
			if(nearlyEqual(bottom,ghost.getMinY())){
				return BOTTOM;
			}
			if(nearlyEqual(left,ghost.getMaxX())){
				return LEFT;
			}
			if(nearlyEqual(right,ghost.getMinX())){
				return RIGHT;
			}
		} else {
			
			if(precise){
				if(nearlyEqual(top,fcy)
						&& nearlyEqual(left,fcx)
						&& (side.equals(TOP) || side.equals(LEFT))){
					return side;
				}
				if(nearlyEqual(bottom,fcy)
						&& nearlyEqual(left,fcx)
						&& (side.equals(BOTTOM) || side.equals(LEFT))){
					return side;
				}
				if(nearlyEqual(top,fcy)
						&& nearlyEqual(right,fcx)
						&& (side.equals(TOP) || side.equals(RIGHT))){
					return side;
				}
				if(nearlyEqual(bottom,fcy)
						&& nearlyEqual(right,fcx)
						&& (side.equals(BOTTOM) || side.equals(RIGHT))){
					return side;
				}
			}


			if(nearlyEqual(top,fcy)){
				return TOP;
			}
			if(nearlyEqual(bottom,fcy)){
				return BOTTOM;
			}
			if(nearlyEqual(left,fcx)){
				return LEFT;
			}
			if(nearlyEqual(right,fcx)){
				return RIGHT;
			}
		}


		return null;
	}

	/**
	 * Tolerance is one unit inclusive: 10 and 10.8 match, 10 and 11.5 do not.
	 */
	protected boolean nearlyEqual(double a, double b) {
		return Math.abs(a - b) <= 1f;
	}
	/**
	 * Only activity diagrams ever block; the answer comes from the partition finder and is used to
	 * cancel the x part of moves.
	 */
	private boolean blocksHorizontalMove(List selected) {
		if (!(diagramView.getDiagram() instanceof UMLActivityDiagram)) {
			return false;

		}
		return PartitionFinder.isConstrained(selected,
				(UMLActivityDiagram) diagramView.getDiagram(), false);

	}

	private boolean blocksVerticalMove(List selected) {
		if (!(diagramView.getDiagram() instanceof UMLActivityDiagram)) {
			return false;
		}
		return PartitionFinder.isConstrained(selected,
				(UMLActivityDiagram) diagramView.getDiagram(), true);
	}
	/**
	 * Works out which drag directions are allowed and passes them to selectAt. Messages without
	 * lifelines cannot move sideways, lifelines without messages cannot move vertically, and a
	 * selection with both keeps all four; partition limits then apply, and the current pointer
	 * motion rules out the opposite directions.
	 */
	private void updateDragDirection(MouseEvent e) {
		boolean up = true;
		boolean down = true;
		boolean left = true;
		boolean right = true;
		// Lifeline-role items, message ends, messages and self relations are left out of this
		// list, and an empty list skips all selection-based limits.
		List selected = new ArrayList();
		for (int i = 0; i < selectedItems.size(); i++) {
			Object model = selectedItems.get(i).getModel();
			DiagramModelObject dmo = null;
			Object element = model;
			if (model instanceof DiagramModelObject) {
				dmo = (DiagramModelObject) model;
				element = dmo.getPresentation();
			}
			if ((dmo != null && dmo.getRole() != null
					&& dmo.getRole().equals("lifeline"))
							|| element instanceof SequenceMessageEndPresentation
							|| element instanceof SequenceMessagePresentation
							|| element instanceof CommunicationMessagePresentation
							|| (element instanceof BinaryRelationPresentation && ((BinaryRelationPresentation)element)
									.isSelfRelation())) {
				continue;
			}
			selected.add(element);
		}
		if (!selected.isEmpty()) {
			if (!containsLifeline()
					|| !containsSequenceMessage()) {
				if (containsSequenceMessage()) {
					left = false;
					right = false;
				} else if (containsLifeline()) {
					up = false;
					down = false;
				}
			}
			if (blocksHorizontalMove(selected)) {
				left = false;
				right = false;
			}
			if (blocksVerticalMove(selected)) {
				up = false;
				down = false;
			}
			
		}
		// No horizontal change counts as leftward and no vertical change as upward, because the
		// else branches clear right and down.
		if (e.getX() > lastPoint.x) {
			left = false;
		} else {
			right = false;
		}
		if (e.getY() > lastPoint.y) {
			up = false;
		} else {
			down = false;
		}
		selectAt(e, left, right, up, down);
		// lastPoint is compared with raw device coordinates, so it is updated from the event and
		// not from the constrained point.
		lastPoint.x = e.getX();
		lastPoint.y = e.getY();
	}

	private boolean containsSequenceMessage() {
		for (int i = 0; i < selectedItems.size(); i++) {
			Object model = selectedItems.get(i).getModel();
			DiagramModelObject dmo = null;
			if (model instanceof DiagramModelObject) {
				dmo = (DiagramModelObject) model;
				if (dmo.getPresentation() instanceof SequenceMessagePresentation) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Hook for subclasses; when false, a release after a drag only resets state.
	 */
	protected boolean isDragEnabled() {
		return true;
	}

	/**
	 * Each of the three steps returns early for diagram kinds it does not handle; the namespace
	 * and partition steps both write targetRect, and the partition step runs second.
	 */
	private void updateDropTargets(List movingElements_, Point2D2 mouse) {
		updateNamespaceTarget(movingElements_, mouse);
		updatePartitionTarget(movingElements_, mouse);
		updateHighlight(movingElements_,mouse);
	}
	
	private Bounds2 topicHighlightOne;
	private LineShape topicHighlightTwo;
	/**
	 * Shows slot feedback and hides the ghost only when the target topic is valid and the drop
	 * would change the layout; otherwise the ghost returns and the highlights are cleared.
	 */
	private void updateTopicTarget(MMTopicShape topic, Point2D2 mouse) {
		targetShape = mindMapMover.findDropTarget(topic, mouse);
		if(isValidTopicTarget(targetShape, movingElements) 
				&& isTopicMoveBlocked((MMTopicShape)targetShape, movingElements, mouse)) {
			dragGhost.setVisible(false);
			mindMapMover.updateFeedback(topic,
				new Offset(mouse.x - pressPoint.x, mouse.y - pressPoint.y),
				targetRect, topicHighlightOne, topicHighlightTwo);
		} else {
			dragGhost.setVisible(true);
			clearDropHighlight();
		}
	}
	
	/**
	 * True when any moving topic has a different parent than the target, or when the moving topics
	 * and the target's children, on the pointer's side of a root topic, are not the same set;
	 * moving exactly all children of their own parent gives false.
	 */
	private boolean isTopicMoveBlocked(MMTopicShape targetTopic, List<DiagramElement> subtree, Point2D2 mouse) {
		
		for (MMTopicShape topic : Iterables.filter(subtree, MMTopicShape.class)) {
			if (topic.getParentTopic() != targetTopic) {
				return true;
			}
		}
		List<MMTopicShape> children = null;
		if (targetTopic.isRoot()) {
			if (mouse.x < targetTopic.getCenterX()) {
				children = targetTopic.getLeftChildren();
			} else {
				children = targetTopic.getRightChildren();
			}
		} else {
			children = targetTopic.getChildren();
		}
		return !children.containsAll(subtree) || !subtree.containsAll(children);
	}
	
	/**
	 * Only topics can be targets, and a moving topic or one of its direct children is rejected;
	 * deeper descendants are not checked here.
	 */
	private boolean isValidTopicTarget(Shape targ, List subtree) {
		if (targ instanceof MMTopicShape) {
			List<MMTopicShape> descendants = new ArrayList<>();
			for (MMTopicShape elem : Iterables.filter(subtree, MMTopicShape.class)) {
				descendants.add(elem);
				descendants.addAll(elem.getChildren());
			}
			return !descendants.contains(targ);
		}
		return false;
	}

	/**
	 * A same-target step returns early, so targetRect is rewritten only when the target changes; a
	 * null target hides the other highlights through clearDropHighlight.
	 */
	private void updateHighlight(List movingElements_, Point2D2 mouse) {
		if (pressedElement instanceof MMTopicShape) {
			updateTopicTarget((MMTopicShape) pressedElement, mouse);
			return;
		}
		// Highlighting is skipped when no classifier-like element moves, for a current-package
		// selection, or when only border nodes move.
		if (!containsMovableClassifier(movingElements_) 
				|| isCurrentPackageSelected(movingElements_) 
				|| onlySideNodesSelected()) {
			return;
		}
		
		RectPresentation newTarg = findDropTarget(movingElements_, mouse, getDiagram());
		if (targetShape != null && newTarg == targetShape) {
			return;

		}
		targetShape = newTarg;

		if (targetShape == null) {
			clearDropHighlight();
			return;
		}
		if (targetShape instanceof RectPresentation) {
			RectPresentation rp = (RectPresentation)targetShape;
			targetRect.setBounds(rp.getLocation().x,
					rp.getLocation().y, 
					rp.getWidth(), 
					rp.getHeight());
		} else {
			Bounds area = targetShape.getBounds();
			targetRect.setBounds(area.getX(), area.getY(),
					area.getWidth(), area.getHeight());
		}
	}

	private void clearDropHighlight() {

		// A negative width and height hide the alternate rectangle and the first topic highlight.
		altTargetRect.setBounds(0,0,-1, -1);
		mindMapMover.setupBuffers(targetRect, topicHighlightOne, topicHighlightTwo);
		topicHighlightOne.setWidth(-1);
		topicHighlightOne.setHeight(-1);
	}

	/**
	 * Sorts by ascending index; Collections.sort is stable, so topics with equal indexes keep
	 * their order in movingElements.
	 */
	private List<MMTopicShape> sortedTopics() {
		List<MMTopicShape> topics = Lists.newArrayList(Iterables.filter(movingElements, MMTopicShape.class));
		Collections.sort(topics, new Comparator<MMTopicShape>() {
			@Override
			public int compare(MMTopicShape o1, MMTopicShape o2) {
				if (o1.getIndex() < o2.getIndex()) {
					return -1;
				} else if (o1.getIndex() > o2.getIndex()) {
					return 1;
				}
				return 0;
			}
		});
		return topics;
	}

	/**
	 * Only for state charts; the target namespace is stored for any moving element, but the
	 * highlight is drawn only when a vertex moves.
	 */
	private void updateNamespaceTarget(List<Presentation> movingElements_,Point2D2 mouse) {
		if (!(diagramView.getDiagram() instanceof UMLStateChartDiagram)) {
			return;
		}
		UMLStateChartDiagram dia = (UMLStateChartDiagram) diagramView.getDiagram();
		StateMachine sm = dia.getStateMachine();
		Namespace target = NamespaceLocator
				.findNamespace(dia, movingElements_ ,new Point2D2(
						mouse.x, mouse.y));
		// When the group contains only entry and exit points, the target becomes the first region
		// of the state whose presentation is the parent of the first such point, skipping points
		// whose parent is missing, a frame, not a state or a state without regions.
		if(onlyFreeNodesSelected()){
			for(Object o: movingElements){	
				if(!(o instanceof EntryPointPresentation) && !(o instanceof ExitPointPresentation)) {
					continue;
				}
				Presentation frame = PseudoStatePresentation.class.cast(o).getParentPresentation();
				if(frame == null) {
					continue;
				}
				EObject frameEl = frame.getModelElement();
				if(frameEl == null || !(frameEl instanceof State) || (frame instanceof FramePresentation)) {
					continue;
				}
				EList regions = State.class.cast(frameEl).getRegions();
				if(regions.isEmpty()) {
					continue;
				}
				Region r = (Region) regions.get(0);
				target = r;
				break;
			}
		}
		targetNamespace = target;
		
		if (!containsVertex(movingElements_)) {
			return;
		}
		
		// Dropping on the state machine itself or on no namespace hides the highlight.
		if (target == null || target == sm) {
			targetRect.setBounds(0, 0, 0, 0);
			return;
		}
		
		targetRect.setArea(NamespaceBounds.getBounds(target));

	}
	
	/**
	 * Only for activity diagrams; returns early when every SwimlaneIndependable element is
	 * swimlane-independent, which includes a group with no such element. Two partition lookups
	 * fill targetRect and altTargetRect, and a missing one gets a zero size.
	 */
	private void updatePartitionTarget(List<Presentation> movingElements_,
			Point2D2 mouse) {
		if (!(diagramView.getDiagram() instanceof UMLActivityDiagram)) {
			return;
		}
		if(movingElements_.stream().filter(SwimlaneIndependable.class::isInstance)
			.allMatch(p -> ((SwimlaneIndependable) p).isSwimlaneIndependent())) {
			return;
		}
		
		UMLActivityDiagram dia = (UMLActivityDiagram) diagramView.getDiagram();
		ActivityPartitionPresentation targetPart = PartitionFinder
				.findPartition(dia,new Point2D2(mouse.x, mouse.y), false);
		ActivityPartitionPresentation altTargetPart = PartitionFinder
				.findPartition(dia,new Point2D2(mouse.x, mouse.y), true);
		if(targetPart != null){
			targetRect.setBounds(targetPart.getLocation().x, targetPart.getLocation().y, targetPart.getWidth(), targetPart.getHeight());
			if(altTargetPart != null){
				altTargetRect.setBounds(altTargetPart.getLocation().x, altTargetPart.getLocation().y, altTargetPart.getWidth(), altTargetPart.getHeight());
			} else {
				altTargetRect.setBounds(0, 0, 0, 0);
			}
		}else if(altTargetPart != null){
			altTargetRect.setBounds(altTargetPart.getLocation().x, altTargetPart.getLocation().y, altTargetPart.getWidth(), altTargetPart.getHeight());
			if(targetPart != null){
				targetRect.setBounds(targetPart.getLocation().x, targetPart.getLocation().y, targetPart.getWidth(), targetPart.getHeight());
			} else {
				targetRect.setBounds(0, 0, 0, 0);
			}
		} else if (targetPart == null && altTargetPart == null) {
			targetRect.setBounds(0, 0, 0, 0);
			altTargetRect.setBounds(0, 0, 0, 0);
		}
	}
	
	/**
	 * True when every RectPresentation other than a frame is an entry or exit point; other
	 * elements are ignored, so an empty group gives true.
	 */
	private boolean onlyFreeNodesSelected() {
		for(Object o: movingElements){	
			if(o instanceof RectPresentation && !(o instanceof FramePresentation)){
				if(o instanceof EntryPointPresentation || o instanceof ExitPointPresentation) {
					continue;
				}else {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Mind maps use BoundsResolver; other diagrams take the union of rectangles, polyline areas
	 * and line end points. A rectangle at (10,20) of size 30 by 40 and a line from (0,5) to (15,5)
	 * give an area at (0,5) of size 40 by 55. If no element adds a box, the start values remain
	 * and the width and height are negative infinity.
	 */
	protected Area computeBounds(List elements) {
		if (diagramView.getDiagram() instanceof MMDiagram) {
			return GeometryUtil.toArea(new BoundsResolver().resolve(elements));
		}
		double x=Double.MAX_VALUE, y=Double.MAX_VALUE;
		double xmost=Double.NEGATIVE_INFINITY, ymost=Double.NEGATIVE_INFINITY;
		for (int i=0; i < elements.size(); i++) {
			DiagramElement elem = (DiagramElement)elements.get(i);
			// By operator precedence a part presentation always counts, while another rectangle
			// counts only when its model element is not an association-owned property.
			if (elem instanceof RectPresentation
					&& !isAssociatedProperty(((RectPresentation) elem).getModelElement())
					|| elem instanceof PartPresentation) {
				RectPresentation presen = (RectPresentation) elem;
				double l, t, w, h;
				Point2D2 loc = presen.getLocation();
				l = loc.x;
				t = loc.y;
				w = presen.getWidth();
				h = presen.getHeight();
				x = Math.min(x, l);
				y = Math.min(y, t);
				xmost = Math.max(xmost, l+w);
				ymost = Math.max(ymost, t+h);
			} else if(elem instanceof PolyLinePresentation) {
				PolyLinePresentation pline = (PolyLinePresentation) elem;
				Area b = pline.getArea();
				double l, t;
				l = b.x;
				t = b.y;
				x = Math.min(x, l);
				y = Math.min(y, t);
				xmost = Math.max(xmost, b.getMaxX());
				ymost = Math.max(ymost, b.getMaxY());
			} else if(elem instanceof LinePresentation) {
				LinePresentation line = (LinePresentation) elem;
				Point2D2 start = line.getStartPoint();
				Point2D2 end = line.getEndPoint();
				double x1, y1, x2, y2;
				x1 = Math.min(start.x, end.x);
				y1 = Math.min(start.y, end.y);
				x2 = Math.max(start.x, end.x);
				y2 = Math.max(start.y, end.y);
				x = Math.min(x, x1);
				y = Math.min(y, y1);
				xmost = Math.max(xmost, x2);
				ymost = Math.max(ymost, y2);
			}
		}
		return new Area(x, y, xmost - x, ymost - y);
	}

	/**
	 * Compares the exact EClass, so only plain Property instances are checked, not subclasses.
	 */
	private boolean isAssociatedProperty(EObject theElement) {
		if (theElement != null && theElement.eClass() == UMLPackage.Literals.PROPERTY) {
			return ((Property)theElement).getAssociation() != null;
		} else {
			return false;
		}
	}


	/**
	 * Clears the per-move state so the next press starts fresh and hides the highlights and guide
	 * lines; canvas shapes stay until the caller clears them.
	 */
	protected void resetState() {		
		dragging = false;
		selectedItems = null;
		pressPoint = null;
		lastPoint = null;
		dragPoint = null;
		ghostOrigin = null;
		dragGhost = null;
		selectedItems = null;
		movingElements = null;
		targetNamespace = null;
		targetShape = null;
		
		altTargetRect.setBounds(0, 0, -1, -1);
		mindMapMover.setupBuffers(targetRect, topicHighlightOne, topicHighlightTwo);
		topicHighlightOne.setWidth(-1);
		topicHighlightOne.setHeight(-1);
		snapper.removeGuideLines();
	}

	

	/**
	 * Needs selectedItems to be non-null; true when any selected item's presentation is a
	 * lifeline.
	 */
	private boolean containsLifeline() {
		for (int i = 0; i < selectedItems.size(); i++) {
			Object model = selectedItems.get(i).getModel();
			DiagramModelObject dmo = null;
			if (model instanceof DiagramModelObject) {
				dmo = (DiagramModelObject) model; 
				if (dmo.getPresentation() instanceof LifelinePresentation) {
					return true;
				}
			}
		}
		return false;
	}
	
	

	/**
	 * True when every moving element matches at least one given class; an empty movingElements
	 * gives true.
	 */
	protected boolean allMovingAre(Class<? extends DiagramElement>... elementClasses) {
		for (int i = 0; i < movingElements.size(); i++) {
			DiagramElement elem = movingElements.get(i);
			boolean matches = false;
			for (Class<? extends DiagramElement> clazz : elementClasses) {
				if (clazz.isInstance(elem)) {
					matches = true;
					break;
				}
			}
			if (!matches) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Moves the selection with an arrow key by replaying a press at the selection's anchor point,
	 * a drag and a release at the moved point, with snapping off in between. Alt, or shortcut with
	 * Shift, leaves the key to other handlers, and fewer than two movable items or no non-border
	 * element does nothing.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		if (!KeyUtil.isArrowKey(e) || e.isAltDown()) {
			return;
		}
		if (MouseButtonUtil.isShortcutDown(e) && e.isShiftDown()) {
			return;
		}
		List<DiagramItem> diagramItems = filterMovable(
			editor.getSelection(1), true);
		if(diagramItems.size() < 2){
			return;
		}
		DiagramElement[] selected = selectableElements();
		selected = removeSideNodes(selected);
		if(selected.length == 0){
			return;
		}
		// Setting selectedItems first makes mousePressed skip its hit test against the pointer.
		selectedItems = diagramItems;
		
		snappingEnabled = false;
		Point2D2 locPressPoint = snapper.getAnchorPoint(selected);
		MouseEvent eventPressPoint = GridSnapHelper.createSnappedMouseEvent(e, viewport, locPressPoint);
		mousePressed(eventPressPoint);
		
		snapper.setCanvas(editor);
		Point2D2 locDraggPoint = snapper.moveByKey(e, selected);
		// The moved point is pushed further until it maps to a different device pixel than the
		// press, since a release at the press pixel would give a zero offset after conversion.
		if(!locDraggPoint.equals(locPressPoint)){
			while(viewport.toDeviceCoordX(locDraggPoint.getX()) == eventPressPoint.getX() 
				&& viewport.toDeviceCoordY(locDraggPoint.getY()) == eventPressPoint.getY()){
				locDraggPoint = snapper.moveByKeyFrom(e, selected, locDraggPoint);
			}
		}
			
		mouseDragged(GridSnapHelper.createSnappedMouseEvent(e, viewport, locDraggPoint));
		mouseReleased(GridSnapHelper.createSnappedMouseEvent(e, viewport, locDraggPoint));
		// Snapping is turned back on only here, so an exception in the replayed events leaves it
		// off.
		snappingEnabled = true;
		e.consume();
	}

	private DiagramElement[] removeSideNodes(DiagramElement[] movables) {
		List<DiagramElement> elements = new ArrayList<DiagramElement>();
		for(DiagramElement e: movables){
			if(!isSideNode(e)){
				elements.add(e);
			}
		}
		return elements.toArray(new DiagramElement[]{});
	}
	
	/**
	 * Keeps mind-map graphical shapes and rectangle or line presentations other than frames, in
	 * the order the view returns them.
	 */
	private DiagramElement[] selectableElements(){
		List<DiagramElement> temp = new ArrayList<DiagramElement>();
		DiagramElement[] diagramElements = diagramView.getSelectedElements();
		for (int i = 0; i < diagramElements.length; i++) {
			DiagramElement elem = diagramElements[i];
			if(elem instanceof MMGraphicalShape) {
				temp.add(elem);
			} else if((elem instanceof RectPresentation || elem instanceof LinePresentation) 
					&& !(elem instanceof FramePresentation)){
				temp.add(elem);
			}
		}
		return temp.toArray(new DiagramElement[temp.size()]);
	}
	
	/**
	 * Passes a copy of the pointer to the finder.
	 */
	protected RectPresentation findDropTarget(List selectedElements, Point2D2 mouse, Diagram diagram) {
		return PresentationFinder.findDropTarget(
				diagram, selectedElements, new Point2D2(mouse.x, mouse.y));
	}
	
	/**
	 * The target shape comes from the last drag step and the start point from the release.
	 */
	protected void moveCompositePattern(MouseEvent e,
			List<DiagramElement> selected, Point2D2 dragEnd, Offset d) {
		
		MoveCompositePatternCommand command = new MoveCompositePatternCommand();
		command.setElements(selected);
		command.setTargetShape(targetShape);		
		command.setStartPoint(dragEnd);
		command.setOffset(d);
		executeCommand(new CommandEvent(e.getSource(), e.getID(), "MoveCompositePatternCommand",
				command, e.getModifiers()));
	}
	
	/**
	 * Hook called after each ghost move during a drag; empty here.
	 */
	protected void afterDrag(MouseEvent e) {
	}
	
	/**
	 * Turning the element view off and on again refreshes it; nothing happens when there is no
	 * element view.
	 */
	protected void refreshView() {
		DiagramElementView view = diagramView.getElementView();
		if (view != null) {
			view.setEnabled(false);
			view.setEnabled(true);
		}
	}
	
	/**
	 * Mouse handlers return at once while the diagram is locked.
	 */
	protected boolean isIgnore() {
		return diagramView.isLocked();
	}

}

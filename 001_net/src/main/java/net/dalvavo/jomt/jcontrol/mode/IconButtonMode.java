package net.dalvavo.jomt.jcontrol.mode;

import common.AreaTarget;
import app.ui.property.AppContext;
import app.menu.handlers.ArrowShape;
import app.menu.handlers.Bounds2;
import app.menu.handlers.CanvasElement;
import common.CollapsibleTarget;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.DiagramItem;
import common.ExpandableTarget;
import common.HitTarget;
import common.IconButton;
import app.menu.handlers.ItemProvider;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.TooltipProvider;
import app.menu.handlers.TopicTarget;

import com.google.common.collect.Iterables;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.ButtonAction;
import net.dalvavo.golf.geom2D.Line2D2;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.UMLCommunicationDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.impl.MessageEndPresentationImpl;
import net.dalvavo.jomt.jutil.ClickState;
import net.dalvavo.jomt.jutil.DiagramClickHelper;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IconButton active mode.
 * 
 */
public class IconButtonMode extends DiagramMode {
	
	/**
	 * The Constant log.
	 */
	private static final Logger log = LoggerFactory.getLogger(IconButtonMode.class);
	
	/** 0 px. */
	private final static double NO_MARGIN = 0;
	/** 5 px. */
	private final static double NEAR_MARGIN = 5;
	/** 25 px. */
	private final static double RECT_MARGIN = 25;
	/** 15 px. */
	private final static double LINE_MARGIN = 15;

	// current IconButton
	private IconButton currentButton;
	// pressed DiagramElement
	private DiagramItem pressedElement;
	// pressed flag
	private boolean pressed;
	// hovered DiagramElement on the last mouseMove
	private DiagramItem hoveredElement = null;
    private boolean ignoreNextClick = false;
    private long lastActionTime = 0;

	/**
	 * {@inheritDoc}
	 */
	public void mousePressed(MouseEvent event) {
        if (net.dalvavo.golf.control.CommandManager.busy) return;

		double dx;
		double dy;
		List list;

		dx = viewport.toWorldCoordX(event.getX());
		dy = viewport.toWorldCoordY(event.getY());

		Rectangle rect1 = new Rectangle((int) dx, (int) dy, 1, 1);
		// A press on an arrow whose model is a DiagramModelObject outside a mind map returns
		// before any button lookup, so such an arrow wins over icon buttons beneath it.
		list = diagramPane.findAt(rect1, 1, true);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				Object obj = list.get(i);
				if (obj instanceof ArrowShape) {
					ArrowShape o = (ArrowShape) obj;
					if (o.getModel() instanceof DiagramModelObject
							&& !(((DiagramModelObject) o.getModel()).getOwnerDiagram().getParentDiagram() instanceof MMDiagram)) {
						return;
					}
				}
			}
		}
		
		if (getDiagram() instanceof UMLSequenceDiagram) {

			dx = viewport.toWorldCoordX(event.getX());
			dy = viewport.toWorldCoordY(event.getY());

			// On sequence diagrams, a 14x14 square centred on the cursor collects Bounds2 items. A
			// press within a 10x10 box around any of their points returns, so point handles win
			// over icon buttons.
			Rectangle rect2 = new Rectangle((int) dx - 7, (int) dy - 7, 14, 14);
			list = diagramPane.findAt(rect2, 4, true);
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					Object o = list.get(i);
					if (o instanceof Bounds2) {
						Bounds2 bounds = (Bounds2) o;
						if (!bounds.hasPoints()) {
							continue;
						}
						net.dalvavo.golf.geom2D.Point2D2[] points = bounds.getPoints();
						for (int j = 0; j < points.length; j++) {
							Area pointBox = new Area(points[j].getX() - 5,
									points[j].getY() - 5, 10, 10);
							if (pointBox.contains(dx, dy)) {
								return;
							}
						}
					}
				}
			}
		}
		
		// Only the first press of a click sequence looks for a button.
		if (event.getClickCount() == 1) {
			pressButton(event);
            return;
		}
		
		if (event.getModifiers() != InputEvent.BUTTON1_MASK) {
            return;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void mouseReleased(MouseEvent event) {
        // ignoreNextClick expires 1000 ms after the action that set it, and with lastActionTime 0
        // this test is always true. The check runs before handleButtonEvent, so an action
        // dispatched on this release keeps its flag for the following mouseClicked.
        if (System.currentTimeMillis() - lastActionTime > 1000) {
            ignoreNextClick = false;
            lastActionTime = 0;
        }
        if (MouseButtonUtil.isLeftButton(event)) {
            handleButtonEvent(event, false);
        }
    }

	/**
	 * {@inheritDoc}
	 */
	public void mouseDragged(MouseEvent event) {
		if (MouseButtonUtil.isLeftButton(event)) {
			handleButtonEvent(event, true);
		}
	}

    public void mouseClicked(MouseEvent event) {
        // Only an even click count (2, 4, ...) is consumed, and only once per dispatched action.
        if (event.getClickCount() >= 2 && event.getClickCount() % 2 == 0 && ignoreNextClick) {
            event.consume();
            ignoreNextClick = false;
            lastActionTime = 0;
        }
    }
	
	/**
	 * Press button.
	 * @param event mouse event
	 */
	private void pressButton(MouseEvent event) {

		DiagramItem element;
		List<IconButton> buttons;
		List<Object> unselected;

		unselected = (List) findItemsAt(event, 2048, false);
		buttons = findNearestButtons(event, unselected);

		// findNearestButtons never returns null, and an empty list means no button contains the
		// point.
		if (buttons == null) {
			return;
		}
		if (buttons.size() < 1) {
			return;
		}

		// Several buttons can tie at the smallest distance, and pickTopmost chooses among them.
		element = pickTopmost(buttons);
		if (element instanceof IconButton) {
			currentButton = (IconButton) element;
			pressedElement = currentButton.getOwner();

			if (element instanceof CanvasElement) {
				ClickState.clear();
				ClickState.select((CanvasElement) currentButton);
				ClickState.begin(event);
			}
			pressed = true;
			event.consume();
		}
	}

	/**
	 * Find nearest buttons.
	 * @param event  event
	 * @param list unselected
	 * @return the list< icon button>
	 */
	private List<IconButton> findNearestButtons(MouseEvent event, List<Object> list) {

		List<IconButton> buttons;
		double distance = -1;
		double dx;
		double dy;

		buttons = new ArrayList<IconButton>();
		dx = viewport.toWorldCoordX(event.getX());
		dy = viewport.toWorldCoordY(event.getY());

		// Only buttons that contain the point count. All buttons at the smallest distance are
		// kept, ties use exact double equality, and duplicates are skipped.
		for (Object o : list) {
			if (o instanceof IconButton) {
				IconButton button = (IconButton) o;
				if (button.contains(dx, dy) && !buttons.contains(button)) {
					double d = button.distanceTo(dx, dy);
					if (buttons.isEmpty()) {
						buttons.add(button);
						distance = d;
					} else if (distance == d) {
						buttons.add(button);
					} else if (distance > d) {
						buttons.clear();
						buttons.add(button);
						distance = d;
					}
				}
			}
		}
		return buttons;
	}

	/**
	 * Handle mouse event.
	 * @param event event
	 * @param dragged mouse dragged flag
	 */
	private void handleButtonEvent(MouseEvent event, boolean dragged) {
		double dx = viewport.toWorldCoordX(event.getX());
		double dy = viewport.toWorldCoordY(event.getY());
		
		if (currentButton != null && pressed) {
			
			// A release below the click threshold fires nothing and keeps pressed set, so a later
			// release with a higher count can still fire. The event is still consumed when it is
			// over the button.
			if (!dragged && event.getClickCount() < currentButton.getClickThreshold()) {
				// not enough clicks yet
			} else if (!currentButton.contains(dx, dy)) {
				return;
			} else {
				if (currentButton.isDirectAction()) {
					performButtonAction(event, dragged);
				} else {
					// Dragging a non-direct button hands the press to DiagramClickHelper and ends
					// it without consuming the event.
					if (dragged) {
						DiagramClickHelper.pressMouse(event);
						pressed = false;
						return;
					}
					adaptPropertySource(activatePressedElement());
					fireButtonAction(event);
				}
				// This is also reached when performButtonAction did nothing, in action mode 1
				// while dragging or in any other mode. Such an event ends the press without an
				// action.
				pressed = false;
				event.consume();				
			}
			if (currentButton.contains(dx, dy)) {
				event.consume();
			}
		}
	}

	/**
	 * Resolves the ButtonAction to dispatch for the given event.
	 * A CanvasElement picks the action at the mouse point; all other IconButtons
	 * use getAction(). Sets the ClickState dragging flag when another action
	 * was picked.
	 */
	private ButtonAction resolveAction(MouseEvent event) {
		ButtonAction action = null;
		if (event == null || !(currentButton instanceof CanvasElement)) {
			action = currentButton.getAction();
		} else {
			double dx = viewport.toWorldCoordX(event.getX());
			double dy = viewport.toWorldCoordY(event.getY());
			action = ((CanvasElement) currentButton).pickAction(new net.dalvavo.golf.geom2D.Point2D2(dx, dy));
			// Any point-picked action that differs from the default marks ClickState as dragging.
			if (action != currentButton.getAction()) {
				ClickState.setDragging(true);
			}
		}
		return action;
	}

	/**
	 * Returns the element if it is a TooltipProvider or an ItemProvider, otherwise null.
	 */
	private DiagramItem toPressable(DiagramItem element) {
		if (element instanceof TooltipProvider) {
			return element;
		}
		if (element instanceof ItemProvider) {
			return element;
		}
		return null;
	}

	/**
	 * Perform valid Action when mouse released.
	 * @param mouseEvent
	 */
	private void fireButtonAction(MouseEvent mouseEvent) {
		// With a null event, resolveAction always returns getAction() and never sets the dragging
		// flag.
		ButtonAction action = resolveAction(null);
		dispatchAction(action, mouseEvent.getID());
	}

	/**
	 * Dispatches the given action and marks the next even-count click to be consumed.
	 */
	private void dispatchAction(ButtonAction action, int eventId) {
		action.actionPerformed(new ActionEvent(this, eventId, action.getCommandString()));
		// The flag is set after actionPerformed, so an action that throws leaves it unchanged.
		ignoreNextClick = true;
		lastActionTime = System.currentTimeMillis();
	}

	/**
	 * Execute the appropriate action for the current button's action mode
	 * with respect to drag suppression.
	 */
	private void performButtonAction(MouseEvent event, boolean dragged) {
		int mode = currentButton.getActionMode();
		ButtonAction action = resolveAction(event);
		// Mode 0 dispatches on every drag and release inside the button, and passes the click to
		// the pressed element only when the default action was picked. Mode 1 acts only on release
		// and forwards the click to the current editing mode. Any other mode does nothing.
		if (0 == mode) {
			dispatchAction(action, event.getID());
			if (action == currentButton.getAction()) {
				applyPressedEvent(event);
			}
		} else if (!dragged && 1 == mode) {
			activatePressedElement();
			dispatchAction(action, event.getID());
			forwardClick(event);
		}
	}

	/**
	 * Clears the selection and activates the pressed element.
	 */
	private DiagramItem activatePressedElement() {
		// Selection is cleared only for a TooltipProvider or ItemProvider. For any other element,
		// null is returned and the selection stays.
		DiagramItem pressable = toPressable(pressedElement);
		if (pressable != null) {
			diagramPane.clearSelection();
			markActive(pressable);
			pressable.setDirty(true);
		}
		return pressable;
	}

	/**
	 * Marks the typed host active.
	 */
	private void markActive(DiagramItem pressable) {
		// TooltipProvider takes precedence when an element implements both interfaces.
		if (pressable instanceof TooltipProvider) {
			((TooltipProvider) pressable).setActive(true);
		} else if (pressable instanceof ItemProvider) {
			((ItemProvider) pressable).setActive(true);
		}
	}

	
	/**
	 * Adapt the model and its container to IItemPropertySource.
	 * @param diagramElement DiagramElement which has the target Model.
	 */
	private void adaptPropertySource(DiagramItem diagramElement) {
		EObject eModel = null;
		if (diagramElement == null) {
			return;
		}
		Object o = diagramElement.getModel();
		if (o instanceof DiagramModelObject)  {
			DiagramModelObject me = (DiagramModelObject) o;
			eModel = me.getEObject();
		}
		// Only the model and its direct container are adapted, and only when the project's
		// adapterFactory is a PropertyAdapter.
		if (eModel != null && ProjectHolder.current.getProject().adapterFactory instanceof net.dalvavo.golf.model.PropertyAdapter factory) {
			factory.adapt(eModel, IItemPropertySource.class);
			EObject parent = eModel.eContainer();
			if (parent != null) {
				factory.adapt(parent, IItemPropertySource.class);
			}
		}
	}
	
	/**
	 * Forward the click to the mouse listener of the current mode.
	 * @param event mouse event
	 */
	private void forwardClick(MouseEvent event) {
		AppContext.EDITING.getCurrentMode().getMouseListener().mouseClicked(event);
	}
	
	/**
	 * Dispatch a click for the pressed DiagramElement.
	 * @param event mouse event
	 */
	private void applyPressedEvent(MouseEvent event) {
		DiagramClickHelper.dispatchClick(event, pressedElement);
	}


	/**
	 * Mouse move handler to select/unselect hovered DiagramElement.
	 * @param event MouseEvent
	 */
	public void mouseMoved(MouseEvent event) {
		
		log.trace("mouseMoved({}) - start", event);
		
		boolean refresh;


		// When suggest is unavailable, the last hovered element is dropped. The pane is redrawn
		// only if that element still has a pending update.
		if (!isSuggestAvailable2(event)) {
			if (hoveredElement != null) {
				if (hasPendingUpdate(hoveredElement)) {
					diagramPane.clear();
					diagramPane.rebuildOverlay();
					diagramPane.repaint();
				}
				hoveredElement = null;
			}
		} else if (isHiddenIconButtonAllowed()) {
			// Hover tracking is skipped entirely while the cursor is over an icon button, so
			// hoveredElement and the overlay stay as they were.
			if (!findItemsAt(event, 2048, false).isEmpty()) {
				// cursor is over an icon button
				return;
			}

			double dx = viewport.toWorldCoordX(event.getX());
			double dy = viewport.toWorldCoordY(event.getY());
			double dx0 = viewport.toWorldCoordX(event.getX() + 5);
			double dy0 = viewport.toWorldCoordY(event.getY() + 5);
			double dx1 = viewport.toWorldCoordX(event.getX() - 5);
			double dy1 = viewport.toWorldCoordY(event.getY() - 5);

			List list = DiagramClickHelper.selectableTargets(diagramPane.getElements());
			Map<DiagramItem, DiagramElement> found = new HashMap<DiagramItem, DiagramElement>();
			Map<DiagramItem, DiagramElement> miss = new HashMap<DiagramItem, DiagramElement>();
			// collectHits fills its first map argument with elements that own an IconButton and
			// pass the wide isMissAt margins, and its second with elements hit by the narrower
			// shape tests. Here, therefore, miss receives the IconButton owners and found receives
			// the shape hits. One element can land in both.
			refresh = collectHits(miss, found, list, dx, dy);
			
			// expand search when no dynamic element
			if (hasNoDynamicElements(found)) {
				// probe the four diagonal neighbours
				refresh |= collectHits(miss, found, list, dx1, dy1);
				refresh |= collectHits(miss, found, list, dx0, dy1);
				refresh |= collectHits(miss, found, list, dx1, dy0);
				refresh |= collectHits(miss, found, list, dx0, dy0);
			}
			pruneCandidates(event, found);

			// get the front view element in pressed position
			DiagramItem front, over;
			
			// front is the shallowest valid shape hit and over is the shallowest valid IconButton
			// owner. Either is null when its map has no valid entry.
			front = getFrontViewElement2(found);
			over = getFrontViewElement2(miss);
			if (front != null) {
				// If over is null, miss.get(null) yields null and shouldKeep returns false at
				// once.
				if (shouldKeep(over, front, miss.get(over), found.get(front))) {
					// Removing over first means refresh reflects only the pending updates of the
					// other owners.
					miss.remove(over);
					refresh |= anyPendingUpdate(miss);

				} else {
					net.dalvavo.golf.geom2D.Point2D2 handle1 = getHandlePoint(over);
					// The result is discarded here; in this branch only the handle comparison
					// below changes refresh.
					anyPendingUpdate(miss);
					prepareView(front);
					// This is read after prepareView, so it reflects front after refresh(). A
					// redraw is needed when the hovered element changed or its button moved;
					// Objects.equals treats two null handles as equal.
					net.dalvavo.golf.geom2D.Point2D2 handle2 = getHandlePoint(front);
					refresh |= (over != front || !Objects.equals(handle1, handle2));
					hoveredElement = front;
				}
			} else {
				miss.remove(over);
				refresh |= anyPendingUpdate(miss);
			}
			if (refresh) {
				diagramPane.clear();
				diagramPane.rebuildOverlay();
				diagramPane.repaint();
			}
		}
		log.trace("mouseMoved({}) - end", event);
	}

	/**
	 * Icon button display position on canvas.
	 * @return null, if none
	 */
	private net.dalvavo.golf.geom2D.Point2D2 getHandlePoint(DiagramItem element) {

		if (element == null) {
			return null;
		}

		// Only the first IconButton child counts, and its handle stands for the element's button
		// position.
		IconButton button = Iterables.getFirst(Iterables.filter(element.getChildren(), IconButton.class), null);
		if (button != null) {
			return button.getHandle();
		}
		
		return null;
	}

	/**
	 * Refresh a view to show icon buttons.
	 * @param element view element
	 */
	private void prepareView(DiagramItem element) {
		if (element instanceof TooltipProvider) {
			((TooltipProvider) element).refresh();
		} else if (element instanceof TopicTarget) {
			TopicTarget target = (TopicTarget) element;
			target.refresh();
			target.setViewport(viewport);
			target.setDiagramPane(diagramPane);
		}
	}

	/**
	 * Check if the view element needs to be refreshed.
	 * @return view element needs to be refreshed
	 */
	private boolean hasPendingUpdate(DiagramItem element) {
		if (element instanceof TooltipProvider) {
			return ((TooltipProvider) element).isPending();
		}
		if (element instanceof TopicTarget) {
			return ((TopicTarget) element).isPending();
		}
		return false;
	}

	/**
	 * Check if the map contains a dynamic element.
	 * @param miss view element map
	 * @return true, if no element is a dynamic element.
	 */
	private boolean hasNoDynamicElements(Map<DiagramItem, DiagramElement> miss) {
		if (miss.isEmpty()) {
			return true;
		}
		for (Map.Entry<DiagramItem, DiagramElement> map : miss.entrySet()) {
			if (map.getKey() instanceof TopicTarget) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Indicate if suggest is available.
	 * @param event mouse event
	 * @return suggest is available
	 */
	private boolean isSuggestAvailable2(MouseEvent event) {
		
		log.trace("isSuggestAvailable({}) - start", event);
		
		// Shift inverts suggest mode: suggest is available with shift down and suggest mode off,
		// or with shift up and suggest mode on.
		if (event.isShiftDown() && diagramView.isSuggestMode()) {
			// shift is down while in suggest mode
			log.trace("isSuggestAvailable() - end - return value={}", Boolean.valueOf(false));
			return false;
		}
		if (!event.isShiftDown() && !diagramView.isSuggestMode()) {
			// shift is up while not in suggest mode
			log.trace("isSuggestAvailable() - end - return value={}", Boolean.valueOf(false));
			return false;
		}
		log.trace("isSuggestAvailable() - end - return value={}", Boolean.valueOf(true));
		return true;
	}

	/**
	 * Indicate if hidden IconButton is allowed to be shown.
	 * @return IconButton is allowed to show
	 */
	private boolean isHiddenIconButtonAllowed() {
		log.trace("isAllowShowHidenIconButton() - start");
		
		// Hidden icon buttons are never shown while another mode is active, a click is busy, or
		// the mode is locked.
		if (diagramView.getActiveMode() != null) {
			log.trace("isAllowShowHidenIconButton() - end - return value={}", Boolean.valueOf(false));
			return false;
		}
		if (ClickState.isBusy()) {
			log.trace("isAllowShowHidenIconButton() - end - return value={}", Boolean.valueOf(false));
			return false;
		}
		if (DiagramClickHelper.hasActiveModes(diagramView)) {
			log.trace("isAllowShowHidenIconButton() - end - return value={}", Boolean.valueOf(false));
			return false;
		}
		if (DiagramClickHelper.getModeLocked()) {
			log.trace("isAllowShowHidenIconButton() - end - return value={}", Boolean.valueOf(false));
			return false;
		}
		
		log.trace("isAllowShowHidenIconButton() - end - return value={}", Boolean.valueOf(true));
		return true;
	}

	/**
	 * Check whether to keep the over view element or
	 * change to front view element.
	 * @param over old view element
	 * @param front new view element
	 * @param overModel model of the old view element
	 * @param frontModel model of the new view element
	 * @return over view element is kept
	 */
	private boolean shouldKeep(DiagramItem over, DiagramItem front, DiagramElement overModel, DiagramElement frontModel) {
		// The relation checks take precedence over depth. A front relation linking over keeps
		// over, and an over relation linking front switches to front. Otherwise over stays only if
		// strictly shallower, so equal depth switches.
		if (log.isTraceEnabled()) {
			log.trace("isKeep({}, {}, {}, {}) - start", new Object[]{over, front, overModel, frontModel});
		}
		
		if (over == null) {
			// ignore empty
			log.trace("isKeep() - end - return value={}", Boolean.valueOf(false));
			return false;
		}
		if (frontModel instanceof MMTopicShape) {
			// ignore mindmap topic
			log.trace("isKeep() - end - return value={}", Boolean.valueOf(false));
			return false;
		}
		if (frontModel instanceof BinaryRelationPresentation) {
			BinaryRelationPresentation link = (BinaryRelationPresentation) frontModel;
			if (link.getRelatedPresentations().contains(overModel)) {
				// keep over view element
				log.trace("isKeep() - end - return value={}", Boolean.valueOf(true));
				return true;
			}
		}
		if (overModel instanceof BinaryRelationPresentation) {
			BinaryRelationPresentation link = (BinaryRelationPresentation) overModel;
			if (link.getRelatedPresentations().contains(frontModel)) {
				// change to front view element
				log.trace("isKeep() - end - return value={}", Boolean.valueOf(false));
				return false;
			}
		}
		// keep if over view element has a smaller depth than front view element
		boolean result = over.getDepth() < front.getDepth();
		log.trace("isKeep() - end - return value={}", result);
		return result;
	}

	/**
	 * Indicate any view element requiring refresh.
	 * @param map view element map
	 * @return requires refresh
	 */
	private boolean anyPendingUpdate(Map<DiagramItem, DiagramElement> map) {
		// iterate over all elements and update the boolean with true if one inside returns true
		boolean refresh = false;
		for (DiagramItem element : map.keySet()) {
			refresh |= hasPendingUpdate(element);
		}
		return refresh;
	}

	/**
	 * Get the front view element.
	 * @param map (view element , model) map
	 * @return front view element
	 */
	private DiagramItem getFrontViewElement2(Map<DiagramItem, DiagramElement> map) {
		log.trace("getFrontViewElement({}) - start", map);
		
		DiagramItem front = null;
		// get the valid view elements from the list of elements
		List<DiagramItem> validViewElements = getAllValidViewElement2(map);
		if (!validViewElements.isEmpty()) {
			// return the front-most element
			front = getShallowest(validViewElements);
		}
		log.trace("getFrontViewElement() - end - return value={}", front);
		return front;
	}

	/**
	 * Get a list of valid view elements.
	 * @param map view element map
	 * @return list of valid view elements
	 */
	private List<DiagramItem> getAllValidViewElement2(Map<DiagramItem, DiagramElement> map) {
		log.trace("getAllValidViewElement({}) - start", map);
		
		// get diagram elements for binary link.
		List<DiagramItem> diagramElements = new ArrayList<DiagramItem>();
		// get models for those elements.
		List<DiagramElement> elements = new ArrayList<DiagramElement>();
		for (DiagramItem element : map.keySet()) {
			DiagramElement model = map.get(element);
			if (!diagramElements.contains(element)) {
				diagramElements.add(element);
				if (!elements.contains(model)) {
					elements.add(model);
				}
			}
		}
		// remove link elements from list if a related element is already in list
		List<DiagramItem> removeElements = new ArrayList<DiagramItem>();
		for (DiagramItem element : diagramElements) {
			DiagramElement model = map.get(element);
			// A relation is dropped when any of its related presentations was also hit, so the
			// connected element wins over the link.
			if (model instanceof BinaryRelationPresentation && containsRelatedElement(elements, (BinaryRelationPresentation) model)) {
				removeElements.add(element);
			}
			if (element instanceof ExpandableTarget && !((ExpandableTarget) element).isVisible()) {
				removeElements.add(element);
			}
			if (element instanceof CollapsibleTarget && !((CollapsibleTarget) element).isVisible()) {
				removeElements.add(element);
			}
		}
		diagramElements.removeAll(removeElements);

		log.trace("getAllValidViewElement() - end - return value={}", diagramElements);
		return diagramElements;
	}
	
	/**
	 * Test the target vs elements in list
	 * @param list the elements to test against
	 * @param target relation that contains another element
	 * @return tested element is contained
	 */
	private boolean containsRelatedElement(List<DiagramElement> list, BinaryRelationPresentation target) {
		for (Presentation element : (List<Presentation>) (List) target.getRelatedPresentations()) {
			if (list.contains(element)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Gets the shallowest item compared to the depth of the other items.
	 * @param items list of items
	 * @return the shallowest element
	 */
	private DiagramItem getShallowest(List<DiagramItem> items) {
		DiagramItem shallowest = null;
		// Strict > keeps the first item of equal depth, and since the map is a HashMap, which item
		// comes first is not fixed. An empty list, or one holding only items at Integer.MAX_VALUE
		// depth, gives null.
		int depth = Integer.MAX_VALUE;
		for (DiagramItem item : items) {
			if (depth > item.getDepth()) {
				shallowest = item;
				depth = item.getDepth();
			}
		}
		return shallowest;
	}

	/**
	 * Collects the view elements hit at the given position.
	 * @param found map of elements which have their own IconButton
	 * @param miss map of elements hit by their shape
	 * @param list a list of elements
	 * @param dx position x
	 * @param dy position y
	 * @return true, if any view element needs a refresh
	 */
	private boolean collectHits(Map<DiagramItem, DiagramElement> found, 
			Map<DiagramItem, DiagramElement> miss, List<DiagramItem> list, double dx, double dy) {
		// Each element is tested twice. isMissAt decides entry into the first map, using margins
		// of 15 to 32 units. The per-type tests below decide entry into the second map, using
		// margins of at most 5, where a negative vertical margin shrinks the shape. refresh is set
		// whenever an element stays out of the first map but has a pending update. Each continue
		// skips only the remaining shape tests for that element.
		boolean refresh = false;
		for (DiagramItem element : list) {
			DiagramElement model = DiagramElements.elementOf(element);
			if (isMissAt(model, dx, dy)) {
				// element is not really hit
				refresh |= hasPendingUpdate(element);
			} else if (hasIconButton2(element)) {
				// add element to found map if it has own IconButton
				found.put(element, model);
			} else {
				// other elements which has no own IconButton
				refresh |= hasPendingUpdate(element);
			}
			// shape-specific hit tests
			if (model instanceof LifelinePresentation) {
				LifelinePresentation lifeLine = (LifelinePresentation) model;
				// The header of -3 narrows the vertical span by 3 at the top and the bottom, while
				// the horizontal span is 5 either side of the line.
				if (isInsideLifeline(lifeLine, dx, dy, NEAR_MARGIN, -3)) {
					miss.put(element, model);
				}
			} else if (model instanceof RectPresentation || model instanceof MMTopicShape) {
				if (model instanceof CombinedFragmentPresentation) {
					// combined fragments are skipped
					continue;
				}
				if (model instanceof MMTopicShape) {
                    MMTopicShape shape = (MMTopicShape) model;
                    if (shape.getModelElement() == null || shape.getBounds() == null) {
                        // skip incomplete topic
                        continue;
                    }
                    MMTopicShape parent = shape.getParentTopic();
                    if (parent != null && !parent.isRootTopic() && parent.isFolded()) {
                        // ignore hidden topic
                        continue;
                    }
                    
                    // The element of an MMTopicShape is cast to TopicTarget, so every topic
                    // element in list must be one. The hit box is tested against a 4x4 square
                    // centred on the point, for example (100, 50) gives (98, 48, 4, 4). A hit
                    // skips the later rect tests.
                    if (((TopicTarget) element).getHitBox().intersects(squareAround(dx, dy, 2))) {
                        // topic hit box
                        miss.put(element, model);
                        continue;
                    } else if (expandedShapeBounds(shape, 0, 0).contains(dx, dy)) {
                        // topic shape
                        miss.put(element, model);
                    }
                }
                
				if (model instanceof CommunicationMessagePresentation) {
					// communication messages are skipped
					continue;
				}

				if (model instanceof RectPresentation) {
					// add rect elements if mouse is in expanded rect
					RectPresentation rectModel = (RectPresentation) model;
					double marginX = 0;
					double marginY = 0;
					if (model instanceof SequenceMessageEndPresentation
							|| model instanceof InteractionUsePresentation || model instanceof FramePresentation) {
						// The negative margin shrinks the rect vertically, for example Area(10,
						// 20, 100, 40) becomes (5, 23, 110, 34).
						marginX = NEAR_MARGIN;
						marginY = -3;
					}
					if (expandedRect(rectModel, marginX, marginY).contains(dx, dy)) {
						miss.put(element, model);
					}
				}
				
			} else if (model instanceof BinaryRelationPresentation) {
				// AreaTarget relations skip the point-list test. They are checked only against a
				// 2x2 area whose corner, not whose centre, is the point.
				if (element instanceof AreaTarget) {
					// hit test with a small area around the mouse position
					if (((AreaTarget) element).intersects(new Area(dx, dy, 2, 2))) {
						miss.put(element, model);
					}
					continue;
				}

				BinaryRelationPresentation lineModel = (BinaryRelationPresentation) model;
				if (isNearLine(lineModel, dx, dy, NEAR_MARGIN)) {
					// add line elements if mouse is near the line
					miss.put(element, model);
				}
			}
		}
		return refresh;
	}
	
    /**
     * Only direct children are checked, and the cast requires every child to be a DiagramItem.
     */
    private boolean hasIconButton2(DiagramItem parent) {
        log.trace("hasIconButton({}) - start", parent);
        
        for (Iterator iterator = parent.getChildren().iterator(); iterator.hasNext();) {
            DiagramItem child = (DiagramItem) iterator.next();
            if (child instanceof IconButton) {
                log.trace("hasIconButton() - end - return value={}", Boolean.valueOf(true));
                return true;
            }

        }
        log.trace("hasIconButton() - end - return value={}", Boolean.valueOf(false));
        return false;
    }

	/**
	 * Determine if the current mouse position is outside the hit area of the DiagramElement.
	 * A margin is added to increase the hit area of various DiagramElement.
	 * @param target DiagramElement
	 * @param dx current mouse position X
	 * @param dy current mouse position Y
	 * @return true, if the position is outside the hit area
	 */
	private boolean isMissAt(DiagramElement target, double dx, double dy) {
		if (target instanceof LifelinePresentation) {
			LifelinePresentation region = (LifelinePresentation) target;
			if (isInsideLifeline(region, dx, dy, 32, 0)) {
				return false;
			}
		} else if (target instanceof RectPresentation) {
			Area hitBox;
			RectPresentation model = (RectPresentation) target;
			// sequence elements get a wider horizontal margin
			if (target instanceof SequenceMessageEndPresentation || target instanceof InteractionUsePresentation
					|| target instanceof FramePresentation) {
				// Sequence elements get 30 horizontally and 5 vertically, and other rects get 25
				// on both axes. For example, (10, 20, 100, 40) grows to (-15, -5, 150, 90).
				hitBox = expandedRect(model, RECT_MARGIN + NEAR_MARGIN, RECT_MARGIN - 20);
			} else {
				hitBox = expandedRect(model, RECT_MARGIN, RECT_MARGIN);
			}
			if (hitBox.contains(dx, dy)) {
				return false;
			}
		} else if (target instanceof BinaryRelationPresentation) {
			// Connectors on communication diagrams count within 25 units of the polyline, and
			// other relations within 15. Any other kind of element is always a miss.
			BinaryRelationPresentation model = (BinaryRelationPresentation) target;
			// connectors on communication diagrams get a wider margin
			if (target instanceof ConnectorPresentation 
					&& ((ConnectorPresentation) target).getParentDiagram() instanceof UMLCommunicationDiagram 
					&& isNearLine(model, dx, dy, RECT_MARGIN)) {
				return false;
			} else if (isNearLine(model, dx, dy, LINE_MARGIN)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true if the current mouse position is within a buffered
	 * line2d area.
	 * @param line model
	 * @param dx current mouse position x
	 * @param dy current mouse position y
	 * @return true, if the position is touching the buffered line area, false if not
	 */
	private boolean isNearLine(BinaryRelationPresentation line, double dx, double dy, double buffer) {

		net.dalvavo.golf.geom2D.Point2D2[] points = line.getPointList()
				.toArray(new net.dalvavo.golf.geom2D.Point2D2[0]);
		if (points != null) {
			// A point list with fewer than two points has no segment, so it is never near.
			for (int i = 0; i < points.length - 1; i++) {
				// Use mouse position line segment as input.
				net.dalvavo.golf.geom2D.Point2D2 p0, p1;
				p0 = points[i];
				p1 = points[i + 1];
				Line2D2 line2d = new Line2D2(p0.x, p0.y, p1.x, p1.y);
			    // A distance exactly equal to buffer still counts as near.
			    if (line2d.ptSegDist(dx, dy) <= buffer) {
			    	return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Determines if the mouse cursor position is inside the bounds of a lifeline.
	 * @param lifeline model
	 * @param dx current mouse positions x
	 * @param dy current mouse positions y
	 * @param buffer horizontal buffer
	 * @param header vertical buffer
	 * @return true, if the position is inside the buffered lifeline bounds, false if not
	 */
	private boolean isInsideLifeline(LifelinePresentation lifeline, double dx, double dy, double buffer, double header) {
		// The bounds are exclusive: with lineX 200 and buffer 5, only 195 < x < 205 counts.
		if (dx <= lifeline.getLineX() - buffer || dx >= lifeline.getLineX() + buffer) {
			return false;
		} else if (dy <= lifeline.getTopY() - header || dy >= lifeline.getBottomY() + header) {
			return false;
		}
		return true;
	}
	
	/**
	 * Expand the rect bounds of the target model with given values.
	 * @param target to calculate with
	 * @param dx expand amount of x axis
	 * @param dy expand amount of y axis
	 * @return Area of the target rect model expanded with the given values.
	 */
	private Area expandedRect(RectPresentation target, double dx, double dy) {
		Area area = target.getArea();
		double rx = area.getX();
		double ry = area.getY();
		double rwidth = area.getWidth();
		double rheight = area.getHeight();
		return new Area(rx - dx, ry - dy, rwidth + (dx * 2), rheight + (dy * 2));
	}
	
	/**
	 * Expand the bounds of the target shape with given values.
	 * @param target Topic shape to calculate with
	 * @param dx expand amount of x axis
	 * @param dy expand amount of y axis
	 * @return Area of the target rect model expanded with the given values.
	 */
	private Area expandedShapeBounds(MMTopicShape target, double dx, double dy) {
		Bounds bounds = target.getBounds();
		double rx = bounds.getLeft();
		double ry = bounds.getTop();
		double rwidth = bounds.getWidth();
		double rheight = bounds.getHeight();
		return new Area(rx - dx, ry - dy, rwidth + (dx * 2), rheight + (dy * 2));
	}

	/**
	 * Prunes collected sequence message end candidates.
	 * @param event mouse event
	 * @param map view element map
	 * @return modified map which removed some view elements
	 */
	private Map<DiagramItem, DiagramElement> pruneCandidates(MouseEvent event, Map<DiagramItem, DiagramElement> map) {
		// The map is edited in place, and mouseMoved ignores the returned reference.
		boolean found1 = false;
		List<DiagramItem> removeViews = new ArrayList<DiagramItem>();
		DiagramItem viewElement = null;
		// keep at most one message end candidate
		for (Map.Entry<DiagramItem, DiagramElement> entry : map.entrySet()) {
			DiagramItem view = entry.getKey();
			// A HitTarget view must carry a value that is both a SequenceMessageEndPresentation
			// and a MessageEndPresentationImpl, or the casts throw ClassCastException. A HitTarget
			// that is neither focused nor selected is always removed.
			if (view instanceof HitTarget) {
				if (((SequenceMessageEndPresentation) entry.getValue()).isFocused()
						|| ((MessageEndPresentationImpl) entry.getValue()).isSelected()) {
					if (viewElement == null) {
						viewElement = view;
						continue;
					}
					// two found
					found1 = true;
					// The candidate with the lower or equal position stays. With several
					// candidates the smallest position survives, and a tie goes to the later entry
					// in map order.
					if (((SequenceMessageEndPresentation) entry.getValue()).getPositionY() <= ((SequenceMessageEndPresentation) map.get(viewElement)).getPositionY()) {
						removeViews.add(viewElement);
						viewElement = view;
					} else {
						removeViews.add(view);
					}
				} else {
					removeViews.add(view);
				}
			}
		}
		// if two were found, drop the remaining one too when the mouse is at or
		// right of its label
		if (found1) {
			// This compares in device pixels, since the label x is converted with toDeviceCoordX
			// to match event.getX().
			if (event.getX() >= viewport.toDeviceCoordX(((SequenceMessageEndPresentation) map.get(viewElement)).getLabelX())) {
				removeViews.add(viewElement);
			}
		}

		// remove collected views
		for (DiagramItem view : removeViews) {
			map.remove(view);
		}

		return map;
	}

	private Area squareAround(double centerX, double centerY, double halfSide) {
		return new Area(centerX - halfSide, centerY - halfSide, halfSide * 2, halfSide * 2);
	}
}

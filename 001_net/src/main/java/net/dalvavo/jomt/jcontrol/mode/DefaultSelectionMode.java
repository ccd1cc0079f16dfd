/*
 * Turns mouse and key events on a diagram canvas into selection changes, rubber-band drags,
 * double-click actions and keyboard navigation. mousePressed records the press and adds a
 * rubber-band rectangle, mouseDragged reshapes it, and mouseReleased hit-tests a small or dragged
 * search rectangle before pickItems builds the new selection. With Shift or the menu shortcut
 * held, picked items are toggled against the previous selection, and ranges are extended over
 * sibling mind-map topics or classifier features, using anchorItems as the remembered anchor.
 * Press state lives in fields that clear() resets, so a press must come before drag or release
 * handling is meaningful. Double clicks open hyperlinks, the property view or nested diagrams, or
 * run a create command on empty space.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Adapters2;
import app.ui.property.AppContext;
import app.menu.handlers.BoundedItem;
import app.menu.handlers.Bounds2;
import common.ColorStyle;
import common.CursorSetting;
import app.menu.handlers.DiagramChecks;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.ErrorUtil;
import common.HandleItem;
import app.menu.handlers.ItemProvider;
import app.menu.handlers.LineShape;
import common.ModelItem;
import app.menu.handlers.MouseButtonUtil;
import common.SelectionRect;
import app.menu.handlers.SiblingNavigator;
import app.menu.handlers.TooltipProvider;
import app.menu.handlers.TopicTarget;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.dalvavo.jomt.jutil.ElementFilter;

import javax.swing.ImageIcon;
import javax.swing.ToolTipManager;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.AssociationHitTest;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ComponentInstancePresentation;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.MMTopicPresentation;
import net.dalvavo.jmodel.ModelPresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.SubmachineStatePresentation;
import net.dalvavo.jomt.jcontrol.DgmEditorPressedShiftEnterCommand;
import net.dalvavo.jomt.jcontrol.OpenHyperlinkCommand;
import net.dalvavo.jomt.jcontrol.OpenNestedDiagramCommand;
import net.dalvavo.jomt.jcontrol.OpenPropertyViewCommand;
import net.dalvavo.jomt.jutil.DiagramClickHelper;
import net.dalvavo.jomt.jutil.PresentationFinder;
import net.dalvavo.jomt.jutil.SelectionUtil;
import net.dalvavo.jomt.jview.ToolTipComponent;
import net.dalvavo.jomt.jview.ToolbarIcons;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.model.extension.Hyperlinks;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.InteractionUse;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.State;

public class DefaultSelectionMode extends DiagramMode {

	/**
	 * Cursor that restoreCursor puts back after a subclass has set cursorOverridden.
	 */
	private static final CursorSetting DEFAULT_CURSOR = new CursorSetting(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	/**
	 * Rubber-band shape, created anew on each left press and removed from the shape layer by
	 * clear(); its outline comes from rectCorners.
	 */
	private SelectionRect selectionRect;
	/**
	 * World-coordinate press position and fixed corner of the drag rectangle; on a point click
	 * mouseReleased replaces it with the release position.
	 */
	private Point2D2 startPoint;

	/**
	 * Screen position of the last left press; clear() sets it to null, and mouseReleased then
	 * treats the release as a point click.
	 */
	private Point pressPoint;
	/**
	 * Screen coordinates (not world) of the previous press or drag event, compared with each new
	 * drag event to get the drag direction.
	 */
	private Point2D2 lastPoint;
	/**
	 * Reused holder for the current drag position in world coordinates.
	 */
	private Point2D2 currentPoint;

	/**
	 * Rectangle corners in drawing order: start, (current x, start y), current, (start x, current
	 * y); index 0 is set on press and 1 to 3 on every drag.
	 */
	private Point2D2[] rectCorners;

	/**
	 * Releases within this many world units of the start on both axes count as clicks and search a
	 * square of this side.
	 */
	private static final int CLICK_SIZE = 6;
	/**
	 * Margin added on each side when a plain click hits nothing: a 2x2 search area grows to 6x6.
	 */
	private static final int CLICK_GAP = 2;
	/**
	 * Side of the neighbourhood square used to look for nearby items of another owner.
	 */
	private static final int NEAR_SIZE = 10;
	/**
	 * Shared rectangle returned by toSelectionRect and used for point clicks; each call overwrites
	 * it, and pickItems may widen it in place.
	 */
	private Rectangle scratchRect = new Rectangle();


	/**
	 * Flag mask for findItems, set by the constructor to 1 | 0x40 = 65; being static, every
	 * instance sees the value written by the latest constructor.
	 */
	private static int hitFlags;
	/**
	 * Reshow delay saved on mouse entry and restored on exit, because updateTooltip forces it to
	 * 0.
	 */
	private int savedReshowDelay;
	/**
	 * Owner item whose tooltip is shown; updateTooltip skips recomputation while the pointer stays
	 * over the same owner.
	 */
	private DiagramItem hoveredItem;
	/**
	 * False forces the next tooltip update to recompute even over the same owner.
	 */
	private boolean tooltipValid = true;
	/**
	 * Set by subclasses that replace the cursor; restoreCursor resets the cursor only while this
	 * is true.
	 */
	protected boolean cursorOverridden = false;

	/**
	 * Range anchors, most recent last; range code scans from the end. Added when a plain click
	 * yields exactly one item or when Shift is not held, and cleared when a release selects
	 * nothing.
	 */
	private List<DiagramItem> anchorItems = Lists.newArrayList();

	public DefaultSelectionMode() {
		rectCorners = new Point2D2[4];
		for (int i = 0; i < rectCorners.length; i++) {
			rectCorners[i] = new Point2D2();
		}

		currentPoint = new Point2D2();

		hitFlags = 0;
		hitFlags |= 1;
		hitFlags |= 0x40;
	}

	/**
	 * Acts only on double (or more) clicks with a non-right button; single clicks are handled
	 * through press and release.
	 */
	public void mouseClicked(MouseEvent event) {
		if (CommandManager.busy) {
			return;
		}
		if (event.getClickCount() >= 2) {
			if (MouseButtonUtil.isRightButton(event)) {
				return;
			}
			handleDoubleClick(event);
		}else {
			if (event.getModifiers() != InputEvent.BUTTON1_MASK ) {
				return;
			}
		}
	}

	public void mousePressed(MouseEvent event) {
		if (CommandManager.busy) {
			return;
		}
		// Press state is reset before the right-button check, so a right press also ends any drag
		// in progress.
		pressed = true;
		dragged = false;
		if (MouseButtonUtil.isRightButton(event)) {
			return;
		}
		// Only left or middle presses start a selection and a rubber band.
		diagramPane.beginSelection();

		pressPoint = new Point(event.getX(), event.getY());
		lastPoint = new Point2D2(event.getX(), event.getY());

		DiagramElementView view = diagramPane.getFocusedView();
		if (view != null) {
			findPresentationFromBounds(event, (DiagramItem) view);
			// The focused view is unfocused on every press, so a release starts from an unfocused
			// state unless mouseReleased refocuses a container.
			view.setFocused(false);
		}
		selectionRect = new SelectionRect();
		// Same blue for outline and fill; the fill has alpha 0x40 of 0xFF, about 25 percent
		// opacity.
		selectionRect.setLineColor(new ColorStyle(new Color(0x33, 0x99, 0xFF)));
		selectionRect.setFillColor(new ColorStyle(new Color(0x33, 0x99, 0xFF, 0x40)));
		selectionRect.setFilled(true);
		selectionRect.setLineWidth(1);

		shapeLayer.addShape(selectionRect);

		double x, y;
		x = converter.toWorldCoordX(event.getX());
		y = converter.toWorldCoordY(event.getY());
		startPoint = new Point2D2(x, y);

		// Corner 0 stays at the press point for the whole drag; mouseDragged only moves corners 1
		// to 3.
		rectCorners[0].copyFrom(startPoint);
	}

	/**
	 * Builds a search rectangle from press and release, then either focuses a container or
	 * replaces the selection with pickItems' result, always ending with clear() except when the
	 * hit list is null.
	 */
	public void mouseReleased(MouseEvent event) {
		if (CommandManager.busy) {
			return;
		}
		pressed = false;
		if (MouseButtonUtil.isRightButton(event)) {
			return;
		}

		// Release position in world units, truncated to integers.
		int ex = (int) converter.toWorldCoordX(event.getX());
		int ey = (int) converter.toWorldCoordY(event.getY());

		Rectangle searchRect = null;
		List<DiagramItem> items = null;

		// Set up the search rectangle
		if (!dragged || pressPoint == null) {
			// It's a point click
			startPoint = new Point2D2(ex, ey);
			// Rectangle.setRect with doubles rounds outward to whole units, so ex = 100 gives x 99
			// and width 2: a 2x2 cell around the point.
			searchRect = scratchRect;
			searchRect.setRect(ex - 0.01, ey - 0.01, 0.02, 0.02);
			items = findItems(searchRect, 64, true);
			// Ambiguous or null hits retry one cell shifted down: ey = 200 gives y = floor(201.5)
			// = 201 and a 1x1 cell. No hits fall back to toSelectionRect, which gives a CLICK_SIZE
			// square because start and release coincide.
			if (items == null || items.size() > 1) {
				searchRect.setRect(ex, ey + 1.5, 0.02, 0.02);
				items = findItems(searchRect, 64, true);
			} else if (items.size() == 0) {
				searchRect = toSelectionRect(startPoint.x, startPoint.y, ex, ey);
				items = findItems(searchRect, 64, true);
			}
		} else {
			// it's a drag
			searchRect = toSelectionRect(startPoint.x, startPoint.y, ex, ey);
			items = findItems(searchRect, 64, true);
		}

		// Only undragged clicks that hit something can take the container-focus path; the first
		// hit decides.
		if (items != null && items.size() != 0 && !dragged) {
			// Only if the item is a container
			if (items.get(0).isContainer()) {
				// a click with no modifiers near an owned element focuses the container
				if (!event.isShiftDown() && !MouseButtonUtil.isMenuShortcutDown(event)
						&& isOwnedNearby(items.get(0), searchRect)) {
					// Focusing the container resets topic and tooltip targets and deselects every
					// other view, then returns before normal selection.
					resetSelectedTargets();
					for (Object item : diagramEditor.getSelectedItems()) {
						if (item != items.get(0) && item instanceof DiagramElementView) {
							((DiagramElementView) item).setSelected(false);
						}
					}
					((DiagramElementView) items.get(0)).setFocused(true);
					clear();
					return;
				}
			}
		} else if (items == null) {
			// A null hit list ends the release here without changing the selection.
			return;
		}

		List<DiagramItem> selected = pickItems(event, searchRect);

		diagramPane.selectItems(selected);
		if (selected.isEmpty()) {
			// An empty selection drops all anchors, so the next Shift-click starts a new range.
			anchorItems.clear();
		}

		// Collects distinct diagram elements; for an association the release position also selects
		// one member end.
		List<DiagramElement> list = Lists.newArrayList();
		int itemCount = selected.size();
		for (int i = 0; i < itemCount; i++) {
			DiagramElement element = DiagramElements.getDiagramElement(selected.get(i));
			if (element != null && !list.contains(element)) {
				list.add(element);
			}
			if (element instanceof AssociationPresentation) {
				updateAssociationEnd((AssociationPresentation) element, event);
			}
		}

		// special case for interface member box because it has
		// no element and is not selectable.
		if (items.size() == 0) {
			// items is the non-null hit list here; selected is passed so its top item is checked
			// for an interface.
			addInterfaceMembers(selected, list);
		}

		//set focus
		DiagramElementView bounds = diagramPane.getFocusedView();
		if (bounds != null) {
			// The focused view is deselected and selected again around requestFocus, so its
			// selected state is set once more after the editor has focus.
			bounds.setSelected(false);
			diagramEditor.requestFocus();
			bounds.setSelected(true);
		}

		restoreCursor();

		diagramEditor.requestFocus();
		clear();
	}

	/**
	 * Centres a NEAR_SIZE square on the search area and tests whether any hit in it shares an
	 * owner with item. Example: search (99,199,2,2) gives x = 99 - (10 - 2) / 2 = 95, a square
	 * from 95 to 105. Non-view items always give false.
	 */
	private boolean isOwnedNearby(DiagramItem item, Rectangle searchRect) {
		if (item instanceof DiagramElementView) {
			searchRect = new Rectangle(searchRect.x - (NEAR_SIZE - searchRect.width)/2,
					searchRect.y - (NEAR_SIZE - searchRect.height)/2, NEAR_SIZE, NEAR_SIZE);
			
			List<DiagramItem> nearItems = findItems(searchRect, hitFlags, true);
			return nearItems.stream()
					.anyMatch(candidate->sharesOwner(candidate, item));
		}
		return false;
	}
	
	/**
	 * Two items share an owner when they are the same item, or when their nearest ancestors that
	 * are an ItemProvider or TooltipProvider are one non-null object; two items without such an
	 * ancestor do not share one.
	 */
	private boolean sharesOwner(DiagramItem first, DiagramItem second) {
		if (first == second) {
			return true;
		}
		Predicate<DiagramItem> isOwner = candidate -> 
				candidate instanceof ItemProvider || candidate instanceof TooltipProvider;
		DiagramItem left = Adapters2.findAncestor(first, isOwner);
		DiagramItem right = Adapters2.findAncestor(second, isOwner);
		return left != null && left == right;

	}	

	/**
	 * Returns the new selection. A picked ItemProvider wins alone; otherwise the previous
	 * selection is captured, the editor selection cleared, and the list rebuilt either from hits
	 * (plain click or drag) or by toggling against the captured selection (Shift or menu
	 * shortcut).
	 */
	private List<DiagramItem> pickItems(MouseEvent event, Rectangle searchRect) {
		// Find objects that have been hit
		// ItemProvider is the highest priority
		DiagramItem nestedProvider = (DiagramItem) DiagramClickHelper.getPickedObjectAs(ItemProvider.class);
		if (nestedProvider != null) {
			return Arrays.asList(nestedProvider);
		}

		List<DiagramItem> items;
		List<DiagramItem> prevSelected = ElementFilter.ofType(diagramEditor.getSelectedItems(), DiagramItem.class).collect(Collectors.toList());

		diagramEditor.clearSelection();

		if (!event.isShiftDown() && !MouseButtonUtil.isMenuShortcutDown(event)) {
			if (!dragged) {
				// Diagrams with simple selection search with flag 1 only.
				if (DiagramChecks.isSimpleSelection(diagramPane.getDiagram())) {
					items = findItems(searchRect, 1, true);
				}
				else {
					items = findItems(searchRect, hitFlags, true);
					// When any item in the NEAR_SIZE neighbourhood has a different owner than the
					// top hit under flag 64, the neighbourhood hits replace the direct hits.
					DiagramItem topHit = Iterables.getFirst(findItems(searchRect, 64, true), null);
					if (topHit != null) {
						List<DiagramItem> nearItems = findItems(new Rectangle(searchRect.x-(NEAR_SIZE-searchRect.width)/2,
								searchRect.y-(NEAR_SIZE-searchRect.height)/2, NEAR_SIZE, NEAR_SIZE), hitFlags, true);
						// prefer the nearby items when one of them has another owner
						if (nearItems.stream()
									.anyMatch(item->!sharesOwner(item, topHit))) {
							items = nearItems;
						}
					}
					if (items.size() == 0) {
						// widen the search area
						searchRect.setRect(searchRect.x - CLICK_GAP, searchRect.y - CLICK_GAP,
								searchRect.width + CLICK_GAP * 2, searchRect.height + CLICK_GAP * 2);
						items = findItems(searchRect, hitFlags, true);
					}
				}
			} else {
				// A plain drag selects through pickSingle, which subclasses may override.
				items = pickSingle(searchRect);
			}

			// Keeps one item per model object, adds the topic owners of the hits, and records the
			// result as anchor when it is a single item.
			List<DiagramItem> list = distinctModelItems(items);
			list.addAll(topicTargets(items));
			if (list.size() == 1) {
				anchorItems.addAll(list);
			}
		} else {
			// Picks through diagramPane.findItems, selects the picks briefly to read back the
			// editor's own selection, then clears it again.
			List<DiagramItem> pickList;
			if (!dragged) {
				if (DiagramChecks.isSimpleSelection(diagramPane.getDiagram())) {
					pickList = diagramPane.findItems(searchRect, 1, true);
				}
				else {
					pickList = diagramPane.findItems(searchRect, hitFlags, true);
				}
			} else {
				pickList = diagramPane.findItems(searchRect, 1);
			}
			
			diagramPane.selectItems(pickList);
			List<DiagramItem> items2 = ElementFilter.ofType(diagramEditor.getSelectedItems(), DiagramItem.class).collect(Collectors.toList());
			diagramEditor.clearSelection();

			// toggle the newly picked items against the previous selection
			items = prevSelected;
			// Range helpers mutate the captured previous selection first; then each pick is
			// toggled: removed when present or when it has a matching partner, added otherwise.
			// Previous {A, B} and picks {B, C} give {A, C}.
			applyTopicRangeSelection(items, items2, event.isShiftDown());
			applyFeatureRangeSelection(items, items2, event.isShiftDown());
			List<DiagramItem> matchingPartners = collectMatchingPartners(items2 , items);
			for (int i = 0, sz = items2.size(); i < sz; i++) {
				DiagramItem item = items2.get(i);
				if (items.contains(item) || hasMatchingPartner(item, matchingPartners)) {
					items.remove(item);
				}else {
					items.add(item);
				}
			}
			// Partners of toggled items leave the selection too, so a shape and its line with the
			// same presentation never stay half-selected.
			items.removeAll(matchingPartners);
		}
		
		return items;
	}

	/**
	 * Acts only when the picks contain exactly one topic. With Shift and an anchor it shrinks or
	 * extends the range among the topic's siblings; otherwise the topic becomes the newest anchor.
	 */
	private void applyTopicRangeSelection(List<DiagramItem> items, List<DiagramItem> lastItems, boolean isShift) {
		List<TopicTarget> topics = topicTargets(lastItems);
		if (topics.size() != 1) {
			return;
		}

		TopicTarget topic = topics.get(0);
		if (isShift && !anchorItems.isEmpty()) {
			// A root topic has no siblings to range over.
			if (topic.getShape().isRoot()) {
				return;// root topic
			}
			List<TopicTarget> surroundings = findTopicSiblings(topic);
			if (surroundings.isEmpty()) {
				return;
			}
			int anchor = surroundings.indexOf(topic);
			if (anchor == -1) {
				return;
			}
			// last is the newest anchor among the siblings; its index goes into current, and
			// anchor holds the clicked topic's index.
			TopicTarget last = findAnchorTopic(surroundings,items);
			int current = surroundings.indexOf(last);
			if (current == -1) {
				return;
			}

			// When the selection is already a contiguous run containing the clicked topic, the
			// trimmed part is removed and nothing is added.
			List<DiagramItem> betweens = computeTopicRange(surroundings, items, topic);
			if (!betweens.isEmpty()) {
				removeWithDependents(items, betweens);
				return;
			}
			List<TopicTarget> ignores = surroundings
					.stream()
					.filter(t -> t != last)
					.collect(Collectors.toList());
			// All siblings but the anchor are dropped before the new range is added, so the range
			// replaces earlier sibling selections.
			removeWithDependents(items, ignores);

			// Endpoints are excluded: the anchor was kept above and the clicked topic is toggled
			// by pickItems. Siblings T0 to T4, anchor T1, click T4: candidates T1 to T4, adding T2
			// and T3. With two candidates only the anchor is added back.
			List<TopicTarget> candidates = surroundings.subList(Math.min(anchor, current), Math.max(anchor, current) + 1);
			if (candidates.size() == 1) {
				return; // no selection change
			}
			if (candidates.size() == 2) {
				if (anchor < current) {
					addWithDependents(items, candidates.subList(1, candidates.size()));
				}else {
					addWithDependents(items, candidates.subList(0, 1));
				}
			} else {
				addWithDependents(items, candidates.subList(1, candidates.size() - 1));
			}
		} else {

			// change last item
			anchorItems.add(topic);
		}
	}
	/**
	 * Collects the TopicTarget owners of the items, skipping an item whose model is the shape of a
	 * target already found; the result comes from a hash set, so its order is not defined.
	 */
	private List<TopicTarget> topicTargets(List<DiagramItem> items) {
		Set<TopicTarget> targets = Sets.newHashSet();
		for (DiagramItem item : items) {
			Object element = item.getModel();
			if (targets.stream().anyMatch(t -> element == t.getShape())) {
				continue;
			}
			DiagramItem last = item.getOwnerItem();
			
			if (last instanceof  TopicTarget) {
				targets.add((TopicTarget) last);
			}
		}
		return Lists.newArrayList(targets);
	}

	/**
	 * Acts only when the picks hold exactly one distinct model object. With Shift and an anchor, a
	 * click on a different classifier becomes an anchor, and a feature inside a classifier extends
	 * or shrinks a feature range; without Shift the item becomes the newest anchor.
	 */
	private void applyFeatureRangeSelection(final List<DiagramItem> items, List<DiagramItem> lastItems, boolean isShift) {
		List<DiagramItem> diagramItems = distinctModelItems(lastItems);
		if (diagramItems.size() != 1) {
			return;
		}
		DiagramItem lastItem = diagramItems.get(0);
		DiagramModelObject element = (DiagramModelObject) lastItem.getModel();

		if (isShift && !anchorItems.isEmpty()) {
			if (isNewClassifierSelection(element)) {
				anchorItems.add(lastItem);
				return;
			}

			Presentation last = element.getPresentation();
			EObject lastElement = element.getElement();
			if (last instanceof ClassifierPresentation && lastElement instanceof Feature) {
				ClassifierPresentation cl = (ClassifierPresentation) last;
				Feature feature = (Feature) lastElement;
				selectFeatureRange(items, cl, feature);
				return;
			}else {
				return;
			}
		} else {
			// change last item
			anchorItems.add(lastItem);
		}

	}

	/**
	 * True for a classifier presentation with no anchor of the same presentation and the same
	 * element class, so an attribute anchor does not count for a click on an operation.
	 * Non-classifier presentations give false.
	 */
	private boolean isNewClassifierSelection(DiagramModelObject element) {
		EObject current = element.getElement();
		Presentation currentPresentation = element.getPresentation();
		if (currentPresentation instanceof ClassifierPresentation) {

			for (DiagramItem item : anchorItems) {
				DiagramModelObject m = (DiagramModelObject) item.getModel();
				if (m != null) {
					EObject anchor = m.getElement();
					Presentation last = m.getPresentation();
					if (last == currentPresentation) {
						if (anchor != null && current != null
								&& anchor.getClass() == current.getClass()) {
							return false;
						}
					}
				}
			}
			return true;
		}
		return false;
	}

	private void restoreCursor() {
		if (cursorOverridden) {
			diagramEditor.setCursor(DEFAULT_CURSOR);
			cursorOverridden = false;
		}
	}

	/**
	 * Flag 1 with the third argument false; subclasses override this to change what a plain drag
	 * selects.
	 */
	protected List<DiagramItem> pickSingle(Rectangle searchRect) {
		return findItems(searchRect, 1, false);
	}

	/**
	 * Finds the waypoint of the association line under the release. Index 0 selects member end 1
	 * and the last index selects member end 0; inner points select nothing, and a line of one
	 * point selects both.
	 */
	protected void updateAssociationEnd(AssociationPresentation element, MouseEvent event) {
		AssociationPresentation association = element;
		Point2D2 p2 = new Point2D2();
		p2.x = converter.toWorldCoordX(event
				.getX());
		p2.y = converter.toWorldCoordY(event
				.getY());
		int inputPoint = AssociationHitTest.findPointIndex(p2, association);
		if (inputPoint != -1) {
			Association relation = getAssociation(association);
			if (relation == null) {
				return;
			}
			List<Property> al = relation.getMemberEnds();
			Property last = al.get(1);
			Property first = al.get(0);
			if (inputPoint == 0) {
				AppContext.EDITING.select(last);
			}
			if (inputPoint == association.getPoints()
					.size() - 1) {
				AppContext.EDITING.select(first);
			}

		}
	}

	/**
	 * A Connector gives its typing association; any other element gives null.
	 */
	private Association getAssociation(AssociationPresentation element) {
		EObject atComponent = element.getElement();
		if (atComponent instanceof Association) {
			return (Association) atComponent;
		}
		if (atComponent instanceof Connector) {
			return ((Connector) atComponent).getType();
		}
		return null;
	}

	/**
	 * When the top selected item shows an Interface through a ClassifierPresentation, each feature
	 * presentation is added to list and its items are selected in the pane.
	 */
	private void addInterfaceMembers(List<DiagramItem> items, List<DiagramElement> list) {
		// the interface member box has no element and is not selectable,
		// so its members are selected instead
		DiagramItem item = getTopItem(items);
		if (item != null) {
			Object element = item.getModel();
			if (element != null) {
				if (DiagramElements.getModelElement(element) instanceof Interface) {
					DiagramElement elem = DiagramElements.getElement(element);
					if (elem instanceof ClassifierPresentation) {
						for (Presentation feat : (List<Presentation>) (List<?>) ((ClassifierPresentation) elem)
								.getFeaturePresentations()) {
							list.add(feat);
							diagramPane.selectItems(diagramPane.getItems(feat));
						}
					}
				}
			}
		}
	}

	public void mouseEntered(MouseEvent event) {
		// tooltipValid is set to false so the first move after entering recomputes the tooltip.
		if (isTooltipEnabled()) {
			savedReshowDelay = ToolTipManager.sharedInstance().getReshowDelay();
			hoveredItem = null;
			tooltipValid = false; // show the tooltip again after re-entering
		}
	}

	public void mouseExited(MouseEvent event) {
		if (isTooltipEnabled()) {
			ToolTipManager.sharedInstance().setReshowDelay(savedReshowDelay);
		}
	}

	public void mouseMoved(MouseEvent event) {
		// A left-button move while pressed is handled as a drag and shows no tooltip.
		if (MouseButtonUtil.isLeftButton(event)) {
			if (pressed) {
				mouseDragged(event);
				return;
			}
		}

		if (isTooltipEnabled()) {
			updateTooltip(event);
		}
	}

	/**
	 * Finds the owner of the first hit under the pointer and asks it, if it is a TooltipProvider,
	 * for text at the world position. Null text leaves the tooltip empty and tooltipValid false,
	 * so the next move asks again.
	 */
	private void updateTooltip(MouseEvent event) {
		ToolTipComponent comp = (ToolTipComponent) diagramEditor.getComponent();
		ToolTipManager manager = ToolTipManager.sharedInstance();
		// Reshow delay 0 lets the hoveredItem check decide when text changes; mouseExited restores
		// the saved value.
		manager.setReshowDelay(0);// We'll manage the delay.

		Rectangle searchRect = getHitRect(event);
		List<DiagramItem> items = findItems(searchRect, 1, true);

		if (null == items || items.isEmpty()) {
			comp.setToolTipText(null);
			// With nothing under the pointer the component is unregistered from the tooltip
			// manager.
			manager.unregisterComponent(comp);
			hoveredItem = null;
			return;
		}

		DiagramItem element = items.get(0);
		DiagramItem mostInnerElement = element.getOwnerItem();
		if (hoveredItem != null && hoveredItem.equals(mostInnerElement) && tooltipValid) {
			return; // for performance i.e. redrawing
		}

		this.hoveredItem = mostInnerElement;
		comp.setToolTipText(null); // Clear tooltip first

		if (hoveredItem instanceof TooltipProvider) {
			double wx, wy;
			wx = diagramPane.getConverter().toWorldCoordX(event.getX());
			wy = diagramPane.getConverter().toWorldCoordY(event.getY());
			Point2D2 p = new Point2D2(wx, wy);
			String text = ((TooltipProvider) hoveredItem).getToolTipText(p);
			if (null != text) {
				tooltipValid = true;
				comp.setToolTipText(text);
			} else {
				tooltipValid = false;
			}
		}
	}

	/**
	 * Tooltips are off here; subclasses return true to enable the tooltip path in the mouse
	 * handlers.
	 */
	protected boolean isTooltipEnabled() {
		return false;
	}

	/**
	 * Removes the rubber band, resets press state and clears editor highlights; startPoint and
	 * lastPoint are kept.
	 */
	public void clear() {
		if (selectionRect != null) {
			shapeLayer.removeShape(selectionRect);
		}
		pressPoint = null;
		dragged = false;
		pressed = false;

		diagramEditor.clear();
		diagramEditor.resetHighlights();
		diagramEditor.repaint();
	}

	public void mouseDragged(MouseEvent e) {
		if (CommandManager.busy) {
			return;
		}
		if (!MouseButtonUtil.isLeftButton(e)) {
			return;
		}

		// A drag with no preceding left press has no start point and is ignored.
		if (startPoint == null || lastPoint == null) {
			return;
		}
		boolean left = true;
		boolean right = true;
		boolean top = true;
		boolean bottom = true;

		int px = e.getX();
		int py = e.getY();

		// Clamps to the canvas so the rectangle stays visible: width 800 and x 950 give 799, x -5
		// gives 0.
		if (px < 0) {
			px = 0;
		} else if (px >= diagramPane.getCanvas().getWidth()) {
			px = diagramPane.getCanvas().getWidth() - 1;
		}
		if (py < 0) {
			py = 0;
		} else if (py >= diagramPane.getCanvas().getHeight()) {
			py = diagramPane.getCanvas().getHeight() - 1;
		}

		double wx, wy;
		wx = converter.toWorldCoordX(px);
		wy = converter.toWorldCoordY(py);
		currentPoint.setLocation(wx, wy);
		rectCorners[1].setLocation(currentPoint.x, startPoint.y);
		rectCorners[2].setLocation(currentPoint.x, currentPoint.y);
		rectCorners[3].setLocation(startPoint.x, currentPoint.y);

		// Direction flags stay true for the side being moved toward: x rising clears left and
		// keeps right; no change clears both. Raw, unclamped event coordinates are compared.
		if (e.getX() > lastPoint.x) {
			left = false;
		} else if (e.getX() < lastPoint.x) {
			right = false;
		} else {
			left = false;
			right = false;
		}
		if (e.getY() > lastPoint.y) {
			top = false;
		} else if (e.getY() < lastPoint.y) {
			bottom = false;
		} else {
			top = false;
			bottom = false;
		}

		selectAt(e, left, right, top, bottom);
		selectionRect.setPoints(rectCorners);

		DragHelper.update(diagramEditor);
		// Set after the first drag event, so the release is then handled as a rectangle selection.
		dragged = true;
		lastPoint.x = e.getX();
		lastPoint.y = e.getY();

		// Hook for subclasses, run after each drag step.
		onDragUpdate();
		e.consume();
	}

	protected void onDragUpdate() {
		return;
	}

	/**
	 * Hotspot is the icon's top-left corner. This method does not set cursorOverridden, so
	 * restoreCursor resets the cursor only if the caller sets it.
	 */
	protected void setCustomCursor(String iconKey, String cursorName) {
		Image image = ToolbarIcons.getIcon(iconKey).getImage();
		Cursor cursor =
				Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0), cursorName);
		diagramEditor.setCursor(new CursorSetting(cursor));
	}

	public void keyTyped(KeyEvent event) {
	}

	@Override
	public void keyPressed(KeyEvent event) {
	}

	/**
	 * Every key release clears highlights and repaints before Shift+Enter and arrow-key handling.
	 */
	public void keyReleased(KeyEvent event) {
		diagramEditor.clear();
		diagramEditor.resetHighlights();
		diagramEditor.repaint();

		// Handle Shift+Enter
		handleShiftEnter(event);
	}
	
	private void handleShiftEnter(KeyEvent event) {
		if (event.isShiftDown() && event.getKeyCode() == KeyEvent.VK_ENTER) {
			DgmEditorPressedShiftEnterCommand command = createShiftEnterCommand();
			command.start();
		}
		// Arrow handling runs for every released key, not only after Shift+Enter.
		handleArrowKey(event);
	}

	protected DgmEditorPressedShiftEnterCommand createShiftEnterCommand() {
		return new DgmEditorPressedShiftEnterCommand();
	}
	
	/**
	 * Needs exactly one navigable item, no modifier keys and a SiblingNavigator owner. Up and Down
	 * replay a press and release at the neighbour's centre, so the full click path runs and
	 * replaces the selection.
	 */
	private void handleArrowKey(KeyEvent e) {
		List<DiagramItem> items = selectedOrDiagramItems();
		if (items.size() != 1) {
			return;
		}
		DiagramItem item = items.get(0);
		if (!SelectionUtil.isNavigable(item) || MouseButtonUtil.isMenuShortcutDown(e) || e.isAltDown() || e.isShiftDown() ) {
			return;
		}

		DiagramElementView view = (DiagramElementView) item;
		Object face = view.getOwnerItem();
		if (!(face instanceof SiblingNavigator)) {
			return;
		}
		SiblingNavigator navi =(SiblingNavigator) face;
		switch (e.getKeyCode()) {
			case KeyEvent.VK_UP:
				DiagramElementView elem = navi.getPrevious(view);
				if (elem != null) {
					mousePressed(GridSnapHelper.createSnappedMouseEvent(e, converter, centerOf(elem)));
					mouseReleased(GridSnapHelper.createSnappedMouseEvent(e, converter, centerOf(elem)));
				}
				break;
			case KeyEvent.VK_DOWN:
				elem = navi.getNext(view);
				if (elem != null) {
					mousePressed(GridSnapHelper.createSnappedMouseEvent(e, converter, centerOf(elem)));
					mouseReleased(GridSnapHelper.createSnappedMouseEvent(e, converter, centerOf(elem)));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Takes selected items of type flag 1; if there are none, adds the DiagramElementViews from
	 * the selection to the returned list.
	 */
	private List<DiagramItem> selectedOrDiagramItems() {
		List<DiagramItem> elems = diagramEditor.getSelectedItemsOfType(1);
		if (elems.isEmpty()) {
			for (DiagramItem item : ElementFilter.ofType(diagramEditor.getSelectedItems(), DiagramItem.class).collect(Collectors.toList())) {
				if (item instanceof DiagramElementView) {
					elems.add(item);
				}
			}
		}
		return elems;
	}

	private Point2D2 centerOf(DiagramElementView elem) {
		Area tmp = new Area(elem.getLeft(), elem.getTop(), elem.getWidth(), elem.getHeight());
		return new Point2D2(tmp.getCenterX(), tmp.getCenterY());
	}


	/**
	 * Truncates to integers. Within CLICK_SIZE on both axes it returns a square centred on the
	 * start: (100,200) gives (97,197,6,6). Otherwise it normalises the corners, turning a zero
	 * delta into 1: start (50,50), end (20,80) gives (20,50,30,30), and start (10,10), end (10,50)
	 * gives (10,10,1,40).
	 */
	private Rectangle toSelectionRect(double x0, double y0, double x1, double y1) {
		int dx = (int) (x1 - x0);
		int dy = (int) (y1 - y0);
		int x = (int) x0;
		int y = (int) y0;
		int x2 = (int) x1;
		int y2 = (int) y1;

		if (Math.abs(dx) <= CLICK_SIZE && Math.abs(dy) <= CLICK_SIZE) {
			scratchRect.setRect(x - CLICK_SIZE / 2, y - CLICK_SIZE / 2, CLICK_SIZE, CLICK_SIZE);
		} else {
			if (dx == 0) {
				dx = 1;
			}
			if (dy == 0) {
				dy = 1;
			}
			if (dx > 0 && dy > 0) {
				scratchRect.setRect(x, y, dx, dy);
			} else if (dx > 0 && dy < 0) {
				scratchRect.setRect(x, y2, dx, -dy);
			} else if (dx < 0 && dy > 0) {
				scratchRect.setRect(x2, y, -dx, dy);
			} else if (dx < 0 && dy < 0) {
				scratchRect.setRect(x2, y2, -dx, -dy);
			} else {
				ErrorUtil.reportUnexpected();
			}
		}
		return scratchRect;
	}

	/**
	 * The hyperlink check runs first and may consume the event, which makes isEmptyAreaClick
	 * false. A click on nothing, or inside a container's bounds, runs a create command; any other
	 * hit opens the property view and possibly a nested diagram.
	 */
	void handleDoubleClick(MouseEvent e) {
		openHyperlinkAt(e);

		List<DiagramItem> items = findItemsAt(e, 1, false);
		if (items == null || items.size() < 1) {
			if (isEmptyAreaClick(e)) {
				executeCreateCommand(e, (RectPresentation) null);
			}
			return;
		}

		// The hit's owner bounds decide whether the double click lands inside a container.
		ModelItem last = (ModelItem) getTopItem(items);
		RectPresentation rectPresentation = findPresentationFromBounds(e, last);
		if (rectPresentation != null) {
			if (isEmptyAreaClick(e)) {
				executeCreateCommand(e, rectPresentation);
			}
			return;
		}

		DiagramElement element = DiagramElements.getElement(last
				.getModel());

		EObject hitobject = DiagramElements.getModelElement(last.getModel());

		OpenPropertyViewCommand cmd = new OpenPropertyViewCommand();
		cmd.setTarget(hitobject);
		executeCommand(new CommandEvent(e.getSource(), e.getID(),
				"OpenPropertyView", cmd, e.getModifiers()));

		openNestedDiagramIfApplicable(e, element, hitobject);
	}

	/**
	 * Opens the nested diagram for elements that contain sub-diagrams.
	 * Subclasses can override this.
	 */
	protected void openNestedDiagramIfApplicable(MouseEvent e, DiagramElement element,
			EObject hitobject) {
		// Submachine states, call behaviour actions, behaviours and interaction uses open a nested
		// diagram; the command is built by an overridable factory and gets no target here.
		if ((hitobject instanceof State && ((State) hitobject).isSubmachineState())
				|| hitobject instanceof CallBehaviorAction
				|| hitobject instanceof Behavior
				|| hitobject instanceof InteractionUse) {
			OpenNestedDiagramCommand createNestCmd = createNestedDiagramCommand();
			executeCommand(new CommandEvent(e.getSource(), e.getID(),
					"OpenNestedDiagram", createNestCmd, e.getModifiers()));
		}
	}

	protected OpenNestedDiagramCommand createNestedDiagramCommand() {
		return new OpenNestedDiagramCommand();
	}

	/**
	 * Searches with flag 512 and opens the first hyperlink of the top hit's diagram element, or
	 * else of the element behind a DiagramModelObject.
	 */
	private void openHyperlinkAt(MouseEvent e) {
		List<DiagramItem> items = findItemsAt(e, 512, false);
		if (items == null || items.size() < 1) {
			return;
		}

		ModelItem last = (ModelItem) getTopItem(items);
		Object lastModel = last.getModel();

		DiagramElement diagramelement = DiagramElements.getElement(lastModel);
		EObject hitobject = DiagramElements.getModelElement(lastModel);

		List<Hyperlink> list = null;
		if (diagramelement != null) {
			list = Hyperlinks.getHyperlinks(diagramelement);
		} else if (hitobject instanceof DiagramModelObject) {
			list = Hyperlinks.getHyperlinks(((DiagramModelObject) hitobject)
					.getElement());
		}

		if (list != null && !list.isEmpty()) {
			Hyperlink hyperlink = list.get(0);
			OpenHyperlinkCommand openHyperlinkCmd = new OpenHyperlinkCommand();
			openHyperlinkCmd.setHyperlink(hyperlink);
			executeCommand(new CommandEvent(e.getSource(), e.getID(),
					"OpenHyperlink", openHyperlinkCmd, e.getModifiers()));
			e.consume(); // prevent any further processing
		}
	}

	/**
	 * Pairs a Bounds2 with a LineShape, or a LineShape with a Bounds2, whose DiagramModelObject
	 * models share one presentation; returns the first match or null.
	 */
	private DiagramItem findMatchingPartner(DiagramItem lastItem, List<DiagramItem> items) {
		if (lastItem instanceof Bounds2) {
			Object element = ((Bounds2) lastItem).getModel();
			DiagramModelObject eL = null;
			if (element instanceof DiagramModelObject) {
				eL = (DiagramModelObject) element;
			}
			for (int i = 0, sz = items.size(); i < sz; i++) {
				DiagramItem item = items.get(i);
				if (item instanceof LineShape) {
					Object element2 = ((LineShape) item).getModel();
					DiagramModelObject eR = null;
					if (element2 instanceof DiagramModelObject) {
						eR = (DiagramModelObject) element2;
					}
					if (eR == null || eL == null || eR.getPresentation() != eL.getPresentation()) {
						continue;
					}
					return item;
				}
			}
		} else if (lastItem instanceof LineShape) {
			Object element = ((LineShape) lastItem).getModel();
			DiagramModelObject eL = null;
			if (element instanceof DiagramModelObject) {
				eL = (DiagramModelObject) element;
			}
			for (int i = 0, sz = items.size(); i < sz; i++) {
				DiagramItem item = items.get(i);
				if (item instanceof Bounds2) {
					Object element2 = ((Bounds2) item).getModel();
					DiagramModelObject eR = null;
					if (element2 instanceof DiagramModelObject) {
						eR = (DiagramModelObject) element2;
					}
					if (eR == null || eL == null || eR.getPresentation() != eL.getPresentation()) {
						continue;
					}
					return item;
				}
			}
		}
		return null;
	}

	private boolean hasMatchingPartner(DiagramItem lastItem, List<DiagramItem> items) {
		return findMatchingPartner(lastItem, items) != null;
	}

	/**
	 * One partner per picked item, without duplicates; pickItems removes all of them after
	 * toggling.
	 */
	private List<DiagramItem> collectMatchingPartners(List<DiagramItem> lastItems, List<DiagramItem> items) {
		List<DiagramItem> cols = Lists.newArrayList();
		for (int i = 0, sz = lastItems.size(); i < sz; i++) {
			DiagramItem lastItem = lastItems.get(i);
			DiagramItem hit = findMatchingPartner(lastItem, items);
			if (hit != null) {
				if (!cols.contains(hit)) {
					cols.add(hit);
				}
			}
		}
		return cols;
	}

	private void executeCreateCommand(MouseEvent e, RectPresentation target2) {
		// Selection is updated for the click and then cleared before the command runs.
		handleSelection(e, false);

		diagramEditor.clearSelection();
		if  (target2 == null) {
			// Without a given target, the container presentation under the click is used, or null.
			target2 = findPresentationAtPoint(e);
		}

		if (target2 instanceof SubmachineStatePresentation) {
			// Submachine state presentations are rejected with an UnsupportedOperationException
			// before any command is built.
			throw new UnsupportedOperationException("\u672a\u5b9f\u88c5\u3067\u3059");
		}

		CommandEvent commandEvent = createCommandFor(e, target2);
		// A null command leaves the event unconsumed.
		if (commandEvent != null) {
			executeCommand(commandEvent);
			e.consume();
		}
	}

	protected CommandEvent createCommandFor(MouseEvent e, RectPresentation target2) {
		return CreateCommandFactory.createCommand(e, diagramPane, converter.toViewTransform(), target2);
	}

	private RectPresentation findPresentationAtPoint(MouseEvent e) {
		int px = (int) converter.toWorldCoordX(e.getX());
		int py = (int) converter.toWorldCoordY(e.getY());
		Point2D2 point2d = new Point2D2(px, py);
		return asContainerPresentation(PresentationFinder.findAt(getDiagram(), point2d));
	}

	/**
	 * Packages, models, states, components, component instances and level-1 classifiers count as
	 * containers; anything else gives null.
	 */
	protected RectPresentation asContainerPresentation(DiagramElement element) {
		if (element instanceof PackagePresentation
				|| element instanceof ModelPresentation
				|| element instanceof StatePresentation
				|| element instanceof ComponentPresentation
				|| element instanceof ComponentInstancePresentation
				|| isTopLevelClassifier(element)) {
			return (RectPresentation) element;
		}
		return null;
	}

	private boolean isTopLevelClassifier(DiagramElement element) {
		if (element instanceof ClassifierPresentation) {
			ClassifierPresentation clf = (ClassifierPresentation) element;
			if (clf.getLevel() == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the owner's presentation as a container when the click lies inside the owner's
	 * bounds, otherwise null.
	 */
	protected RectPresentation findPresentationFromBounds(MouseEvent e, DiagramItem item) {
		DiagramItem globalItem = item.getOwnerItem();
		Area area = null;
		if (globalItem instanceof BoundedItem) {
			area = ((BoundedItem) globalItem).getBounds();
		}
		if (area != null) {
			int px = (int) converter.toWorldCoordX(e.getX());
			int py = (int) converter.toWorldCoordY(e.getY());
			Point2D2 point2d = new Point2D2(px, py);
			// clicked point is inside an bounds item ?
			if (area != null && area.contains(point2d)) {
				DiagramModelObject obj = (DiagramModelObject) globalItem.getModel();
				return asContainerPresentation(obj.getPresentation());
			}
		}
		return null;
	}

	/**
	 * Empty-area creation needs a left click not already consumed, such as by a hyperlink, and a
	 * writable diagram.
	 */
	private boolean isEmptyAreaClick(MouseEvent e) {
		Diagram diagram = getDiagram();
		return MouseButtonUtil.isLeftButton(e) && !e.isConsumed()
				&& !EcoreIds.isReadOnly(diagram);
	}

	/**
	 * Targets that are both a TooltipProvider and a TopicTarget are reset once, through
	 * TooltipProvider.
	 */
	private void resetSelectedTargets() {
		List<DiagramItem> items = DiagramClickHelper.collectTargets(diagramEditor.getAllItems());
		for (int i = 0, j = items.size(); i < j; i++) {
			DiagramItem item = items.get(i);
			if (item instanceof TooltipProvider) {
				((TooltipProvider) item).resetTarget();
			}else if (item instanceof TopicTarget) {
				((TopicTarget) item).resetTarget();
			}
		}

	}

	/**
	 * Ranges run over all attributes or all operations of the classifier, chosen by the feature's
	 * kind; any other feature gives an empty list and returns without change. A contiguous
	 * selection containing the feature is trimmed; otherwise a range from the anchor to the
	 * feature is built.
	 */
	private void selectFeatureRange(List<DiagramItem> items, ClassifierPresentation lastPresentation, Feature feature) {
		Classifier classifier = (Classifier) lastPresentation.getElement();
		List<?> features = Lists.newArrayList();
		if (feature instanceof Property) {
			features = classifier.getAllAttributes();
		}else if(feature instanceof Operation){
			features = classifier.getAllOperations();
		}

		List<Object> elements = computeFeatureRange(features,
				items, feature, lastPresentation);

		if (!elements.isEmpty()) {
			List<DiagramItem> subItems = collectItemsMatching(elements, items);
			items.removeAll(subItems);
		}else {
			if (!features.contains(feature)) {
				return;
			}

			int current = features.indexOf(feature);
			int last = -1;
			DiagramModelObject anchorElement = null;


			if (!anchorItems.isEmpty()) {
				// With anchors, the newest anchor of the same presentation and feature class sets
				// the range start.
				DiagramItem anchorItem = findAnchorItem(lastPresentation, feature);
				DiagramModelObject element = (DiagramModelObject) anchorItem.getModel();
				Presentation anchorPresentation = element.getPresentation();
				EObject anchorFeature = element.getElement();
				if (anchorPresentation == lastPresentation && features.contains(anchorFeature)) {
					last = features.indexOf(anchorFeature);
					anchorElement = element;
				}
			} else {
				// Without anchors, the highest-indexed selected feature of this classifier is the
				// start.
				for (DiagramItem item : distinctModelItems(items)) {
					DiagramModelObject element = (DiagramModelObject) item.getModel();
					Presentation presentation = element.getPresentation();
					EObject anchorFeature = element.getElement();
					if (presentation != lastPresentation) {
						continue;
					}
					int tmp = features.indexOf(anchorFeature);
					if (tmp > last) {
						last = tmp;
						anchorElement = element;
					}
				}
			}
			if (last == -1 || anchorElement == null) {
				//not matching, do nothing
			}else {

				List<?> sublist = null;
				// Features a0 to a5, anchor a1, click a4: sublist a1 to a4, whose interior a2 and
				// a3 are added. The endpoints are left out because the anchor stays and pickItems
				// toggles the click.
				if (current < last) {
					sublist = Lists.newArrayList(features.subList(current, last+1));
				}else {
					sublist = Lists.newArrayList(features.subList(last, current + 1));
				}
				List<Object>cols = Lists.newArrayList();
				if (sublist.size() > 2) {
					sublist = Lists.newArrayList(sublist.subList(1, sublist.size() - 1));
				}else if (sublist.size() == 2) {
					if (current < last) {
						sublist = Lists.newArrayList(sublist.subList(1,sublist.size()));
					}else {
						sublist = Lists.newArrayList(sublist.subList(0,1));
					}
				}else {
					// Clicking the anchor itself removes its items here; the toggle in pickItems
					// then adds the clicked item back.
					cols.addAll(collectItemsFor(sublist, lastPresentation));
					sublist.clear();
				}

				List<DiagramItem> newItems = collectItemsFor(sublist, lastPresentation);
				// Other same-kind selections in this classifier are removed, so only the new range
				// stays selected.
				List<DiagramItem> likeItems = collectSameKindItems(items, anchorElement, lastPresentation);
				cols.addAll(likeItems);
				items.removeAll(cols);
				newItems.removeAll(items);
				items.addAll(newItems);
			}
		}

	}

	/**
	 * For a classifier, keeps items of the same presentation whose element class matches the
	 * anchor's; for a topic, keeps items whose parent presentation is lastPresentation. The
	 * anchor's own item is skipped.
	 */
	private List<DiagramItem> collectSameKindItems(List<DiagramItem> items, DiagramModelObject anchorElement,
			Presentation lastPresentation) {
		List<DiagramItem>cols = Lists.newArrayList();
		for (Object object : items) {
			if (object instanceof DiagramItem) {
				DiagramItem item = (DiagramItem) object;
				if (!(item.getModel() instanceof DiagramModelObject)) {
					continue;
				}
				DiagramModelObject element = (DiagramModelObject) item.getModel();
				Presentation presentation = element.getPresentation();
				if (lastPresentation instanceof ClassifierPresentation) {
					EObject feature = element.getElement();
					EObject anchorFeature = anchorElement.getElement();
					if (presentation != lastPresentation) {
						continue;
					}
					if (feature.getClass() != anchorFeature.getClass()) {
						continue;
					}
					if (element == anchorElement) {
						continue;
					}
					cols.add(item);
				} else if (lastPresentation instanceof MMTopicPresentation){
					if (!(presentation instanceof MMTopicPresentation)) {
						continue;
					}
					MMTopicPresentation dgmTopic = (MMTopicPresentation) presentation;
					MMTopicPresentation anchorTopic = (MMTopicPresentation) lastPresentation;
					if (dgmTopic.getParentPresentation() != anchorTopic) {
						continue;
					}
					if (element == anchorElement) {
						continue;
					}
					cols.add(item);
				}else {
					continue;
				}
			}
		}
		return cols;
	}

	/**
	 * Scans every editor item that is a HandleItem or Bounds2 and keeps those whose feature
	 * (classifier) or topic presentation (mind map) is in list.
	 */
	private List<DiagramItem> collectItemsFor(List<?> list, Presentation lastPresentation) {
		List<DiagramItem> cols = Lists.newArrayList();
		for (DiagramItem item : ElementFilter.ofType(diagramEditor.getAllItems(), DiagramItem.class).collect(Collectors.toList())) {
			if  (item instanceof HandleItem || item instanceof Bounds2) {
				if (!(item.getModel() instanceof DiagramModelObject)) {
					continue;
				}
				DiagramModelObject element = (DiagramModelObject) item.getModel();
				Presentation presentation = element.getPresentation();
				if (lastPresentation instanceof ClassifierPresentation) {
					EObject feature = element.getElement();
					if (presentation != lastPresentation) {
						continue;
					}
					if (list.contains(feature)) {
						cols.add(item);
					}
				} else if (lastPresentation instanceof MMTopicPresentation){
					if (!(presentation instanceof MMTopicPresentation)) {
						continue;
					}
					MMTopicPresentation dgmTopic = (MMTopicPresentation) presentation;
					MMTopicPresentation anchorTopic = (MMTopicPresentation) lastPresentation;
					if (dgmTopic.getParentPresentation() != anchorTopic) {
						continue;
					}
					if (list.contains(dgmTopic)) {
						cols.add(item);
					}
				}else {
					continue;
				}
			}
		}
		return cols;
	}

	/**
	 * Keeps the first item for each DiagramModelObject model, compared by identity; other models
	 * are dropped.
	 */
	private List<DiagramItem> distinctModelItems(List<DiagramItem> lastItems) {
		List<DiagramItem> diagramItems = Lists.newArrayList();
		for (DiagramItem item : lastItems) {
			Object element = item.getModel();
			if (!(element instanceof DiagramModelObject)) {
				continue;
			}
			if (diagramItems.stream().anyMatch(obj -> element == obj.getModel())) {
				continue;
			}
			diagramItems.add(item);
		}
		return diagramItems;
	}

	/**
	 * Siblings follow the parent's child order; shapes without a TopicTarget in the editor are
	 * skipped. A root topic has no parent, so callers check for it first.
	 */
	private List< TopicTarget> findTopicSiblings(TopicTarget topic) {

		List<MMTopicShape> surroundings = (topic.getShape())
				.getParentTopic()
				.getChildTopics()
				;

		Map<MMTopicShape, TopicTarget> targets = Maps.newHashMap();
		for (TopicTarget target : topicTargets(ElementFilter.ofType(diagramEditor.getAllItems(), DiagramItem.class).collect(Collectors.toList()))) {
			targets.put(target.getShape(), target);
		}
		List< TopicTarget> topics = Lists.newArrayList();
		for(MMTopicShape element :surroundings) {
			TopicTarget t = targets.get(element);
			if (t != null) {
				topics.add(t);
			}
		}
		return topics;
	}

	/**
	 * Returns the part of a contiguous sibling run to drop, given that pickItems re-adds the
	 * clicked topic. Run 1 to 4, anchor 1, click 3: indices 3 and 4 are dropped, leaving 1 to 3.
	 * Anchor 4, click 2: 0 to 2 are dropped, leaving 2 to 4. Anchor equal to the click drops the
	 * whole run.
	 */
	private List<DiagramItem> computeTopicRange(List< TopicTarget> surroundings, List<DiagramItem> lastItems, TopicTarget topic) {
		int last = -1;
		Set<Integer> current = Sets.newHashSet();
		for (TopicTarget item : topicTargets(lastItems)) {
			int tmp = surroundings.indexOf(item);
			if (tmp == -1) {
				continue;
			}
			current.add(tmp);
			if (item == topic) {
				last = tmp;
			}
		}
		List<DiagramItem> cols = Lists.newArrayList();
		if (last == -1) {
			return cols;
		}
		List<Integer> indices = Lists.newArrayList(current);
		Collections.sort(indices);
		if (!isContiguous(indices)) {
			return cols;
		}

		int from = last, to = -1, anchorIndex = -1;
		if (anchorItems.isEmpty()) {
			return cols;
		}
		// The loop stops after the first anchor, from the newest, that is among the siblings.
		for (int i = anchorItems.size() -1; i >= 0; i--) {
			if(anchorIndex != -1) {
				break;
			}
			anchorIndex = surroundings.indexOf(anchorItems.get(i));
		}
		if (anchorIndex < 0) {
			return cols;
		}
		if (anchorIndex < from) {
			to = indices.get(indices.size() - 1) + 1;
		}else if(anchorIndex > from) {
			to = 0;
			from += 1;
		}else {
			from = 0;
			to = indices.get(indices.size() - 1) + 1;
		}
		addWithDependents(cols, surroundings.subList(Math.min(from, to), Math.max(from, to)));
		return cols;
	}

	/**
	 * Adds each topic and its dependents that are not yet present; the order of added items is not
	 * defined.
	 */
	private void addWithDependents(Collection<DiagramItem> items, Collection<? extends DiagramItem> topics) {
		Set<DiagramItem> candidates = Sets.newHashSet();
		for (DiagramItem one : topics) {
			candidates.add(one);
			candidates.addAll(one.getDependents());
		}
		candidates.removeAll(items);
		items.addAll(candidates);
	}
	private void removeWithDependents(Collection<DiagramItem> items, Collection<? extends DiagramItem> topics) {
		for (DiagramItem item : topics) {
			items.remove(item);
			items.removeAll(item.getDependents());
		}
	}
	/**
	 * Returns the newest anchor among the siblings. With no anchors it returns the highest-indexed
	 * item from items, each cast to TopicTarget.
	 */
	private TopicTarget findAnchorTopic(List< TopicTarget> surroundings, List<DiagramItem> items) {
		TopicTarget anchor = null;
		if (!anchorItems.isEmpty()) {

			for (int i = anchorItems.size() - 1; i >= 0; i--) {
				DiagramItem item = anchorItems.get(i);
				if (surroundings.contains(item)) {
					anchor = (TopicTarget) item;
					break;
				}else {
					continue;
				}
			}
		} else {

			for (DiagramItem item : items) {
				int current = surroundings.indexOf(item);
				if (anchor != null) {
					int anchorIndex = surroundings.indexOf(anchor);
					if (anchorIndex < current) {
						anchor = (TopicTarget) item;
					}
				} else {
					anchor = (TopicTarget) item;
				}
			}
		}
		return anchor;
	}


	/**
	 * Sorted indices are contiguous when neighbours differ by exactly 1; [2,3,5] is not, and empty
	 * or single lists are.
	 */
	private boolean isContiguous(List<Integer> indices) {
		for (int i = 0; i <= indices.size() -2; i++) {
			int current = indices.get(i);
			int next = indices.get(i+1);
			if(Math.abs(next-current) != 1) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Works like computeTopicRange, but over feature indices: it returns the features to drop, or
	 * an empty list when the clicked feature is not in a contiguous selected run or no anchor
	 * index is found.
	 */
	private List<Object> computeFeatureRange(List<?> features, List<DiagramItem> lastItems,
			Object feature, Presentation lastPresentation) {

		int last = -1;
		Set<Integer> current = new HashSet<>();
		for (DiagramItem item : lastItems) {
			Object element = item.getModel();
			if (element == null || !(element instanceof DiagramModelObject)) {
				continue;
			}
			DiagramModelObject atFeature = (DiagramModelObject) element;
			EObject tmp = atFeature.getElement();
			Presentation model = atFeature.getPresentation();
			if (model instanceof ClassifierPresentation
					&& model == lastPresentation && features.contains(tmp)) {
				current.add(features.indexOf(tmp));
				if (tmp == feature) {
					last = features.indexOf(tmp);
				}
			}else {
				continue;
			}
		}
		List<Object>cols = Lists.newArrayList();
		List<Integer> indices = Lists.newArrayList(current);
		Collections.sort(indices);
		if (last == -1 || !isContiguous(indices)) {
			return cols;
		}

		int from = last, to = -1, anchorIndex = -1;
		if (!anchorItems.isEmpty()) {
			DiagramModelObject anchorFeature = (DiagramModelObject) findAnchorItem(
				lastPresentation, feature).getModel();
			EObject tmp = anchorFeature.getElement();
			Presentation model = anchorFeature.getPresentation();
			if (model instanceof ClassifierPresentation) {
				if (features.contains(tmp) && model == lastPresentation) {
					anchorIndex = features.indexOf(tmp);
				}
			}else if (model instanceof MMTopicPresentation) {
				if (features.contains(model)) {
					anchorIndex = features.indexOf(model);
				}
			}
		}

		if (anchorIndex < 0) {
			return cols;
		}
		if (anchorIndex < from) {
			to = indices.get(indices.size() - 1) + 1;
		}else if(anchorIndex > from) {
			to = 0;
			from += 1;
		}else {
			from = 0;
			to = indices.get(indices.size() - 1) + 1;
		}
		return Lists.newArrayList(features.subList(Math.min(from, to), Math.max(from, to)));
	}

	/**
	 * Matches classifier items by feature and topic items by presentation.
	 */
	private List<DiagramItem> collectItemsMatching(List<Object> elements, List<DiagramItem> items) {
		List<DiagramItem> cols =Lists.newArrayList();
		for (DiagramItem item : items) {
			if (!(item.getModel() instanceof DiagramModelObject)) {
				continue;
			}
			DiagramModelObject anchorFeature = (DiagramModelObject) item.getModel();
			EObject tmp = anchorFeature.getElement();
			Presentation model = anchorFeature.getPresentation();
			if (model instanceof ClassifierPresentation) {
				if (elements.contains(tmp)) {
					cols.add(item);
				}
			}else if (model instanceof MMTopicPresentation) {
				if (elements.contains(model)) {
					cols.add(item);
				}
			}

		}
		return cols;
	}



	/**
	 * Searches from the newest anchor: for a classifier, the first with the same presentation and
	 * the same element class as feature; for a topic, the first whose parent is lastPresentation.
	 * Returns null when none matches.
	 */
	private DiagramItem findAnchorItem(Presentation lastPresentation, Object feature) {
		DiagramItem anchor = null;
		for (int i = anchorItems.size() - 1; i >= 0; i--) {
			DiagramItem item = anchorItems.get(i);
			DiagramModelObject model = (DiagramModelObject) item.getModel();
			EObject tmp = model.getElement();
			Presentation presentation = model.getPresentation();
			if (lastPresentation instanceof ClassifierPresentation) {
				if (presentation == lastPresentation
						&& tmp.getClass() == feature.getClass()) {
					anchor = item;
					break;
				} else {
					continue;
				}
			}else if (lastPresentation instanceof MMTopicPresentation) {
				if (!(presentation instanceof MMTopicPresentation)) {
					continue;
				}
				MMTopicPresentation topic = (MMTopicPresentation)presentation;
				MMTopicPresentation lastTopic = (MMTopicPresentation)lastPresentation;
				if (topic.getParentPresentation() != lastTopic) {
					continue;
				}
				anchor = item;
				break;
			} else {
				continue;
			}
		}
		return anchor;
	}



}

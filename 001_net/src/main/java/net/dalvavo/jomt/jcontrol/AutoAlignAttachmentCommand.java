/*
 * Lays out attachments such as pins around the edges of the presentation that owns them. execute
 * takes the given elements or the current diagram selection and keeps those that isAlignable
 * accepts, falling back to the children of selected containers. It then runs alignAll, inside a
 * transaction when useTransaction is set. alignAll handles one parent at a time: sortGroups
 * refills the four per-side lists, which both this class and its subclasses read. In even mode
 * each side's items are spaced evenly within their current span; otherwise the parent is enlarged
 * to fit each side's stack and the subclass's alignLeft, alignRight, alignTop and alignBottom
 * place them. Highlights set on moved items are cleared when execute finishes.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.HighlightUtil;
import app.menu.handlers.ProjectHolder;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.ProjectAccessor;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.TypedElement;

/**
 * Common features for aligning attachments, such as pins, along the sides of
 * their parent presentation.
 **/
public abstract class AutoAlignAttachmentCommand<E extends LabelPresentation> extends AbstractCommand {

	/**
	 * Distance between consecutive attachments on a side; stackHeight and stackWidth multiply it
	 * by the item count, and subclasses step by it when stacking.
	 */
	protected static final double pinSpacing = defaultSpacing();

	protected static double defaultSpacing() {
		return 30;
	}

	protected static final double labelMargin = 10.0;

	/**
	 * Space left between an attachment and its label when a label is placed.
	 */
	protected static final double gap = 4.0;

	/**
	 * Extra offset that nudges a label one unit further from its computed spot.
	 */
	protected static final double smallGap = 1.0;
	protected static final double padding = 4;

	protected static final double maxSpan = 40;

	protected static final String sideLeft = "left";

	protected static final String sideRight = "right";

	protected static final String sideTop = "top";

	protected static final String sideBottom = "bottom";

	/**
	 * Elements to align; null makes execute read the current diagram selection, and once filled
	 * the array is kept for later runs of the same command.
	 */
	protected DiagramElement[] elements = null;

	/**
	 * One of the four side constants, or null; when non-null it takes precedence over both modes
	 * in sortGroups and sends every item to that one side.
	 */
	protected String side;

	/**
	 * Set only by setAlignment; directionMode groups items through classifyByType, and evenMode
	 * groups them through classifyByPosition and switches alignAll to even spacing.
	 */
	protected boolean directionMode;

	protected boolean evenMode;

	/**
	 * Per-side lists, cleared and refilled by sortGroups for each parent, so during alignment they
	 * hold only the current parent's items.
	 */
	protected List<E> rightItems = new ArrayList<>();

	protected List<E> leftItems = new ArrayList<>();

	protected List<E> topItems = new ArrayList<>();

	protected List<E> bottomItems = new ArrayList<>();

	protected static final Comparator<LabelPresentation> compareByX = Comparator
			.comparingDouble(f -> f.getLocation().x);

	protected static final Comparator<LabelPresentation> compareByY = Comparator
			.comparingDouble(f -> f.getLocation().y);

	/**
	 * Orders by name, then by the name of the model element's type, so equal names still get a
	 * defined order; a model that is not a TypedElement, or has no type or type name, compares as
	 * the empty string.
	 */
	protected static final Comparator<LabelPresentation> compareByName = new Comparator() {

		public int compareLabels(LabelPresentation a, LabelPresentation b) {
			int compared = a.getName().compareTo(b.getName());
			if (compared != 0) {
				return compared;
			}
			return getTypeName(a).compareTo(getTypeName(b));
		}

		@Override
		public int compare(Object a, Object b) {
			return compareLabels((LabelPresentation) a, (LabelPresentation) b);
		}
	};

	private static String getTypeName(LabelPresentation presentation) {
		EObject element = presentation.getModel();
		if (element instanceof TypedElement) {
			Type type = ((TypedElement) element).getType();
			if (type != null) {
				return Objects.toString(type.getName(), "");
			}
		}
		return "";
	}

	/**
	 * Orders by the element's index among its owner's owned elements; a presentation whose model
	 * is not an Element or has no owner gets Integer.MAX_VALUE and sorts after all others.
	 */
	protected static final Comparator<LabelPresentation> compareByOwnerIndex = Comparator.comparingInt(f -> {
		if (f.getModel() instanceof Element) {
			Element element = (Element) f.getModel();
			Element owner = element.getOwner();
			if (owner != null) {
				return owner.getOwnedElements().indexOf(element);
			}
		}
		return Integer.MAX_VALUE;
	});

	/**
	 * Only the four side names change side; any other value leaves the previous side in place.
	 * Both mode flags are recomputed on every call, so "left" clears them and "even" sets evenMode
	 * while clearing directionMode.
	 */
	@Override
	public void setAlignment(String side) {
		if (sideLeft.equals(side) || sideRight.equals(side) || sideTop.equals(side) || sideBottom.equals(side)) {
			this.side = side;
		}
		// "direction" and "even" select the alignment mode instead of a side
		this.directionMode = Objects.equals(side, "direction");
		this.evenMode = Objects.equals(side, "even");
	}

	/**
	 * Unlike setAlignment, stores any value including null; null lets the mode flags decide
	 * grouping.
	 */
	public void setSide(String side) {
		this.side = side;
	}

	public void setElements(Presentation[] elements) {
		this.elements = elements;
	}

	/**
	 * Returns without changes if no project or transaction context is open, if no diagram view
	 * exists to read a selection from, or if no alignable item is found.
	 */
	@Override
	public void execute() {
		ProjectAccessor r = ProjectHolder.INSTANCE.getCurrentProject();
		if (r == null || r.transactionContext == null) {
			return;
		}

		if (this.elements == null) {
			DiagramView view = AppContext.EDITING.getCurrentDiagramView();
			if (view == null) {
				return;
			}
			this.elements = this.findElements(view);
		}

		Collection<E> items = this.collectAttachments(this.elements);
		if (items.size() < 1) {
			return;
		}

		// The inner catch handles a ModelException from beginTransaction, alignAll or
		// endTransaction; the outer catch handles any other exception. Both report the error and
		// abort when useTransaction is set.
		TransactionContext transaction = r.transactionContext;
		try {
			try {
				if (useTransaction) {
					transaction.beginTransaction();
				}

				this.alignAll(items);

				if (useTransaction) {
					transaction.endTransaction();
				}
			} catch (ModelException ex) {
				ErrorReporter.report(ex);
				if (useTransaction) {
					transaction.abortTransaction();
				}
			}
		} catch (Exception ex) {
			ErrorReporter.report(ex);
			if (useTransaction) {
				transaction.abortTransaction();
			}
		} finally {
			// Clears the highlights set by alignRow and alignColumn, both on the collected items
			// and on whatever the side lists still hold from the last parent processed.
			releaseAll(new ArrayList<>(items));
			releaseAll(rightItems);
			releaseAll(leftItems);
			releaseAll(topItems);
			releaseAll(bottomItems);
		}
	}

	private void releaseAll(List<E> items) {
		for (LabelPresentation item : items) {
			HighlightUtil.clearHighlight(item);
		}
	}

	/**
	 * Subclasses can override this to take elements from somewhere other than the view's
	 * selection.
	 */
	protected DiagramElement[] findElements(DiagramView view) {
		return view.getSelectedElements();
	}

	/**
	 * Example: selecting only an action yields no items on the first pass, so the second pass
	 * searches the action's children and picks up its attachments.
	 */
	private Collection<E> collectAttachments(DiagramElement[] elements) {
		if (elements.length == 0) {
			return Collections.emptyList();
		}
		Collection<E> items = this.filterAlignable(elements);
		if (!items.isEmpty()) {
			return items;
		}

		// nothing alignable selected directly: look at the children of selected containers
		return this.filterAlignable(Arrays.stream(elements)
				.filter(PresentationContainer.class::isInstance).map(PresentationContainer.class::cast)
				.flatMap(c -> c.getChildren().stream()).collect(Collectors.toList()).toArray(new JomtPresentation[0]));
	}

	/**
	 * The cast assumes isAlignable accepts only LabelPresentation instances of type E; anything
	 * else fails here with a ClassCastException.
	 */
	private Collection<E> filterAlignable(DiagramElement[] elements) {
		Collection<E> items = new ArrayList<>();
		for (DiagramElement element : elements) {
			if (isAlignable(element)) {
				items.add((E) (LabelPresentation) element);
			}
		}
		return items;
	}

	protected abstract boolean isAlignable(DiagramElement element);

	/**
	 * Each parent is processed once even when several of its attachments were selected.
	 */
	protected void alignAll(Collection<E> items) {
		List<LabelPresentation> distinctList = this.distinctPresentations(items);

		for (LabelPresentation presentation : distinctList) {
			this.sortGroups(items, presentation);
			if (this.evenMode) {
				this.alignRow(presentation, this.topItems, sideTop);
				this.alignRow(presentation, this.bottomItems, sideBottom);
				this.alignColumn(presentation, this.leftItems, sideLeft);
				this.alignColumn(presentation, this.rightItems, sideRight);
			} else {
				// Resizing comes first because the subclass alignment methods read the parent's
				// bounds.
				this.resizeAndMoveAttached(items, presentation);
				this.alignLeft(presentation);
				this.alignRight(presentation);
				this.alignTop(presentation);
				this.alignBottom(presentation);
				presentation.refresh();
			}
		}
	}

	/**
	 * distinct compares parents with equals; each parent must be a LabelPresentation or the cast
	 * fails.
	 */
	private List<LabelPresentation> distinctPresentations(Collection<E> items) {
		return items.stream().map(JomtPresentation::getParentPresentation).map(LabelPresentation.class::cast).distinct()
				.collect(Collectors.toList());
	}

	/**
	 * The identity check keeps only this parent's items. An item lands in no list when side is
	 * null and neither mode is on, so it is not moved.
	 */
	private void sortGroups(Collection<E> items, LabelPresentation presentation) {
		this.rightItems.clear();
		this.leftItems.clear();
		this.topItems.clear();
		this.bottomItems.clear();

		for (LabelPresentation item : items) {
			if (item.getParentPresentation() != presentation) {
				continue;
			}
			if (this.side != null) {
				this.addToSide((E) item);
			} else if (this.directionMode) {
                this.classifyByType((E) item);
			} else if (this.evenMode) {
                this.classifyByPosition((E) item);
			}
		}

		// Sorting after classification means even mode keeps the current on-screen order, while
		// the other cases order by name.
		Collections.sort(this.rightItems, this.rightComparator());
		Collections.sort(this.leftItems, this.leftComparator());
		Collections.sort(this.topItems, this.topComparator());
		Collections.sort(this.bottomItems, this.bottomComparator());
	}

	/**
	 * Overridable per side; by default left and right items sort by y and top and bottom items by
	 * x in even mode, and all sides sort by name otherwise.
	 */
	protected Comparator<? super E> rightComparator() {
		return this.evenMode ? compareByY : compareByName;
	}

	protected Comparator<? super E> leftComparator() {
		return this.evenMode ? compareByY : compareByName;
	}

	protected Comparator<? super E> topComparator() {
		return this.evenMode ? compareByX : compareByName;
	}

	protected Comparator<? super E> bottomComparator() {
		return this.evenMode ? compareByX : compareByName;
	}

	protected abstract void classifyByPosition(E item);

	protected abstract void classifyByType(E item);

	protected abstract void alignLeft(LabelPresentation presentation);

	protected abstract void alignRight(LabelPresentation presentation);

	protected abstract void alignTop(LabelPresentation presentation);

	protected abstract void alignBottom(LabelPresentation presentation);

	private void addToSide(E item) {
		if (Objects.equals(this.side, sideLeft)) {
			this.leftItems.add(item);
		} else if (Objects.equals(this.side, sideRight)) {
			this.rightItems.add(item);
		} else if (Objects.equals(this.side, sideTop)) {
			this.topItems.add(item);
		} else if (Objects.equals(this.side, sideBottom)) {
			this.bottomItems.add(item);
		}
	}

	/**
	 * The old bottom and right edges are captured before growing so moveAttached can find children
	 * centred on them. Example: three left pins, the last 10 high, need 30*3+10 = 100, so a parent
	 * 80 high grows to 100 and its bottom edge drops by 20.
	 */
	private void resizeAndMoveAttached(Collection<E> items, LabelPresentation presentation) {
		presentation.setAutoResize(false);
		double maxY = presentation.getLocation().y + presentation.getHeight();
		double maxX = presentation.getLocation().x + presentation.getWidth();
		this.growHeight(presentation, this.leftItems);
		this.growHeight(presentation, this.rightItems);
		this.growWidth(presentation, this.topItems);
		this.growWidth(presentation, this.bottomItems);
		this.moveAttached(items, presentation, maxY, maxX);
	}

	/**
	 * Only grows; a parent already taller than the stack keeps its height.
	 */
	private void growHeight(LabelPresentation presentation, List<E> items) {
		double oldHeight = presentation.getHeight();
		double minHeight = this.stackHeight(items);
		if (minHeight > oldHeight) {
			presentation.setHeight(minHeight);
		}
	}

	protected double stackHeight(List<E> items) {
		LabelPresentation last = (LabelPresentation) Iterables.getLast(items, null);
		if (last != null) {
			return pinSpacing * items.size() + last.getHeight();
		}
		return 0.0;
	}

	/**
	 * After growing, other alignable children centred on the old bottom or right edge are carried
	 * to the new edge; the collected items are skipped because the subclass places them.
	 */
	private void moveAttached(Collection<E> items, LabelPresentation presentation, double oldMaxY, double oldMaxX) {
		double maxY = presentation.getLocation().y + presentation.getHeight();
		double maxX = presentation.getLocation().x + presentation.getWidth();
		this.moveAttachedToBottom(items, presentation, oldMaxY, maxY);
		this.moveAttachedToRight(items, presentation, oldMaxX, maxX);
	}

	private void moveAttachedToBottom(Collection<E> items, LabelPresentation presentation, double oldY, double y) {
		if (!(presentation instanceof PresentationContainer)) {
			return;
		}
		for (JomtPresentation presentationo : (List<JomtPresentation>) (List) ((PresentationContainer) presentation)
				.getChildren()) {
			if (items.contains(presentationo)) {
				continue;
			}
			if (!this.isAlignable(presentationo)) {
				continue;
			}
			LabelPresentation lpresentationo = (LabelPresentation) presentationo;
			// Uses exact floating-point equality, so only a child whose centre lies exactly on the
			// old edge moves. Continuing the example, a child 10 high at y = oldY - 5 goes to newY
			// - 5 with offset (0, 20).
			if (lpresentationo.getLocation().y + lpresentationo.getHeight() / 2.0 != oldY) {
				continue;
			}
			this.setPosition((E) lpresentationo,
					new Point2D2(lpresentationo.getLocation().x, y - lpresentationo.getHeight() / 2.0),
					new Offset(0, y - oldY));
		}
	}

	private void moveAttachedToRight(Collection<E> items, LabelPresentation presentation, double oldX, double x) {
		if (!(presentation instanceof PresentationContainer)) {
			return;
		}
		for (JomtPresentation presentationo : (List<JomtPresentation>) (List) ((PresentationContainer) presentation)
				.getChildren()) {
			if (items.contains(presentationo)) {
				continue;
			}
			if (!this.isAlignable(presentationo)) {
				continue;
			}
			LabelPresentation lpresentationo = (LabelPresentation) presentationo;
			if (lpresentationo.getLocation().x + lpresentationo.getWidth() / 2.0 != oldX) {
				continue;
			}
			this.setPosition((E) lpresentationo,
					new Point2D2(x - lpresentationo.getWidth() / 2.0, lpresentationo.getLocation().y),
					new Offset(x - oldX, 0));
		}
	}

	/**
	 * The base implementation sets the location and ignores offset; overrides receive both.
	 */
	protected void setPosition(E item, Point2D2 position, Offset offset) {
		item.setLocation(position);
	}

	protected void shift(E movable, Offset offset) {
		movable.move(offset);
	}

	private void growWidth(LabelPresentation presentation, List<E> items) {
		double oldWidth = presentation.getWidth();
		double minWidth = this.stackWidth(items);
		if (minWidth > oldWidth) {
			presentation.setWidth(minWidth);
		}
	}

	protected double stackWidth(List<E> items) {
		LabelPresentation last = (LabelPresentation) Iterables.getLast(items, null);
		if (last != null) {
			return pinSpacing * items.size() + last.getWidth();
		}
		return 0.0;
	}

	/**
	 * Moves by the difference rather than setting the location, leaving the item's top-left corner
	 * at (toX, toY).
	 */
	protected void translateTo(LabelPresentation item, double toX, double toY) {
		Point2D2 location = item.getLocation();
		double deltaX = toX - location.x;
		double deltaY = toY - location.y;
		item.translate(new Offset(deltaX, deltaY));
	}

	/**
	 * Keeps the first item's left edge and the last item's right edge and puts equal gaps between
	 * items. Example: widths 10, 10, 10, first minX 0, last maxX 100 give pitch (100 - 30) / 2 =
	 * 35, so items start at 0, 45 and 90.
	 */
	private void alignRow(LabelPresentation presentation, List<E> items, String side) {
		if (items.isEmpty()) {
			return;
		}
		double pitch = this.horizontalSpacing(items);
		double position = items.get(0).getMinX();
		for (LabelPresentation lpresentation : items) {
			double deltaX = position - lpresentation.getLocation().x;
			// Only items that actually move are highlighted; execute clears them afterwards.
			if (deltaX != 0) {
				HighlightUtil.setHighlighted(lpresentation, true);
			}
			this.shift((E) lpresentation, new Offset(deltaX, 0));
			this.placeLabel((E) lpresentation, presentation, position, side);
			// Read after the shift so the next item follows this item's new right edge.
			position = lpresentation.getMaxX() + pitch;
		}
	}

	private double horizontalSpacing(List<E> items) {
		LabelPresentation first = items.get(0);
		double parentSpan = items.get(items.size() - 1).getMaxX() - first.getMinX();
		return (parentSpan - this.totalWidth(items)) / (items.size() - 1);
	}

	protected double totalWidth(List<E> items) {
		return items.stream().mapToDouble(RectPresentation::getWidth).sum();
	}

	/**
	 * Vertical counterpart of alignRow, keeping the first item's top and the last item's bottom
	 * and spacing the rest evenly.
	 */
	private void alignColumn(LabelPresentation presentation, List<E> items, String side) {
		if (items.isEmpty()) {
			return;
		}
		double pitch = this.verticalSpacing(items);
		double position = items.get(0).getMinY();
		for (LabelPresentation lpresentation : items) {
			double deltaY = position - lpresentation.getMinY();
			if (deltaY != 0) {
				HighlightUtil.setHighlighted(lpresentation, true);
			}
			this.shift((E) lpresentation, new Offset(0, deltaY));
			this.placeLabel((E) lpresentation, presentation, position, side);
			position = lpresentation.getMaxY() + pitch;
		}
	}

	private double verticalSpacing(List<E> items) {
		LabelPresentation first = items.get(0);
		double span = items.get(items.size() - 1).getMaxY() - first.getMinY();
		return (span - this.totalHeight(items)) / (items.size() - 1);
	}

	protected double totalHeight(List<E> presentations) {
		return presentations.stream().mapToDouble(RectPresentation::getHeight).sum();
	}

	/**
	 * Places the label outside the parent on the given side, treating the pin as centred on that
	 * parent edge with its leading edge at newPosition. On the left the label ends gap before the
	 * pin's outer half; on the right it starts gap past the pin's outer edge; on top and bottom it
	 * is centred on the pin, above or below it. Pins without a label are skipped.
	 */
	protected void placeLabel(E pin, LabelPresentation presentation, double newPosition, String side) {
		double labelX = 0.0;
		double labelY = 0.0;
		LabelPresentation label = this.getLabel(pin);
		if (label == null) {
			return;
		}
		Area area = presentation.getBounds();
		if (Objects.equals(side, sideLeft)) {
			labelX = area.x - pin.getWidth() / 2.0 - label.getWidth() - gap;
			// Centres the label on newPosition, then raises it by smallGap; e.g. label height 12
			// and newPosition 100 give 100 - 6 - 1 = 93.
			labelY = newPosition - label.getHeight() / 2.0 - smallGap;
		} else if (Objects.equals(side, sideRight)) {
			// area.x + parent width - pinWidth/2 + pinWidth is the pin's outer edge when the pin
			// is centred on the parent's right edge.
			labelX = area.x + presentation.getWidth() - pin.getWidth() / 2.0 + pin.getWidth() + gap;
			labelY = newPosition - label.getHeight() / 2.0 - smallGap;
		} else if (Objects.equals(side, sideTop)) {
			double pinY = area.y - pin.getHeight() / 2.0;
			labelX = newPosition + pin.getWidth() / 2.0 - label.getWidth() / 2.0;
			labelY = pinY - label.getHeight() - gap;
		} else if (Objects.equals(side, sideBottom)) {
			double pinY = area.y + area.getHeight() - pin.getHeight() / 2.0;
			labelX = newPosition + pin.getWidth() / 2.0 - label.getWidth() / 2.0;
			labelY = pinY + pin.getHeight() + gap;
		}

		this.translateTo(label, labelX, labelY);
	}

	/**
	 * Returns the label that placeLabel moves, or null to skip the item.
	 */
	protected abstract LabelPresentation getLabel(E pin);
}

/*
 * Resizes a diagram element by dragging one of its handles. A left press, unless the context is
 * locked, collects the handles whose outline points lie under the cursor, takes the one of
 * smallest depth and asks its HandleProvider for a handler keyed by the handle's index; an initial
 * update at the press point must yield an executable command or the gesture is dropped. Drags add
 * the world delta, optionally snapped, to the start point and rebuild the command and a preview
 * item. A release schedules the command on the element's editing domain and then moves the
 * element. canResize() guards drag and release against a press that set up no gesture.
 */
package net.dalvavo.ui.control.mode;

import common.AdjustConfig;
import app.menu.handlers.Adapters2;
import common.BoundsProvider;
import app.menu.handlers.BoundsResolver;
import app.menu.handlers.CommandJob;
import app.menu.handlers.CommandRunner2;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.DiagramItem;
import common.DragHandler;
import common.HandleKinds;
import common.HandleProvider;
import app.menu.handlers.ItemProvider;
import common.LineHandle;
import app.menu.handlers.MouseButtonUtil;
import common.OutlineItem;
import common.PointHandle;
import common.SnapAdjuster;
import common.SnapFilter;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jomt.jcontrol.mode.DiagramMode;
import net.dalvavo.jomt.jcontrol.mode.DragHelper;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.Vector;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class ResizeMode extends DiagramMode {

  /**
   * Holds screen pixels, not world coordinates; updateDragDirection compares against it and
   * overwrites it on each drag.
   */
  private final Point2D2 lastMouse = new Point2D2();
  private final DiagramItem previewElement = new DiagramItem();
  private Point2D2 startLocation;
  private DiagramItem targetElement;
  private Command command;
  private DragHandler activeTracker;
  /**
   * Null when the target offers no snap factory or adjuster; drags then use the raw delta.
   */
  private SnapAdjuster snapper;

  @Override
  public void mouseClicked(final MouseEvent e) {
    // do nothing
  }

  @Override
  public void mousePressed(final MouseEvent e) {
    if (isIgnore()) {
      return;
    }

    if (!isSelectionEvent(e)) {
      return;
    }

    this.lastMouse.x = e.getX();
    this.lastMouse.y = e.getY();

    startLocation = this.toWorldPoint(e);

    this.handleSelection(e, false);

    // pick the handle under the cursor
    targetElement = pickTopmost(e);
    if (activeTracker != null) {
      activeTracker.dispose();
      activeTracker = null;
    }

    final ItemProvider itemProvider = Adapters2.adapt(targetElement, ItemProvider.class);
    // Only a HandleProvider can create a resize handler; any other provider ends the press with no
    // handler, so canResize() rejects the following drags and release.
    if (itemProvider == null || (!(itemProvider instanceof HandleProvider))) {
      return;
    }

    // The index is -1 unless the picked item is a PointHandle or LineHandle.
    final int handleIndex = getResizeHandleIndex();
    activeTracker = ((HandleProvider) itemProvider).createTracker(startLocation, handleIndex);
    if (activeTracker == null) {
      return;
    }

    final BoundsResolver resolver = new BoundsResolver();
    // An update at the press point itself yields the initial command; if even that cannot execute,
    // clear() drops the gesture and the event stays unconsumed.
    activeTracker.update(startLocation, resolver, null, Collections.emptySet(), e);
    command = activeTracker.createCommand();
    if (!command.canExecute()) {
      clear();
    } else {
      snapper = createSnapper(targetElement);

      e.consume();
    }
  }

  private SnapAdjuster createSnapper(final DiagramItem targetElement) {
    // Each adaptation step may return null, and then resizing proceeds without snapping.
    final ItemProvider snapTarget = Adapters2.adapt(targetElement, ItemProvider.class);
    if (snapTarget == null) {
      return null;
    }

    final SnapAdjuster.Factory factory = Adapters.adapt(snapTarget, SnapAdjuster.Factory.class);
    if (factory == null) {
      return null;
    }

    final SnapAdjuster adjuster = factory.createAdjuster();
    if (adjuster == null) {
      return null;
    }

    final BoundsProvider boundsProvider = new BoundsProvider() {
      @Override
      public Bounds getBounds() {
        // Reports the visible viewport in world coordinates: the origin is the world point at
        // screen (0, 0) and the size is the world distance across the viewport. For example,
        // toWorldCoordX(0) = 100 and toWorldCoordX(800) = 500 give a width of 400.
        return DCFactory.instance.createBounds(
            viewport.toWorldCoordX(0),
            viewport.toWorldCoordY(0),
            viewport.toWorldCoordX(context.getViewportSize().getWidth()) - viewport.toWorldCoordX(0),
            viewport.toWorldCoordY(context.getViewportSize().getHeight())
                - viewport.toWorldCoordY(0));
      }

      @Override
      public Bounds getParentBounds() {
        return null;
      }
    };

    adjuster.configure(new AdjustConfig() {

      @Override
      public List<ItemProvider> getTargets() {
        return Lists.newArrayList(snapTarget);
      }

      @Override
      public BoundsProvider getBoundsProvider() {
        return boundsProvider;
      }

      @Override
      public Enum<?> getHandleKind() {
        // Evaluated when called, not when configured, so it reads whatever targetElement holds at
        // that moment.
        return HandleKinds.ofIndex(getResizeHandleIndex());
      }

    });

    return adjuster;
  }

  @Override
  public void mouseDragged(final MouseEvent e) {
    if (isIgnore()) {
      return;
    }

    if (!isSelectionEvent(e)) {
      return;
    }

    if (!canResize()) {
      return;
    }

    DragHelper.begin(canvas);

    editor.beginTrack(previewElement);
    previewElement.reset();

    updateDragDirection(e);

    // The delta is measured from the press point, not the previous drag, so start (10, 20) and
    // cursor (15, 18) give (5, -2) whatever path the mouse took.
    Vector delta = computeDelta(toWorldPoint(e), startLocation);

    // snap the movement unless Shift is held
    DiagramItem targetSnap = null;
    if (snapper != null) {
      Set filters = new HashSet<>();
      if (!e.isShiftDown()) {
        filters.add(new SnapFilter());
      }
      // A null result keeps the unsnapped delta and no snap target.
      final SnapAdjuster.Result result = snapper.snap(delta, filters);
      if (result != null) {
        delta = result.getVector();
        targetSnap = result.getTarget();
      }
    }

    // The handler always receives an absolute point rebuilt from the start location and the
    // possibly snapped delta.
    final Point2D2 targetPoint = new Point2D2(startLocation.x + delta.getX(),
        startLocation.y + delta.getY());

    final BoundsResolver resolver = new BoundsResolver();
    activeTracker.update(targetPoint, resolver, null, Collections.emptySet(), e);
    // The previous command is disposed before being replaced, so only the command for the latest
    // position survives to the release.
    command.dispose();
    command = activeTracker.createCommand();

    activeTracker.updatePreview(previewElement, resolver);

    // The preview is ended with endTrack, and the snap target attached, only when the new command
    // can execute and the handler produced preview children.
    if (command.canExecute() && !previewElement.getChildren().isEmpty()) {
      editor.endTrack(previewElement);

      if (targetSnap != null) {
        previewElement.addRelated(targetSnap);
      }
    }

    DragHelper.end(canvas);

    e.consume();
  }

  private int getResizeHandleIndex() {
    if (this.targetElement instanceof PointHandle) {
      return ((PointHandle) targetElement).getIndex();
    } else if (this.targetElement instanceof LineHandle) {
      return ((LineHandle) targetElement).getIndex();
    }
    return -1;
  }

  @SuppressWarnings("deprecation")
  @Override
  public void mouseReleased(final MouseEvent e) {
    if (isIgnore()) {
      return;
    }

    if (!isSelectionEvent(e)) {
      return;
    }

    if (!canResize()) {
      return;
    }

    // The finally block resets the gesture state on every path, including the early return for a
    // non-executable command.
    try {
      if (!command.canExecute()) {
        return;
      }
      final DiagramElement element = DiagramElements.elementOf(getResizeTarget(targetElement));
      final TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(element);
      final CommandJob jb = new CommandJob(domain, command);

      // The moveElements follow-up is chained on the job before the job is scheduled, and it
      // receives the same element and release event.
      CommandRunner2.execute(jb, true)
          .thenRun(() -> moveElements(new DiagramElement[] { element }, e));
      jb.schedule();

      e.consume();
    } finally {
      clear();
    }
  }

  @Override
  public void keyPressed(final KeyEvent e) {
    super.keyPressed(e);
  }

  protected boolean isIgnore() {
    return context.isLocked();
  }

  /**
   * True only between a press that produced both a handler and a command and the next clear(),
   * which sets command to null.
   */
  private boolean canResize() {
    return command != null && activeTracker != null;
  }

  private boolean isSelectionEvent(final MouseEvent e) {
    // A null event throws NullPointerException with the message "e" rather than returning false.
    return MouseButtonUtil.isLeftButton(Objects.requireNonNull(e, "e"));
  }

  @SuppressWarnings("deprecation")
  private void clear() {
    // Clears the canvas and its guides and repaints before dropping the gesture state and
    // disposing the handler.
    canvas.clear();
    editor.beginTrack(previewElement);

    canvas.refreshView();
    canvas.clearGuides();

    canvas.repaint();

    startLocation = null;
    targetElement = null;
    command = null;
    previewElement.reset();
    if (activeTracker != null) {
      activeTracker.dispose();
      activeTracker = null;
    }
  }

  protected void updateDragDirection(final MouseEvent e) {
    boolean top = false;
    boolean bottom = false;
    boolean left = false;
    boolean right = false;

    // x direction
    if (e.getX() > this.lastMouse.x) {
      right = true;
    } else {
      left = true;
    }

    // y direction
    if (e.getY() > this.lastMouse.y) {
      bottom = true;
    } else {
      top = true;
    }

    selectAt(e, left, right, top, bottom);

    // Updated after selectAt, so each drag compares with the previous drag rather than with the
    // press.
    this.lastMouse.x = e.getX();
    this.lastMouse.y = e.getY();
  }

  private List<DiagramItem> findCandidates(final MouseEvent e) {
    // Double clicks and non-left buttons yield null, which pickTopmost turns into no target.
    if (e.getClickCount() > 1 || !MouseButtonUtil.isLeftButton(e)) {
      return null;
    }

    this.handleSelection(e, false);

    // The finder returns null rather than an empty list when the canvas has no items.
    return new ElementFinder(canvas).findElementsAt(e);
  }

  private DiagramItem pickTopmost(final MouseEvent e) {
    final List<DiagramItem> items = findCandidates(e);
    if (items == null) {
      return null;
    }

    if (!items.isEmpty()) {
      // the candidate with the smallest depth wins
      return items.stream().min(new Comparator<DiagramItem>() {
        @Override
        public int compare(final DiagramItem o1, final DiagramItem o2) {
          // For example, handles at depths 3 and 1 give the depth-1 handle.
          return o1.getDepth() - o2.getDepth();
        }
      }).orElse(null);
    }

    return null;
  }

  private Vector computeDelta(final Point2D2 currentLocation, final Point2D2 startLocation) {
    Objects.requireNonNull(currentLocation, "currentLocation");
    Objects.requireNonNull(startLocation, "startLocation");

    return NotationFactory.instance.createVector(
        currentLocation.x - startLocation.x, currentLocation.y - startLocation.y);
  }

  private Object getResizeTarget(final DiagramItem element) {
    if (element instanceof LineHandle || element instanceof PointHandle) {
      // A handle resolves through its owner's model, so the release edits the element that owns
      // the handle.
      return DiagramElements.elementOf(element.getOwner().getModel());
    } else {
      return element.getModel();
    }
  }

  /**
   * Hit-tests the outline points of canvas items against the cursor in world coordinates and maps
   * each hit point back to the handle with the same index.
   */
  private class ElementFinder {

    private DiagramWidget canvas;

    public ElementFinder(final DiagramWidget canvas) {
      this.canvas = canvas;
    }

    public List<DiagramItem> findElementsAt(final MouseEvent e) {
      final List<DiagramItem> element_selected = new ArrayList<>();

      @SuppressWarnings("unchecked")
      final List<DiagramItem> elements = (List<DiagramItem>) canvas.getItems();
      if (elements == null || elements.isEmpty()) {
        return null;
      }

      final Point2D2 mousePoint = toWorldPoint(e);
      for (final DiagramItem def : elements) {
        // An outline item is tested itself; any other item contributes at most one handle, from
        // the first of its outline children that is hit.
        if (def instanceof OutlineItem) {
          final DiagramItem handle = findHitHandle((OutlineItem) def, mousePoint);
          if (handle != null) {
            element_selected.add(handle);
          }
        } else {
          for (final OutlineItem outline : Iterables.filter(def.getChildren(), OutlineItem.class)) {
            final DiagramItem handle = findHitHandle(outline, mousePoint);
            if (handle != null) {
              element_selected.add(handle);
              break;
            }
          }
        }
      }

      return element_selected;
    }

    private DiagramItem findHitHandle(final OutlineItem def, final Point2D2 mousePoint) {
      final Point2D2[] handlePoints = def.getOutlinePoints();
      if (handlePoints == null) {
        return null;
      }

      // Points are tried in order, and the first index that both hits and has a matching handle
      // wins; a hit with no handle moves on to the next point.
      for (int j = 0; j < handlePoints.length; j++) {
        if (isPointInHandle(handlePoints[j], mousePoint)) {
          final DiagramItem handle = findHandleByIndex(def, j);
          if (handle != null) {
            return handle;
          }
        }
      }

      return null;
    }

    private DiagramItem findHandleByIndex(final DiagramItem element, final int handleIndex) {
      // A point handle with the index is preferred over a line handle with the same index.
      final DiagramItem pointHandle = findPointHandle(element, handleIndex);
      if (pointHandle != null) {
        return pointHandle;
      }

      return element.getHandles().parallelStream()
          .filter(LineHandle.class::isInstance)
          .map(LineHandle.class::cast)
          .filter(it -> it.getIndex() == handleIndex)
          .findFirst().orElse(null);
    }

    private DiagramItem findPointHandle(final DiagramItem element, final int index) {
      return element.getHandles().parallelStream()
          .filter(PointHandle.class::isInstance)
          .map(PointHandle.class::cast)
          .filter(it -> it.getIndex() == index)
          .findFirst().orElse(null);
    }

    private boolean isPointInHandle(final Point2D2 handlePoint, final Point2D2 mousePoint) {
      // The hit box is centred on the outline point, so a handle width of 8 spans x - 4 to x + 4.
      final Area handleArea = new Area(
          handlePoint.x - (PointHandle.getHandleWidth() / 2.0),
          handlePoint.y - (PointHandle.getHandleHeight() / 2.0),
          PointHandle.getHandleWidth(),
          PointHandle.getHandleHeight());

      return handleArea.contains(mousePoint);
    }
  }
}

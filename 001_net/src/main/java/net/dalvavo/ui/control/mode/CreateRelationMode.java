/*
 * Abstract base for modes that draw an edge between diagram elements. Subclasses supply the Edge
 * through createEdge and may narrow endpoints by overriding isSourceAllowed and isTargetAllowed. A
 * left press on an allowed source sets startPoint, endPoint and pressPoint and records the first
 * point. Moves redraw a preview arrow from endPoint to the pointer and highlight the hovered
 * target. A release over no element adds a bend point, while a release over an allowed element
 * finishes the link. finishLink appends the release point, commitLink turns the points into
 * anchors and a line constraint through buildEdgeParts and posts a CreateEdgeCommand, and clear
 * resets all gesture state.
 */
package net.dalvavo.ui.control.mode;

import app.ui.property.AppContext;
import app.menu.handlers.Adapters2;
import app.menu.handlers.BoundsResolver;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.EditSession;
import net.dalvavo.jomt.jutil.ElementFilter;
import app.menu.handlers.ElementModelUtil;
import app.menu.handlers.GeometryUtil;
import support.HoverHighlight;
import app.menu.handlers.ItemProvider;
import app.menu.handlers.LinePoints;
import app.menu.handlers.ArrowShape;
import app.menu.handlers.LineShape;
import support.ModelFactory;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.NotationSwitch;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.jmodel.ElementSets;
import net.dalvavo.jomt.jcontrol.mode.DiagramMode;
import net.dalvavo.jomt.jutil.BackgroundRunner;
import net.dalvavo.jomt.jutil.DiagramClickHelper;
import net.dalvavo.notation.AnchorConstraint;
import net.dalvavo.notation.Curve;
import net.dalvavo.notation.DirectedRightAngleLine;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.notation.LineConstraint;
import net.dalvavo.notation.NotationPackage;
import net.dalvavo.notation.RatioAnchor;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.jomt.jutil.DropEventWrapper;
import net.dalvavo.ui.control.CreateEdgeCommand;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

public abstract class CreateRelationMode extends DiagramMode {


  /**
   * World-coordinate points: the start, any bend points, and the final release point.
   * buildEdgeParts reads the first two and the last two entries.
   */
  protected List<Point2D2> points;

  protected Point2D2 startPoint = null;

  /**
   * Last fixed point. Preview segments and the arrow start here.
   */
  protected Point2D2 endPoint = null;

  /**
   * Item the link starts from. It is set on press and reset by clear().
   */
  protected DiagramItem sourceItem = null;

  protected DiagramItem targetItem = null;

  protected ArrowShape previewLine;

  protected LineShape segmentPreview;

  /**
   * Raw press location, kept even when startPoint snapped to a center. isFarFromPress measures
   * from it.
   */
  protected Point2D2 pressPoint = null;

  /**
   * Becomes true once the pointer moves after choosing a source, or once a bend point is added.
   * After that, a release on an element finishes the link.
   */
  protected boolean linkStarted = false;

  /**
   * A release farther than this from the press (world units) counts as a drag onto the target
   * rather than a click.
   */
  private static final double hitTolerance = 15;

  protected DiagramItem sourceHover;

  protected DiagramItem targetHover;

  /**
   * The hover highlight most recently added or removed by setHover and clearHover.
   */
  protected DiagramItem currentHover;

  /**
   * When true, clear() hides the palette after each finished or cancelled link.
   */
  private boolean resetPaletteOnFinish;


  public CreateRelationMode() {
    points = new ArrayList<>();
  }


  /**
   * Defines the Edge to be created with this mode.
   *
   */
  protected abstract Edge createEdge();

  /**
   * Null-safe lookup of an item's diagram element.
   */
  protected static DiagramElement elementOf(DiagramItem diagramObject) {
    if (diagramObject == null) {
      return null;
    }
    return DiagramElements.getElement(diagramObject);
  }


  /**
   * Returns false for a null element.
   */
  protected static boolean isOfType(DiagramElement element, Class<?> elementType) {
    if (element != null) {
      return ElementModelUtil.matchesType(element, elementType);
    }
    return false;
  }


  protected EObject createEdgeModel() {
    // default null. override it if needed
    return null;
  }


  /**
   * Adds the extension model to the edge only when createEdgeModel returns one.
   */
  protected Edge newEdge() {
    Edge edge = createEdge();
    EObject eobj = createEdgeModel();
    if (eobj != null) {
      edge.getExtensions().add(eobj);
    }
    return edge;
  }


  /**
   * Returns four parts in the fixed order commitLink reads: [0] the new edge, [1] the source
   * value, [2] the target value, [3] the constraint. Slots 1 and 2 may stay null.
   */
  protected Object[] buildEdgeParts() {
    Object[] parts = new Object[4];
    Edge edge = newEdge();
    LineConstraint lineConstraint = createLineConstraint();
    DiagramElement source = elementOf(sourceItem);
    DiagramElement target = elementOf(targetItem);
    BoundsResolver resolver = new BoundsResolver();
    // The end points are first adjusted against their neighbouring point by adjustPoint. This only
    // has an effect for right-angle lines.
    Point2D2 sourcePoint = adjustPoint(lineConstraint, source, points.get(0), points.get(1), resolver);
    Point2D2 targetPoint = adjustPoint(lineConstraint, target, points.get(points.size() - 1), points.get(points.size() - 2), resolver);
    AnchorConstraint sourceAnchor = net.dalvavo.notation.provider.AnchorConstraintProvider.createAnchor(lineConstraint, source, GeometryUtil.toPoint(sourcePoint));
    AnchorConstraint targetAnchor = net.dalvavo.notation.provider.AnchorConstraintProvider.createAnchor(lineConstraint, target, GeometryUtil.toPoint(targetPoint));
    Bounds sourceBounds = resolver.resolveBounds(edge, source, resolver.anchorPoint(source, sourceAnchor, resolver.getAnchorOrigin(source)), null);
    Bounds targetBounds = resolver.resolveBounds(edge, target, resolver.anchorPoint(target, targetAnchor, resolver.getAnchorOrigin(target)), null);

    parts[0] = edge;

    // Control-point list of the new constraint. The branches below append to it.
    @SuppressWarnings("unchecked")
    List<Point> linePoints = (List<Point>) NotationSwitch.CONTROL_POINTS.doSwitch(lineConstraint);

    // 直角線以外は中間点を線の座標に入れる
    if (!(lineConstraint instanceof DirectedRightAngleLine)) {
      // For routed lines, an end that is an Edge, or any end when center snap is on, is moved to
      // its area's center before the route points are computed.
      if (ElementSets.isRouted(lineConstraint)) {
        Area sourceArea = GeometryUtil.toArea(sourceBounds);
        Area targetArea = GeometryUtil.toArea(targetBounds);
        if (isCenterSnap() || source instanceof Edge) {
          points.set(0, new Point2D2(sourceArea.getCenterX(), sourceArea.getCenterY()));
        }
        if (isCenterSnap() || target instanceof Edge) {
          points.set(points.size() - 1, new Point2D2(targetArea.getCenterX(), targetArea.getCenterY()));
        }
        List pointsBetween = LinePoints.of(source, target);
        linePoints.addAll(
            GeometryUtil.toPoints(ElementSets.computePoints(sourceArea, targetArea, points, pointsBetween)));
      } else if (lineConstraint instanceof Curve && points.size() > 4) {
        Point p1 = GeometryUtil.toPoint(points.get(1));
        Point p2 = GeometryUtil.toPoint(points.get(points.size() - 2));
        linePoints.add(p1);
        linePoints.add(p2);
      } else {
        // 両端以外の点が線の座標
        List<Point> localPoints = GeometryUtil.toPoints(points).subList(1, points.size() - 1);
        linePoints.addAll(localPoints);
      }
    }

    // 始点 終点 が同じかつ、間の点が無い場合
    if (isSameElement() && linePoints.isEmpty()) {
      parts[1] = sourceBounds;
      parts[2] = sourceBounds;
      parts[3] = sourceBounds;
    } else {
      // With center snap on, a RatioAnchor on a non-Edge end is left out, so that slot stays null.
      if (source instanceof Edge || !isCenterSnap() || !(sourceAnchor instanceof RatioAnchor)) {
        parts[1] = sourceAnchor;
      }

      if (target instanceof Edge || !isCenterSnap() || !(targetAnchor instanceof RatioAnchor)) {
        parts[2] = targetAnchor;
      }

      parts[3] = lineConstraint;

    }
    return parts;
  }

  /**
   * Only right-angle lines are adjusted. The segment from the neighbour to the end point is
   * intersected with the element's bounds. A hit on a left or right side keeps the original y (or
   * the center y with snap), and a hit on a top or bottom side keeps the x. Example: bounds x
   * 0..100, y 0..50, neighbour (150,25), point (50,40). The segment hits x=100 at y=32.5, so the
   * result is (100,40), or (100,25) with snap. Without an intersection the point is returned
   * unchanged.
   */
  private Point2D2 adjustPoint(LineConstraint lineConstraint, DiagramElement source, Point2D2 srcPoint, Point2D2 nextTrgPt, BoundsResolver resolver) {
    if (lineConstraint instanceof DirectedRightAngleLine) {
      Bounds bounds = resolver.getBounds(source);
      Area areaSrc = GeometryUtil.toArea(bounds);
      Point2D2 p = areaSrc.intersectSegment(nextTrgPt.x, nextTrgPt.y, srcPoint.x, srcPoint.y);
      if (p != null) {
        if (p.getX() == areaSrc.getMinX() || p.getX() == areaSrc.getMaxX()) {
          double y = srcPoint.y;
          if (isCenterSnap()) {
            y = areaSrc.getCenterY();
          }
          p.setLocation(p.x, y);
        }
        if (p.getY() == areaSrc.getMinY() || p.getY() == areaSrc.getMaxY()) {
          double x = srcPoint.x;
          if (isCenterSnap()) {
            x = areaSrc.getCenterX();
          }
          p.setLocation(x, p.y);
        }
        return p;
      }
    }
    return srcPoint;
  }


  /**
   * The concrete class is resolved from the editing session's registry and then instantiated.
   */
  protected LineConstraint createLineConstraint() {
    return (LineConstraint) EcoreUtil.create(ModelFactory.resolveEClass(AppContext.EDITING.getSession().getRegistry(), NotationPackage.Literals.LINE_CONSTRAINT));
  }


  protected CreateEdgeCommand createCommand() {
    return new CreateEdgeCommand();
  }


  @Override
  public void mouseClicked(MouseEvent e) {
    e.consume();
  }


  @Override
  public void mouseReleased(MouseEvent e) {
    // Ends the gesture if the source or target item no longer has a model.
    clearIfDetached();
    if (startPoint == null) {
      if (!MouseButtonUtil.isLeftButton(e)) {
        return;
      }
      e.consume();
      return;
    }
    Point2D2 point = toWorldPoint(e);
    diagramView.resetOverlay();
    diagramView.requestFocus();
    DiagramItem item = findElementAt(e);
    handleSelection(e, true);
    // Re-checked after handleSelection. If no link is active at this point, the event is only
    // consumed.
    if (startPoint == null) {
      e.consume();
      return;
    }

    // A right release cancels the whole link, including bend points.
    if (MouseButtonUtil.isRightButton(e)) {
      cancelLink();
      return;
    }

    if (elementOf(item) == null) {
      // Over no element, a bend point is added, except when item is the same object as sourceItem
      // (for example both null).
      if (sourceItem != item) {
        // スプラインの形状の微調整
        addPoint(point);
      }
    } else if (linkStarted && !isTargetAllowed(elementOf(item))) {
      // After the link has started, an element that is not an allowed target goes to the
      // onElementPicked hook, which does nothing by default. The link stays open.
      onElementPicked(elementOf(item));
    } else {
      targetItem = item;
      // A release after the link started, or more than 15 units from the press, finishes the link.
      // Otherwise this first release only starts the link and finishes it at once if the target is
      // a different element. On the source itself it waits for a further release.
      if (linkStarted || isFarFromPress(point)) {
        linkStarted = true;
        finishLink(e);
      } else {
        linkStarted = true;
        // ダブルクリックで確定
        if (!isSameElement()) {
          finishLink(e);
        }
      }
    }
    e.consume();
  }


  protected void onElementPicked(DiagramElement element) {
  }


  /**
   * Adds a bend point and draws a fixed segment from the previous endPoint. It also drops the
   * moving arrow, which mouseMoved recreates.
   */
  protected void addPoint(Point2D2 point) {
    points.add(point);
    Point2D2[] vertices = new Point2D2[] { endPoint, point };
    segmentPreview = new LineShape(vertices);
    segmentPreview.setLineStyle((byte) 2);
    // May override the style set just above. The default switches to style 0 and width 5.
    configureSegmentPreview();
    previewLayer.add(segmentPreview);
    endPoint = point;
    if (previewLine != null) {
      previewLayer.remove(previewLine);
      previewLine = null;
    }

    linkStarted = true;

    diagramView.clear();
    diagramView.resetOverlay();
    diagramView.refreshOverlay();
    diagramView.repaint();
  }


  protected void configureSegmentPreview() {
    segmentPreview.setLineStyle((byte) 0);
    segmentPreview.setLineWidth(5);
  }


  /**
   * The release point becomes the last point before committing. clear() runs afterwards because
   * commitLink reads points and both items.
   */
  protected void finishLink(MouseEvent e) {
    Point2D2 point = toWorldPoint(e);
    points.add(point);
    commitLink(e);
    clear();
  }


  /**
   * Also true when both items are null or resolve to the same element.
   */
  protected boolean isSameElement() {
    return elementOf(sourceItem) == elementOf(targetItem);
  }


  /**
   * Relies on pressPoint, which is set on the press that started the link.
   */
  protected boolean isFarFromPress(Point2D2 point) {
    return pressPoint.distance(point) > hitTolerance;
  }


  protected void cancelLink() {
    clear();
  }


  /**
   * clearAll removes every preview, including hover highlights and segment previews.
   */
  protected void clear() {
    points.clear();
    startPoint = null;
    endPoint = null;
    previewLayer.clearAll();
    previewLine = null;
    linkStarted = false;
    sourceItem = null;
    targetItem = null;
    diagramView.clear();
    diagramView.resetOverlay();
    diagramView.repaint();
    resetPalette();
  }


  /**
   * Source and target are set on the command only when the new edge does not already carry them.
   */
  protected void commitLink(MouseEvent e) {
    DiagramElement source = elementOf(sourceItem);
    DiagramElement target = elementOf(targetItem);

    CreateEdgeCommand command = createCommand();

    Object[] parts = buildEdgeParts();

    Edge edge = (Edge) parts[0];
    command.setEdge(edge);
    command.setSourceValue(parts[1]);
    command.setTargetValue(parts[2]);
    command.setConstraint(parts[3]);
    command.setRefreshAfter(e.isShiftDown());

    if (edge.getSource() == null) {
      command.setSource(source);
    }
    if (edge.getTarget() == null) {
      command.setTarget(target);
    }

    postCommand(new CommandEvent(e.getSource(), e.getID(), "CreateEdge", command, e.getModifiers()));

    e.consume();
  }


  /**
   * While idle, only the start hover is updated. During a link, each move replaces the preview
   * arrow and re-resolves the target under the pointer.
   */
  @Override
  public void mouseMoved(MouseEvent e) {
    clearIfDetached();
    updateStartHover(e);
    if (endPoint == null) {
      e.consume();
      return;
    }
    highlightSelection(e);
    if (previewLine != null) {
      previewLayer.remove(previewLine);
    }
    Point2D2 point = toWorldPoint(e);
    Point2D2[] vertices = new Point2D2[] { endPoint, point };
    previewLine = new ArrowShape();
    previewLine.setLineStyle((byte) 4);
    previewLine.setHeadStyle((byte) 0);
    previewLine.setPoints(vertices);
    previewLayer.add(previewLine);
    // Reset on each move, so the target reflects only the element currently under the pointer.
    targetItem = null;
    DiagramItem localTargetItem = findElementAt(e);
    if (localTargetItem != null) {
      targetItem = localTargetItem;
      setHover(localTargetItem, 1);
    } else {
      clearHover(targetHover);
    }
    diagramView.updateSelection();
    diagramView.updateHover();
    // The first move after pressing on a source marks the link as started.
    if (sourceItem != null && !linkStarted) {
      linkStarted = true;
    }
    e.consume();
  }


  protected void updateStartHover(MouseEvent e) {
    if (startPoint != null) {
      return;
    }
    DiagramItem item = findElementAt(e);
    DiagramElement element = elementOf(item);
    if (element != null) {
      if (element != elementOf(sourceItem)) {
        if (isSourceAllowed(element)) {
          setHover(item, 0);
        } else {
          clearHover(sourceHover);
        }
      }
    } else {
      clearHover(sourceHover);
    }
  }


  /**
   * hoverType 0 means source and 1 means target. Nothing changes for an element that cannot link,
   * or for a target that is not allowed. The previous highlight of the same kind is removed, then
   * the item's provided highlight is added with width 2.
   */
  protected void setHover(DiagramItem item, int hoverType) {
    DiagramElement element = elementOf(item);
    if (!canLink(element) || hoverType == 1 && !isTargetAllowed(element)) {
      return;
    }
    if (hoverType == 0) {
      currentHover = sourceHover;
    } else {
      currentHover = targetHover;
    }
    if (currentHover != null) {
      previewLayer.remove(currentHover);
      currentHover = null;
    }
    currentHover = ((ItemProvider) item).getProvidedItem();
    if (currentHover != null) {
      if (currentHover instanceof HoverHighlight) {
        ((HoverHighlight) currentHover).setWidth(2);
      }
      previewLayer.add(currentHover);
    }
    if (hoverType == 0) {
      sourceHover = currentHover;
    } else {
      targetHover = currentHover;
    }
    diagramView.updateSelection();
    diagramView.updateHover();
  }


  /**
   * Removes whatever currentHover holds whenever item is non-null. The view refreshes only when
   * item is the source hover.
   */
  protected void clearHover(DiagramItem item) {
    boolean isSource = false;
    if (item == sourceHover) {
      isSource = true;
    }
    if (item != null && currentHover != null) {
      previewLayer.remove(currentHover);
      currentHover = null;
    }
    if (isSource) {
      diagramView.updateSelection();
      diagramView.updateHover();
    }
  }


  protected void highlightSelection(MouseEvent e) {
    selectAt(e, true, true, true, true);
  }


  /**
   * Only a press with no link in progress can start one. Presses during a link are consumed after
   * the selection handling.
   */
  @Override
  public void mousePressed(MouseEvent e) {
    if (MouseButtonUtil.isRightButton(e)) {
      return;
    }
    Point2D2 point = toWorldPoint(e);
    diagramView.resetOverlay();
    handleSelection(e, true);
    if (startPoint != null) {
      e.consume();
      return;
    }
    if (!MouseButtonUtil.isLeftButton(e)) {
      e.consume();
      return;
    }
    sourceItem = findElementAt(e);
    // The default isSourceAllowed also accepts null, so a press on empty canvas can start a link
    // with a null source item.
    if (isSourceAllowed(elementOf(sourceItem))) {
      Point2D2 centerPoint = null;
      if (isCenterSnap()) {
        centerPoint = getCenterPoint(sourceItem);
      }
      if (centerPoint != null) {
        // With center snap on a Shape, the start is its center; otherwise it is the press point.
        // startPoint and endPoint then refer to the same object.
        startPoint = new Point2D2(centerPoint);
        endPoint = startPoint;
      } else {
        startPoint = point;
        endPoint = startPoint;
      }
      pressPoint = point;
      points.add(startPoint);
    } else {
      sourceItem = null;
    }
    e.consume();
  }

  protected boolean canLink(DiagramElement element) {
    return isSourceAllowed(element) || isTargetAllowed(element);
  }


  public boolean isSourceAllowed(DiagramElement element) {
    return true;
  }


  public boolean isTargetAllowed(DiagramElement element) {
    return true;
  }


  @Override
  public void mouseEntered(MouseEvent e) {
    e.consume();
  }


  @Override
  public void mouseExited(MouseEvent e) {
    e.consume();
  }


  @Override
  public void mouseDragged(MouseEvent e) {
    if (MouseButtonUtil.isRightButton(e)) {
      return;
    }
    mouseMoved(e);
  }


  @Override
  public void keyTyped(KeyEvent e) {
  }


  @Override
  public void keyPressed(KeyEvent e) {
  }


  @Override
  public void keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      cancelLink();
    }
  }


  /**
   * Search radius for findItemsAt, used when nothing was picked directly.
   */
  protected int pickRadius() {
    return 65;
  }


  /**
   * Returns null for an item without a model. Otherwise the item must adapt to an ItemProvider
   * holding a DiagramElement, and it then passes through validateTarget and validateTargetWithin.
   */
  protected DiagramItem findElementAt(MouseEvent e) {
    DiagramItem candidate = pickElement(e);
    if (candidate == null || candidate.getModel() == null) {
      return null;
    }
    ItemProvider provider = Adapters2.adapt(candidate, ItemProvider.class);
    if (provider != null && provider.getItem() instanceof DiagramElement) {
      return validateTargetWithin(validateTarget((DiagramItem) provider));
    }
    return null;
  }


  /**
   * Prefers the object already picked by DiagramClickHelper. Otherwise it takes the top item
   * within pickRadius, skipping items whose element is filtered.
   */
  protected DiagramItem pickElement(MouseEvent e) {
    DiagramItem selected = (DiagramItem) DiagramClickHelper.getPickedObjectAs(ItemProvider.class);
    if (selected == null) {
      selected = getTopItem(runSuppressed(() -> findItemsAt(e, pickRadius(), false)
        .stream()
        .filter(item -> !ElementFilter.isFiltered(elementOf(item)))
        .collect(Collectors.toList())));
    }
    return selected;
  }


  /**
   * Before a link starts, any item with an element is accepted. After that, only the source item
   * itself or an allowed target is accepted.
   */
  protected DiagramItem validateTarget(DiagramItem item) {
    if (!(item instanceof ItemProvider)) {
      return null;
    }
    DiagramElement element = elementOf(item);
    if (element != null && (startPoint == null || sourceItem == item || isTargetAllowed(element))) {
      return item;
    }
    return null;
  }


  /**
   * Rejects a target that encloses the source (the common parent is the target itself) when every
   * recorded point lies inside the target's bounds. An edge from a child to its container
   * therefore needs at least one point outside it. Items with no common parent other than the
   * session, or without bounds, are accepted.
   */
  protected DiagramItem validateTargetWithin(DiagramItem item) {
    if (item == null) {
      return null;
    }
    if (sourceItem == null || points.isEmpty()) {
      return item;
    }
    if (item == sourceItem) {
      return item;
    }
    DiagramItem common = Adapters2.commonParent(item, sourceItem);
    if (common instanceof EditSession) {
      return item;
    }
    if (common != item) {
      return item;
    }
    DiagramElement commonElement = elementOf(common);
    BoundsResolver resolver = new BoundsResolver();
    Bounds bounds = resolver.getBounds(commonElement);
    if (bounds == null) {
      return item;
    }
    Area area = GeometryUtil.toArea(bounds);
    for (Point2D2 point : points) {
      if (!area.contains(point)) {
        return item;
      }
    }
    return null;
  }


  protected boolean isCenterSnap() {
    return controller.getState().getOptions().isEnabled();
  }


  /**
   * Center of a Shape's bounds; for example, x=10 and width 40 give 30. It returns null for other
   * elements, so the press point is used instead.
   */
  protected Point2D2 getCenterPoint(DiagramItem item) {
    DiagramElement element = DiagramElements.getElement(item);
    if (element instanceof Shape) {
      BoundsResolver resolver = new BoundsResolver();
      Bounds bounds = resolver.getBounds(element);
      return new Point2D2(bounds.getX() + bounds.getWidth() / 2, bounds.getY() + bounds.getHeight() / 2);
    }
    return null;
  }

  public void setResetPaletteOnFinish(boolean value) {
    resetPaletteOnFinish = value;
  }


  private void resetPalette() {
    if (!resetPaletteOnFinish) {
      return;
    }
    // The palette is hidden through BackgroundRunner rather than directly.
    BackgroundRunner.execute(() -> AppContext.palette.setVisible(false));
  }


  /**
   * Either detached item clears the whole gesture. The target is checked only when the source is
   * still attached.
   */
  protected void clearIfDetached() {
    if (sourceItem != null && sourceItem.getModel() == null) {
      clear();
      return;
    }
    if (targetItem != null && targetItem.getModel() == null) {
      clear();
    }
  }

}

/*
 * Lets the user draw a freehand polyline by dragging with the left button, then posts a
 * CreatePolyLineCommand for it. A left press starts a preview and records the start point. Each
 * drag step appends a world-coordinate point once the pointer is more than minSegmentLength from
 * the last kept point. A left release builds the shape from the collected points. endPoint is
 * non-null only while a gesture runs, and dragged records whether the pointer moved. A release
 * without movement, a release by another button, or Escape only removes the preview.
 */
package net.dalvavo.ui.control.mode;

import app.menu.handlers.CanvasView;
import app.menu.handlers.GeometryUtil;
import support.ModelFactory;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.ShapeChecks;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jomt.jcontrol.CreatePolyLineCommand;
import net.dalvavo.jomt.jcontrol.mode.DiagramMode;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.notation.NotationPackage;

public class CreatePolyLineMode extends DiagramMode {

  /**
   * Minimum distance, in world units, between kept points. Smaller moves only update endPoint, so
   * small jitter adds no points.
   */
  private static final double minSegmentLength = 5;

  /**
   * Replaced by a new preview on every left press.
   */
  private CanvasView previewShape;

  private Point2D2 startPoint;

  /**
   * Non-null from press until release or Escape. mouseMoved ignores events while it is null.
   */
  private Point2D2 endPoint;

  /**
   * Polyline points in world coordinates, starting with the press location. They are cleared on
   * the next press, not on release.
   */
  List<Point2D2> points;

  /**
   * Set by the first drag step after a press. A release without it creates nothing.
   */
  boolean dragged = false;


  public CreatePolyLineMode() {
    points = new ArrayList<>();
  }


  @Override
  public void mouseClicked(MouseEvent e) {
    e.consume();
  }


  /**
   * Wraps the geometric element from createElement in a new GraphicalShape.
   */
  protected GraphicalShape createShape(List<Point> polyLine) {
    GraphicalElement element = createElement(polyLine);
    GraphicalShape shape = newGraphicalShape();
    shape.setElement(element);
    return shape;
  }


  /**
   * Creates the object for the diagram's shape feature. Any result that is not a GraphicalShape
   * raises UnsupportedOperationException, so callers never receive null.
   */
  protected GraphicalShape newGraphicalShape() {
    Object eObject = ModelFactory.create(getDiagram(), DIPackage.Literals.SHAPE_FEATURE, NotationPackage.Literals.GRAPHICAL_SHAPE);
    if (!(eObject instanceof GraphicalShape)) {
      throw new UnsupportedOperationException("未対応の図");
    }
    return (GraphicalShape) eObject;
  }


  protected GraphicalElement createElement(List<Point> polyLine) {
    return ShapeChecks.polyLineFactory().create(polyLine, getDiagram());
  }


  @Override
  public void mouseReleased(MouseEvent e) {
    // Cleared first, so later button-less moves are ignored by mouseMoved.
    dragging = false;
    // A press with no drag creates nothing. Only an existing preview is removed.
    if (endPoint == null || !dragged) {
      if (endPoint != null) {
        previewLayer.remove(previewShape);
        diagramView.repaint();
        endPoint = null;
      }
      e.consume();
      return;
    }
    // A drag released by another button cancels the gesture and leaves the event unconsumed.
    if (!MouseButtonUtil.isLeftButton(e)) {
      previewLayer.remove(previewShape);
      diagramView.repaint();
      endPoint = null;
      dragged = false;
      return;
    }

    diagramView.flushPending();

    CreatePolyLineCommand command = new CreatePolyLineCommand();
    // The list holds the start point plus every accepted drag point, so even a single long drag
    // step gives two points.
    command.setShape(createShape(GeometryUtil.toPoints(points)));
    command.setDiagram(getDiagram());
    // Holding Shift on release sets the command's refresh-after flag.
    command.setRefreshAfter(e.isShiftDown());
    postCommand(new CommandEvent(e.getSource(), e.getID(), "CreatePolyLine", command, e.getModifiers()));

    // The preview is removed after posting. points stays filled until the next press clears it.
    previewLayer.remove(previewShape);
    diagramView.repaint();
    endPoint = null;
    dragged = false;

    e.consume();
  }


  /**
   * Semi-transparent (alpha 0.4) preview, 5 units wide. The style byte is passed through
   * unchanged.
   */
  protected CanvasView createPreviewShape() {
    CanvasView preview = new CanvasView();
    preview.setLineStyle((byte) 4);
    preview.setLineWidth(5);
    preview.setAlpha(.4f);
    return preview;
  }


  @Override
  public void mousePressed(MouseEvent e) {
    if (!MouseButtonUtil.isLeftButton(e)) {
      return;
    }
    // Starting a polyline drops the current selection.
    controller.deselectAll();
    previewShape = createPreviewShape();
    previewLayer.add(previewShape);
    double worldX = viewport.toWorldCoordX(e.getX());
    double worldY = viewport.toWorldCoordY(e.getY());
    startPoint = new Point2D2(worldX, worldY);
    points.clear();
    points.add(startPoint);
    // Marks the gesture as active. Its location is overwritten on the first drag step.
    endPoint = new Point2D2();
    e.consume();
  }


  @Override
  public void mouseDragged(MouseEvent e) {
    // Right-button drags are ignored. Other drags set dragging and share mouseMoved's
    // point-recording path.
    if (MouseButtonUtil.isRightButton(e)) {
      return;
    }
    dragging = true;
    mouseMoved(e);
  }


  @Override
  public void mouseMoved(MouseEvent e) {
    e.consume();
    if (endPoint == null) {
      return;
    }
    if (!dragging) {
      return;
    }
    dragged = true;
    double worldX = viewport.toWorldCoordX(e.getX());
    double worldY = viewport.toWorldCoordY(e.getY());
    endPoint.setLocation(worldX, worldY);
    // Example: last point (0,0) and pointer (3,4) give distance 5, which is not greater than 5, so
    // nothing is added. At (3,5) the distance is about 5.83 and the point is kept.
    if (!points.isEmpty() && !(distance(endPoint, points.get(points.size() - 1)) > minSegmentLength)) {
      return;
    }
    // A copy is stored because endPoint is mutated on every event.
    points.add(new Point2D2(endPoint.x, endPoint.y));
    // The preview gets a new array of all kept points each time one is accepted.
    previewShape.setPoints(points.toArray(new Point2D2[points.size()]));
    diagramView.refreshOverlay();
    diagramView.repaint();
  }


  private double distance(Point2D2 from, Point2D2 to) {
    return Math.sqrt(Math.pow(to.x - from.x, 2) + Math.pow(to.y - from.y, 2));
  }


  @Override
  public void keyTyped(KeyEvent e) {
  }


  @Override
  public void keyPressed(KeyEvent e) {
  }


  @Override
  public void keyReleased(KeyEvent e) {
    // Escape ends an active gesture by removing the preview. points keeps its content until the
    // next press.
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      previewLayer.remove(previewShape);
      diagramView.repaint();
      endPoint = null;
      dragged = false;
    }
  }
}

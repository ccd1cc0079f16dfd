/*
 * Draws a rectangle by pressing the left button, moving to the opposite corner and releasing, then
 * posts a CreateRectCommand for the resulting bounds. ready is true while idle. mousePressed
 * clears ready and places the preview and start point. mouseMoved recomputes the four preview
 * corners and sets dragged. mouseReleased creates the shape only when ready is false and a move
 * happened. clear() removes the preview and restores ready, both after a created shape and on
 * Escape. CreateRoundRectMode reuses this whole flow and overrides only createElement.
 */
package net.dalvavo.ui.control.mode;

import app.menu.handlers.GeometryUtil;
import support.ModelFactory;
import app.menu.handlers.MouseButtonUtil;
import support.PolygonShape;
import app.menu.handlers.ShapeChecks;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.jomt.jcontrol.CreateRectCommand;
import net.dalvavo.jomt.jcontrol.mode.DiagramMode;
import net.dalvavo.jomt.jcontrol.mode.DragHelper;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.notation.NotationPackage;

public class CreateRectMode extends DiagramMode {


  /**
   * A new preview polygon is created on each accepted press.
   */
  protected PolygonShape previewRect;

  protected Point2D2 startPoint;

  /**
   * Four corners reused across moves. Index 0 is the start point, index 2 the pointer, and indices
   * 1 and 3 are the mixed corners.
   */
  private Point2D2[] corners;

  /**
   * True when no rectangle is in progress. It guards both the press and the move handlers.
   */
  protected boolean ready = true;

  /**
   * Set by any move after the press. A release without it creates nothing.
   */
  protected boolean dragged = false;


  public CreateRectMode() {
    corners = new Point2D2[4];
    for (int i = 0; i < corners.length; i++) {
      corners[i] = new Point2D2();
    }
  }


  @Override
  public void mouseClicked(MouseEvent e) {
    e.consume();
  }

  /**
   * Creates the object for the shape feature. Anything other than a GraphicalShape raises
   * UnsupportedOperationException.
   */
  protected GraphicalShape newGraphicalShape() {
    Object eObject = ModelFactory.create(getDiagram(), DIPackage.Literals.SHAPE_FEATURE, NotationPackage.Literals.GRAPHICAL_SHAPE);
    if (!(eObject instanceof GraphicalShape)) {
      throw new UnsupportedOperationException("未対応の図");
    }
    return (GraphicalShape) eObject;
  }

  protected GraphicalShape createShape(Bounds bounds) {
    GraphicalElement element = createElement(bounds);
    GraphicalShape shape = newGraphicalShape();
    shape.setElement(element);
    return shape;
  }


  protected GraphicalElement createElement(Bounds bounds) {
    return ShapeChecks.rectFactory().create(bounds, getDiagram());
  }

  /**
   * Factory hook, so subclasses can post a different command object.
   */
  protected CreateRectCommand createCommand() {
    return new CreateRectCommand();
  }


  @Override
  public void mouseReleased(MouseEvent e) {
    if (!MouseButtonUtil.isLeftButton(e)) {
      return;
    }

    // If the press was not followed by a move, clear() is not reached. ready stays false and the
    // preview remains, so a later move and left release can still finish this rectangle.
    if (ready || !dragged) {
      e.consume();
      return;
    }

    diagramView.flushPending();

    // Single-pass block, so break skips straight to clear().
    do {
      if (!MouseButtonUtil.isLeftButton(e)) {
        break;
      }
      double worldX = viewport.toWorldCoordX(e.getX());
      double worldY = viewport.toWorldCoordY(e.getY());
      // The area starts at zero size on the start point and grows to include the release point, so
      // any drag direction works. Example: start (100,100) and release (40,160) give x=40, y=100,
      // w=60, h=60.
      Area bounds = new Area(startPoint.x, startPoint.y, 0, 0);
      bounds.add(worldX, worldY);
      // 小さい場合は矩形の初期サイズを入れてやる
      bounds.add(bounds.getX() + 20, bounds.getY() + 20);
      CreateRectCommand command = createCommand();
      command.setShape(createShape(GeometryUtil.toBounds(bounds)));
      command.setDiagram(getDiagram());
      command.setRefreshAfter(e.isShiftDown());
      postCommand(new CommandEvent(e.getSource(), e.getID(), "CreateRect", command, e.getModifiers()));
      e.consume();
    } while (false);

    clear();
  }


  @Override
  public void mousePressed(MouseEvent e) {
    if (!MouseButtonUtil.isLeftButton(e)) {
      return;
    }
    // Consumed even when a gesture is already running.
    e.consume();
    // A second press during an active gesture is ignored.
    if (!ready) {
      return;
    }
    ready = false;

    controller.deselectAll();

    previewRect = new PolygonShape();
    // The kind byte is passed through unchanged.
    previewRect.setKind((byte) 3);
    previewLayer.add(previewRect);
    double worldX = viewport.toWorldCoordX(e.getX());
    double worldY = viewport.toWorldCoordY(e.getY());
    startPoint = new Point2D2(worldX, worldY);
    // Corner 0 stays fixed for the whole gesture.
    corners[0].set(startPoint);
  }


  @Override
  public void mouseDragged(MouseEvent e) {
    if (MouseButtonUtil.isRightButton(e)) {
      return;
    }
    mouseMoved(e);
  }


  @Override
  public void mouseMoved(MouseEvent e) {
    e.consume();
    // Moves while idle only consume the event.
    if (ready) {
      return;
    }
    dragged = true;
    double worldX = viewport.toWorldCoordX(e.getX());
    double worldY = viewport.toWorldCoordY(e.getY());
    // Corners run start, (pointer x, start y), pointer, (start x, pointer y), which traces a
    // closed rectangle in order.
    corners[1].setLocation(worldX, startPoint.y);
    corners[2].setLocation(worldX, worldY);
    corners[3].setLocation(startPoint.x, worldY);

    // The selection update under the pointer and the preview update run between DragHelper.begin
    // and DragHelper.end on the view.
    DragHelper.begin(diagramView);
    selectAllAt(e);
    previewRect.setPoints(corners);
    DragHelper.end(diagramView);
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
      clear();
    }
  }


  /**
   * Called after a created rectangle and on Escape. It returns the mode to idle.
   */
  protected void clear() {
    previewLayer.remove(previewRect);
    diagramView.clear();
    diagramView.resetOverlay();
    diagramView.repaint();
    ready = true;
    dragged = false;
  }
}

/*
 * Places a message on a communication diagram connector in two left releases. The first release
 * finds the topmost connector under the pointer, fixes the anchor point (projected onto the path
 * for curved connectors) and records its relative position. It also starts a preview arrow and
 * creates the message presentation. Later moves and drags recompute the arrow beside the connector
 * and pick a side from the pointer. The second release fires a CreateMessageCLCommand and resets.
 * startPoint and connector are shared by all steps, and a popup-trigger release cancels.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.ArrowShape;
import app.menu.handlers.BezierCurve;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.Messages;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.PinGeometry;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateMessageCLCommand;
import net.dalvavo.jomt.jutil.DiagramClickHelper;

/**
 * Mode for creating a message on a connector of a communication diagram: click the connector,
 * then click the side the arrow points to.
 *
 */
public class CreateMessageCLMode extends DiagramMode {
    /**
     * Recomputed on every preview update; finishMessage falls back to it when DiagramClickHelper
     * reports no valid side.
     */
    protected boolean rightSide = true;
    private ArrowShape previewMessage;
    /**
     * Null until the first release picks a connector; clear sets it back to null.
     */
    protected Point2D2 startPoint = null;
    protected Point2D2 endPoint = null;
    protected ConnectorPresentation connector = null;
    protected CommunicationMessagePresentation message = null;

    /**
     * Resets only the preview, connector and startPoint; message and endPoint are overwritten by
     * the next operation.
     */
    protected void clear() {
        if (previewMessage != null) {
            overlayLayer.removeShape(previewMessage);
            previewMessage = null;
        }

        connector = null;
        startPoint = null;
    }

    /**
     * A new preview is added to the overlay for each operation and is removed by clear.
     */
    protected void createPreview() {
        previewMessage = new ArrowShape();
        previewMessage.setLineStyle((byte) 4);
        previewMessage.setTailStyle((byte) 0);
        previewMessage.setHeadStyle((byte) 0);
        previewMessage.setLineWidth(5);
        overlayLayer.addShape(previewMessage);
    }

    /**
     * @param event
     */
    public void mouseMoved(MouseEvent event) {
        // Before a connector is picked there is nothing to preview, so the event is only consumed.
        if (startPoint == null || connector == null || connector.getPoints() == null) {
            event.consume();
            return;
        }
        previewMessage.setPoints(computePreviewPoints(event));
        canvas.clearOverlay();
        canvas.drawShapes();
        event.consume();
    }

    /**
     * 線の向きを検出し、線をまたがらないようにシェイプを移動する。
     *
     * @param event
     * @return 経路の２点
     */
    protected Point2D2[] computePreviewPoints(MouseEvent event) {

        double worldX = transform.toWorldCoordX(event.getX());
        double worldY = transform.toWorldCoordY(event.getY());
        rightSide = isOnRightSide(new Point2D2(worldX, worldY));

        double shift = 0.0;
        // The side chooses both the offset sign, +20 right and -20 left, and which arrow end gets
        // decoration 1.
        if (rightSide) {
            shift = 20.0;
            previewMessage.setEndDecoration(0, 0);
            previewMessage.setEndDecoration(1, 1);
        } else {
            shift = -20.0;
            previewMessage.setEndDecoration(0, 1);
            previewMessage.setEndDecoration(1, 0);
        }

        // The message presentation computes the arrow path along the connector from the anchor,
        // offset by shift.
        return message.computeArrowPoints(connector, startPoint, shift);
    }

    public void finishMessage(MouseEvent event) {
        // Depth is one less than the presentation count on the editor's diagram.
        int index = NodeFinder.countPresentations(editor.getDiagram());
        message.setDepth(index - 1);

        CreateMessageCLCommand command = new CreateMessageCLCommand();
        command.setMessagePresentation(message);
        command.setConnectorPresentation(connector);
        command.setDiagram((UMLDiagram) editor.getDiagram());
        // The anchor is set on the same message object the command already holds, before the
        // command is fired.
        message.setAnchorPoint(startPoint);

        // A valid side from DiagramClickHelper wins, with RIGHT meaning reversed; otherwise the
        // last preview's rightSide decides.
        if (DiagramClickHelper.getLineSide() != DiagramClickHelper.LineSide.INVALID) {
            command.setReversed(DiagramClickHelper.getLineSide() == DiagramClickHelper.LineSide.RIGHT);
        } else {
            command.setReversed(rightSide);
        }
        // Shift on the second click turns on the command's quiet mode.
        command.setQuietMode(event.isShiftDown());

        CommandEvent coe = new CommandEvent(
                event.getSource(), event.getID(),
                "CreateMessageCLCommand", command, event.getModifiers());
        fireCommand(coe);
    }

    /**
     * @param event
     */
    public void mouseReleased(MouseEvent event) {
        // A popup trigger cancels a started message entirely.
        if (MouseButtonUtil.isPopupTrigger(event)) {
            clear();
            canvas.repaint();
            return;
        }
        // Other buttons are ignored and left unconsumed.
        if (!MouseButtonUtil.isLeftButton(event)) {
            return;
        }
        // get mouse position
        double x = transform.toWorldCoordX(event.getX());
        double y = transform.toWorldCoordY(event.getY());
        Point2D2 pos = new Point2D2(x, y);

        handleSelection(event, true);

        if (startPoint == null) {
            List<DiagramItem> items = findItemsAt(event, 1, false);
            if (items == null || items.isEmpty()) {
                event.consume();
                return;
            }

            // Items that do not match the connector's curve type are dropped before the top
            // presentation is chosen.
            filterItems(items);
            if (items.isEmpty()) {
                event.consume();
                return;
            }
            JomtPresentation pre = getTopPresentation(items);
            // Anything other than a connector leaves the mode waiting for a first click.
            if (!(pre instanceof ConnectorPresentation)) {
                event.consume();
                return;
            }
            connector = (ConnectorPresentation) pre;

            // 経路にマウスの位置を追従させる。
            if (connector.isCurved()) {
                // On a curved connector the click is pulled onto the nearest path segment; a
                // straight connector uses the click point directly.
                startPoint = projectOnPath(pos);
            } else {
                startPoint = pos;
            }

            createPreview();

            message = JmodelFactory.INSTANCE.createCommunicationMessagePresentation();
            // The anchor's place along the path is stored as a fraction of the total length.
            message.setPositionRatio(getPathRatio(startPoint));
            message.setStereotypeVisible(
                    Messages.INSTANCE.getProperty("uml.message_collaboration.stereotype_visibility"));
        } else {
            endPoint = pos;
            // finishMessage must run before clear, because clear nulls the connector and
            // startPoint the command needs.
            finishMessage(event);
            clear();
            canvas.commitShapes(); // commit shape
            canvas.repaint();
        }

        event.consume();
    }

    /**
     * 線の向きによりメッセージの側を絞り込む（無効な選択はremoveされる）
     *
     * @param items
     */
    private void filterItems(List<DiagramItem> items) {
        // Collects removals first and calls removeAll afterwards, so the list is not changed while
        // being iterated.
        List<DiagramItem> toRemoves = new ArrayList<DiagramItem>();
        for (DiagramItem item : items) {
            // Non-connector items are kept. Curved connectors keep only BezierCurve items, and
            // straight connectors keep only non-BezierCurve items.
            DiagramModelObject jo = (DiagramModelObject) item.getModel();
            if (!(jo.getPresentation() instanceof ConnectorPresentation)) {
                continue;
            }
            ConnectorPresentation jc = (ConnectorPresentation) jo.getPresentation();
            if (jc.isCurved()) {
                if (!(item instanceof BezierCurve)) {
                    toRemoves.add(item);
                }
            } else {
                if (item instanceof BezierCurve) {
                    toRemoves.add(item);
                }
            }
        }
        items.removeAll(toRemoves);
    }

    /**
     * 経路のインデックス値を割合に変換する。
     *
     * @param pos
     * @return 経路上の割合
     */
    private double getPathRatio(Point2D2 pos) {
        double len = 0.0;
        Point2D2[] points = connector.getPoints().toArray(new Point2D2[0]);
        // If no segment contains the point, the ratio is 0.
        int index = PinGeometry.findSegment(pos, points);
        if (index == -1) {
            return len;
        }
        if (points != null) {
            double w = 0.0;
            // Example: points (0,0), (10,0), (10,10) and pos (10,5) on segment 1 give total length
            // 20 and partial length 10+5=15, so the ratio is 0.75.
            for (int i = 0; i < points.length - 1; i++) {
                w = w + points[i].distance(points[i + 1]);
            }
            double w1 = 0.0;
            for (int i = 0; i < index; i++) {
                w1 = w1 + points[i].distance(points[i + 1]);
            }
            w1 += points[index].distance(pos);
            len = w1 / w;
        }
        return len;
    }

    private double getSegmentAngle() {
        Point2D2[] points = connector.getPoints().toArray(new Point2D2[0]);
        // Uses the segment containing startPoint; if none is found the angle is 0.
        int index = PinGeometry.findSegment(startPoint, points);
        if (index == -1) {
            return 0.0;
        }
        return points[index].angleTo(points[index + 1]);
    }

    /**
     * ドラッグポイントがmessageStartPointを開始位置とするベクトルに対して、右側に位置する場合true。 左側に位置する場合false。
     *
     * @param point
     * @return true or false
     */
    private boolean isOnRightSide(Point2D2 point) {
        // Rotates the pointer's offset from startPoint by the negative segment angle and returns
        // true only when the rotated x is positive. With angle 0, start (0,0) and point (3,-2),
        // rotated x is 3, so the result is true; x exactly 0 gives false.
        double radian = getSegmentAngle();
        double cos = Math.cos(-radian);
        double sin = Math.sin(-radian);
        double x = point.getX();
        double y = point.getY();
        Point2D2 rotationPoint =
                new Point2D2(((x - startPoint.x) * cos) - ((y - startPoint.y) * sin),
                        ((x - startPoint.x) * sin) + ((y - startPoint.y) * cos));
        if (rotationPoint.x > 0.0d) {
            return true;
        }
        return false;
    }

    /**
     * @param event
     */
    public void mousePressed(MouseEvent event) {
        if (MouseButtonUtil.isPopupTrigger(event)) {
            return;
        }
        // Presses are only consumed; the mode acts on releases.
        event.consume();
    }

    /**
     * @param e
     */
    public void mouseEntered(MouseEvent e) {
        e.consume();
    }

    /**
     * @param e
     */
    public void mouseExited(MouseEvent e) {
        e.consume();
    }

    /**
     * @param event
     */
    public void mouseDragged(MouseEvent event) {
        if (MouseButtonUtil.isPopupTrigger(event)) {
            return;
        }
        // Dragging updates the preview exactly like moving.
        mouseMoved(event);
    }

    /**
     * 入力された実数値を連結するパスの座標に変換する。
     *
     * @param pos
     * @return 連結するパス
     */
    private Point2D2 projectOnPath(Point2D2 pos) {
        Point2D2[] points = connector.getPoints().toArray(new Point2D2[0]);
        // The point is placed on the nearest segment by the ratio of its distances to the two
        // ends. For segment (0,0)-(10,0) and pos (2,1), m≈2.236 and n≈8.062, so d≈0.217 and the
        // result is about (2.17,0).
        int index = PinGeometry.findNearestSegment(pos, points);
        double m = points[index].distance(pos);
        double n = points[index + 1].distance(pos);
        double d = m / (m + n);
        Point2D2 targetPoint = new Point2D2();
        targetPoint.interpolate(points[index], points[index + 1], d);
        return targetPoint;
    }
}

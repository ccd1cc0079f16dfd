/*
 * Moves a communication message presentation to a target point inside one model transaction. The
 * point is located on the message line and stored as the message point, together with its position
 * as a fraction of the line's length. The offset from the presentation's position to the target is
 * stored as well. Callers set the presentation, the move offset and the target point before
 * execute.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.PinGeometry;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.common.notify.Notifier;

public class MoveMessageCLCommand extends AbstractCommand {

    private CommunicationMessagePresentation messagePresentation;

    /**
     * The transaction is always begun here. A ModelException is reported and aborts it, and any
     * other exception aborts it and is rethrown to the outer catch, which reports it.
     */
    @Override
    public void execute() {
        try {
            ModelTransaction transaction = ProjectHolder.instance.getProject().transaction;
            if (transaction == null) {
                return;
            }

            if (messagePresentation == null) {
                return;
            }

            // moveOffset is only checked for null; the move itself is computed from targetPoint.
            if (moveOffset == null) {
                return;
            }

            try {
                transaction.beginTransaction();

                moveMessagePoint(messagePresentation, targetPoint);

                moveMessageOffset(messagePresentation, targetPoint);

                // Signals listeners of the line that it changed, with no notifier or value, after
                // both updates.
                messagePresentation.getLine().notifyChanged((Notifier) null, (Object) null);

                transaction.commitTransaction();
            } catch (ModelException e) {
                ErrorReporter.report(e);

                transaction.abortTransaction();
            } catch (Exception e) {
                transaction.abortTransaction();

                throw e;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    private Offset moveOffset;

    /**
     * Not null-checked, so it must be set before execute runs.
     */
    private Point2D2 targetPoint;

    public void setMessagePresentation(CommunicationMessagePresentation messagePresentation) {
        this.messagePresentation = messagePresentation;
    }

    public void setMoveOffset(Offset moveOffset) {
        this.moveOffset = moveOffset;
    }

    public void setTargetPoint(Point2D2 targetPoint) {
        this.targetPoint = targetPoint;
    }

    private void moveMessagePoint(CommunicationMessagePresentation messagePresentation, Point2D2 targetPoint) {
        Point2D2[] points = messagePresentation.getLine().getPoints().toArray(new Point2D2[] {});

        Point2D2 src2trg = new Point2D2();
        // locate's result is used as the segment index, and src2trg receives the point used as the
        // new message point.
        int index = PinGeometry.locate(points, targetPoint, src2trg);

        double position = computeRelativePosition(src2trg, points, index);

        messagePresentation.setRelativePosition(position);
        messagePresentation.setPoint(src2trg);
    }

    private void moveMessageOffset(CommunicationMessagePresentation messagePresentation, Point2D2 targetPoint) {
        Point2D2 globalPoint = messagePresentation.getPosition();

        // Example: a target of (120, 80) and a position of (100, 50) give an offset of (20, 30).
        Offset offset = new Offset(targetPoint.x - globalPoint.x, targetPoint.y - globalPoint.y);

        JomtPresentation jPresen = (JomtPresentation) messagePresentation;
        jPresen.setOffset(offset);
    }

    // ratio of the path length up to src2trg on segment index to the whole line length.
    private double computeRelativePosition(Point2D2 src2trg, Point2D2[] points, int index) {

        // Example: points (0,0), (10,0), (10,10), index 1 and src2trg (10,5) give a total length
        // of 20 and a path of 10 + 5 = 15, so the position is 0.75. When all points coincide, the
        // division is 0.0 / 0.0, which yields NaN.
        double position = 0.0;

        if (points != null) {
            double linewayLength = 0;
            double pinLength = 0;
            for (int i = 0; i < points.length - 1; i++) {
                linewayLength += points[i].distance(points[i + 1]);
            }
            for (int i = 0; i < index; i++) {
                pinLength += points[i].distance(points[i + 1]);
            }

            pinLength += points[index].distance(src2trg);

            position = pinLength / linewayLength;
        }

        return position;
    }

}

package app;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

import app.menu.handlers.ReferenceCommandFactory;
import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Shape;

/**
 * Commands that align a shape with the other shapes selected with it.
 */
public final class AlignmentCommandFactory {

    private AlignmentCommandFactory() {
    }

    /**
     * How shapes are aligned.
     */
    public interface AlignType {

        AlignType LEFT = Kind.LEFT;

        AlignType HORIZONTAL_CENTER = Kind.HORIZONTAL_CENTER;

        AlignType HORIZONTAL_EVEN = Kind.HORIZONTAL_EVEN;

        /** The ways of aligning shapes. */
        enum Kind implements AlignType {
            /** Left edges on the leftmost left edge. */
            LEFT,
            /** Right edges on the rightmost right edge. */
            RIGHT,
            /** Top edges on the topmost top edge. */
            TOP,
            /** Bottom edges on the lowest bottom edge. */
            BOTTOM,
            /** Horizontal centers on the center of all of them. */
            HORIZONTAL_CENTER,
            /** Vertical centers on the center of all of them. */
            VERTICAL_CENTER,
            /** Spread from left to right with equal gaps between them. */
            HORIZONTAL_EVEN,
            /** Spread from top to bottom with equal gaps between them. */
            VERTICAL_EVEN
        }
    }

    /**
     * A command that moves the target so it is aligned, in the way given, with the shapes the
     * reference refers to; unexecutable when the target has no bounds, the type is not one of
     * {@link AlignType.Kind}, or it would not move.
     *
     * @param options not used; the alignment needs none
     */
    public static Command create(EditingDomain domain, ReferenceCommandFactory reference, Shape target, Object options,
            AlignType type) {
        Bounds bounds = target.getBounds();
        List<Shape> shapes = new ArrayList<>();
        for (Object context : reference.getContexts()) {
            if (context instanceof Shape && ((Shape) context).getBounds() != null) {
                shapes.add((Shape) context);
            }
        }
        if (!shapes.contains(target)) {
            shapes.add(target);
        }
        if (bounds == null || !(type instanceof AlignType.Kind)) {
            return UnexecutableCommand.INSTANCE;
        }
        double x = bounds.getX();
        double y = bounds.getY();
        switch ((AlignType.Kind) type) {
        case LEFT:
            x = shapes.stream().mapToDouble(s -> s.getBounds().getMinX()).min().getAsDouble();
            break;
        case RIGHT:
            x = shapes.stream().mapToDouble(s -> s.getBounds().getMaxX()).max().getAsDouble() - bounds.getWidth();
            break;
        case TOP:
            y = shapes.stream().mapToDouble(s -> s.getBounds().getMinY()).min().getAsDouble();
            break;
        case BOTTOM:
            y = shapes.stream().mapToDouble(s -> s.getBounds().getMaxY()).max().getAsDouble() - bounds.getHeight();
            break;
        case HORIZONTAL_CENTER:
            x = union(shapes).getCenterX() - bounds.getWidth() / 2;
            break;
        case VERTICAL_CENTER:
            y = union(shapes).getCenterY() - bounds.getHeight() / 2;
            break;
        case HORIZONTAL_EVEN:
            x = evenPosition(shapes, target, true);
            break;
        case VERTICAL_EVEN:
            y = evenPosition(shapes, target, false);
            break;
        default:
            return UnexecutableCommand.INSTANCE;
        }
        if (x == bounds.getX() && y == bounds.getY()) {
            return UnexecutableCommand.INSTANCE;
        }
        return SetCommand.create(domain, target, DIPackage.Literals.SHAPE__BOUNDS,
                new Bounds(x, y, bounds.getWidth(), bounds.getHeight()));
    }

    private static java.awt.geom.Rectangle2D union(List<Shape> shapes) {
        java.awt.geom.Rectangle2D union = null;
        for (Shape shape : shapes) {
            if (union == null) {
                union = (java.awt.geom.Rectangle2D) shape.getBounds().clone();
            } else {
                union.add(shape.getBounds());
            }
        }
        return union;
    }

    /**
     * Where the target goes when the shapes, in the order of their positions, are spread between
     * the first and the last with equal gaps between them.
     */
    private static double evenPosition(List<Shape> shapes, Shape target, boolean horizontal) {
        List<Shape> ordered = new ArrayList<>(shapes);
        ordered.sort(Comparator.comparingDouble(s -> horizontal ? s.getBounds().getMinX() : s.getBounds().getMinY()));
        Shape first = ordered.get(0);
        Shape last = ordered.get(ordered.size() - 1);
        double start = horizontal ? first.getBounds().getMinX() : first.getBounds().getMinY();
        double end = horizontal ? last.getBounds().getMaxX() : last.getBounds().getMaxY();
        double total = 0;
        for (Shape shape : ordered) {
            total += horizontal ? shape.getBounds().getWidth() : shape.getBounds().getHeight();
        }
        double gap = ordered.size() > 1 ? (end - start - total) / (ordered.size() - 1) : 0;
        double position = start;
        for (Shape shape : ordered) {
            if (shape == target) {
                return position;
            }
            position += (horizontal ? shape.getBounds().getWidth() : shape.getBounds().getHeight()) + gap;
        }
        return horizontal ? target.getBounds().getMinX() : target.getBounds().getMinY();
    }
}

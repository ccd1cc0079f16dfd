package app.menu.handlers;

import java.util.List;
import java.util.function.Function;

import app.ui.property.AppContext;

import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.jomt.jview.SelectionHelper;

/**
 * Reads the selection of the view a handler is evaluated for. A diagram widget gives its own
 * selected items; any other view gives the application's current selection. The function maps
 * each item to the wanted form and maps items to leave out to null.
 */
public final class SelectionUtil {

    private SelectionUtil() {
    }

    /** The selection of the target: the target itself, a diagram's selected items, else the current one. */
    static Selection selectionOf(Object target) {
        if (target instanceof Selection) {
            return (Selection) target;
        }
        if (target instanceof DiagramWidget) {
            List<?> selected = ((DiagramWidget) target).saveSelection();
            return selected == null ? new Selection() : new Selection(selected);
        }
        if (AppContext.diagramView == null || AppContext.diagramView.getProjectView() == null) {
            return new Selection();
        }
        Selection current = SelectionHelper.getSelection();
        return current == null ? new Selection() : current;
    }

    public static int selectionCount(Object target) {
        return net.dalvavo.jomt.jutil.SelectionUtil.size(selectionOf(target));
    }

    /** The first selected item that adapts to the type, or null. */
    public static <T> T firstOfType(Object target, Class<T> type) {
        for (Object item : selectionOf(target).getItems()) {
            T adapted = Adapters2.adapt(item, type);
            if (adapted != null) {
                return adapted;
            }
        }
        return null;
    }

    /** The mapped items of a selection of between min and max items; otherwise nothing. */
    public static <R> List<R> select(Object target, int min, int max, Function<Object, ? extends R> function) {
        return net.dalvavo.jomt.jutil.SelectionUtil.select(selectionOf(target), min, max, function::apply);
    }

    /** The mapped items of a selection of at least min items; otherwise nothing. */
    public static <R> List<R> select(Object target, int min, Function<Object, ? extends R> function) {
        return select(target, min, Integer.MAX_VALUE, function);
    }

    /** The mapped items of the selection. */
    public static <R> List<R> select(Object target, Function<Object, ? extends R> function) {
        return select(target, 0, Integer.MAX_VALUE, function);
    }

    public static <R> List<R> getSelection(Object target, Function<Object, ? extends R> function) {
        return select(target, function);
    }

    public static <R> List<R> getSelectionInRange(Object target, int min, int max,
            Function<Object, ? extends R> function) {
        return select(target, min, max, function);
    }

    public static <R> List<R> findSelection(Object target, Function<Object, ? extends R> function) {
        return select(target, function);
    }

    public static <R> List<R> findSelected(Object target, Function<Object, ? extends R> function) {
        return select(target, function);
    }

    public static <R> List<R> findSelectedElements(Object target, Function<Object, ? extends R> function) {
        return select(target, function);
    }

    public static <R> List<R> findSelectedShapes(Object target, Function<Object, ? extends R> function) {
        return select(target, function);
    }

    public static <R> List<R> findSelectedInRange(Object target, int min, int max,
            Function<Object, ? extends R> function) {
        return select(target, min, max, function);
    }

    public static <R> List<R> findSelectedWithLimit(Object target, int min, Function<Object, ? extends R> function) {
        return select(target, min, function);
    }

    public static <R> List<R> collectSelected(Object target, Function<Object, ? extends R> function) {
        return select(target, function);
    }

    public static <R> List<R> collectSelected(Object target, int min, Function<Object, ? extends R> function) {
        return select(target, min, function);
    }

    public static <R> List<R> elementsOf(Object target, Function<Object, ? extends R> function) {
        return select(target, function);
    }

    public static <R> List<R> filterSelection(Object target, Function<Object, ? extends R> function) {
        return select(target, function);
    }
    public static <R> List<R> selectedOf(Object target, Function<Object, ? extends R> function) {
        return select(target, function);
    }

    public static <R> List<R> selectedWithin(Object target, int min, int max, Function<Object, ? extends R> function) {
        return select(target, min, max, function);
    }
}

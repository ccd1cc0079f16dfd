package net.dalvavo.jomt.jutil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;

import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Runs a command on the calling thread, as a task.
 */
public class DropEventWrapper implements Runnable {

    /** Set while the views must not redraw, such as during a redo. */
    private static volatile boolean suspended;

    private final AbstractCommand command;

    public DropEventWrapper(AbstractCommand command) {
        this.command = command;
    }

    /** Suspends or resumes redrawing while the model changes in bulk. */
    /** Decides which model objects the commands take. */
    public interface ObjectFilter {
        boolean matches(Object element);
    }

    private static final ObjectFilter FILTER = element -> !ElementFilter.isFiltered(element);

    /** The objects the commands take: those the filter manager does not hide (see ElementFilter). */
    public static ObjectFilter getFilter() {
        return FILTER;
    }

    public static void setSuspended(boolean value) {
        suspended = value;
    }

    /** Every object of the type in the resources of the set, in the order of their contents. */
    public static <T> List<T> findAllOfType(ResourceSet resourceSet, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (resourceSet == null) {
            return found;
        }
        for (Iterator<?> it = resourceSet.getAllContents(); it.hasNext();) {
            Object next = it.next();
            if (type.isInstance(next)) {
                found.add(type.cast(next));
            }
        }
        return found;
    }

    @Override
    public void run() {
        command.execute();
    }
}

package app.menu.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;

/**
 * The job listeners the application adds to the job manager, so that they can all be removed
 * when the application closes.
 */
public class ObserverRegistry {

    private static final List<IJobChangeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Adds the listener to the job manager and remembers it.
     */
    static void add(IJobChangeListener listener) {
        listeners.add(listener);
        Job.getJobManager().addJobChangeListener(listener);
    }

    /**
     * Removes every registered listener from the job manager.
     */
    public static void removeAll() {
        List<IJobChangeListener> registered = new ArrayList<>(listeners);
        listeners.clear();
        for (IJobChangeListener listener : registered) {
            Job.getJobManager().removeJobChangeListener(listener);
        }
    }
}

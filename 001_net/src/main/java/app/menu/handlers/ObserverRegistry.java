package app.menu.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;

/**
 * The job listeners the application adds to the job manager, so that they can all be removed
 * when the application closes; and the hubs of licence events.
 */
public class ObserverRegistry {

    private static final List<IJobChangeListener> listeners = new CopyOnWriteArrayList<>();

    private static LicenseEventHub licenseEventHub;

    /** Handles exceptions that the application's work ends with. */
    public interface ExceptionHandler {

        /**
         * Deals with the exception.
         *
         * @return true when the exception is consumed and nothing else needs to handle it
         */
        boolean handleException(Exception e);
    }

    /** The hubs that tell of licences becoming active or inactive. */
    public static synchronized List<LicenseEventHub> getLicenseEventHubs() {
        if (licenseEventHub == null) {
            licenseEventHub = new LicenseEventHub();
        }
        return java.util.Collections.singletonList(licenseEventHub);
    }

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

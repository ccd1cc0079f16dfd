package app.menu.handlers;

import java.util.function.Consumer;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * Follows the background jobs of the application through the Eclipse job manager.
 */
public class CommandRunner2 {

    /**
     * Calls the listener for every job of the job manager.
     *
     * @param listener gets the job change event
     * @param doneOnly true to hear only of finished jobs; false for every change (scheduled,
     *        running, sleeping, awake, done)
     */
    public static void addListener(Consumer<IJobChangeEvent> listener, boolean doneOnly) {
        ObserverRegistry.add(jobDoneListener(listener, doneOnly));
    }

    /**
     * A job listener that hands the job's events to the consumer: only the end of the job when
     * doneOnly, else every change.
     */
    public static IJobChangeListener jobDoneListener(Consumer<IJobChangeEvent> listener, boolean doneOnly) {
        return new JobChangeAdapter() {
            @Override
            public void done(IJobChangeEvent event) {
                listener.accept(event);
            }

            @Override
            public void scheduled(IJobChangeEvent event) {
                if (!doneOnly) {
                    listener.accept(event);
                }
            }

            @Override
            public void running(IJobChangeEvent event) {
                if (!doneOnly) {
                    listener.accept(event);
                }
            }

            @Override
            public void sleeping(IJobChangeEvent event) {
                if (!doneOnly) {
                    listener.accept(event);
                }
            }

            @Override
            public void awake(IJobChangeEvent event) {
                if (!doneOnly) {
                    listener.accept(event);
                }
            }
        };
    }

    /**
     * The job a result is reported for: the job itself, as the application runs each piece of
     * work as its own job.
     */
    public static Job resolve(Job job) {
        return job;
    }
}

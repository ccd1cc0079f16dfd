package app.menu.handlers;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * Follows the background jobs of the application through the Eclipse job manager.
 */
public class CommandRunner2 {
    private static final String QUALIFIER = "app.menu.handlers";

    /** Job property: the status the job ended with, when it sets one itself. */
    public static final QualifiedName RESULT_PROPERTY = new QualifiedName(QUALIFIER, "result");

    /** Job property: the priority the job runs at among the application's jobs. */
    public static final QualifiedName PRIORITY_KEY = new QualifiedName(QUALIFIER, "priority");

    /** Job property: the message shown when the job fails. */
    public static final QualifiedName MESSAGE_PROPERTY = new QualifiedName(QUALIFIER, "message");

    /** Job property: what kind of work the job does. */
    public static final QualifiedName JOB_TYPE = new QualifiedName(QUALIFIER, "type");

    /**
     * A future that completes when the job is done, whatever its result. The job is not
     * scheduled here.
     *
     * @param onUiThread true to complete the future on the Swing event thread, so the actions
     *        chained to it run there; false to complete it on the thread that ends the job
     */
    public static CompletableFuture<Void> whenDone(Job job, boolean onUiThread) {
        CompletableFuture<Void> future = new CompletableFuture<Void>();
        job.addJobChangeListener(new JobChangeAdapter() {
            @Override
            public void done(IJobChangeEvent event) {
                if (onUiThread && !SwingUtilities.isEventDispatchThread()) {
                    SwingUtilities.invokeLater(() -> future.complete(null));
                } else {
                    future.complete(null);
                }
            }
        });
        return future;
    }

    /** A future that completes when the job is done; see {@link #whenDone(Job, boolean)}. */
    public static CompletableFuture<Void> run(Job job, boolean onUiThread) {
        return whenDone(job, onUiThread);
    }

    /** A future that completes when the job is done; see {@link #whenDone(Job, boolean)}. */
    public static CompletableFuture<Void> onCompletion(Job job, boolean onUiThread) {
        return whenDone(job, onUiThread);
    }

    /** A future that completes when the job is done; see {@link #whenDone(Job, boolean)}. */
    public static CompletableFuture<Void> execute(Job job, boolean onUiThread) {
        return whenDone(job, onUiThread);
    }

    /** Waits until the job is done. */
    public static void waitFor(Job job) throws InterruptedException {
        job.join();
    }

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

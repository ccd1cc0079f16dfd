package app.ui.property;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.slf4j.Logger;

/**
 * Follows background jobs: futures that complete when a job is done, listeners for the end of a
 * job, and the job properties the program sets. None of the methods schedules the job; the caller
 * does that after registering what follows it.
 * <p>
 * Where a method takes {@code onUiThread}, true runs the follow-up on the Swing event thread.
 */
public final class JobRunner {

    private static final String QUALIFIER = "net.dalvavo.jobs";

    /** Property: the user started the job himself (Boolean). */
    public static final QualifiedName PROP_USER_INITIATED = new QualifiedName(QUALIFIER, "userInitiated");

    /** Property: how many units of progress the job reports (Integer). */
    public static final QualifiedName PROP_PROGRESS_UNITS = new QualifiedName(QUALIFIER, "progressUnits");

    /** Property: the kind of the job (Integer). */
    public static final QualifiedName JOB_TYPE = new QualifiedName(QUALIFIER, "jobType");

    /** Property: the priority the program gives the job (Integer). */
    public static final QualifiedName PRIORITY_KEY = new QualifiedName(QUALIFIER, "priority");

    private JobRunner() {
    }

    /** A future that completes with the job's result when the job is done. */
    public static CompletableFuture<IStatus> toFuture(Job job) {
        return follow(job, false);
    }

    public static CompletableFuture<IStatus> runAsync(Job job, boolean onUiThread) {
        return follow(job, onUiThread);
    }

    public static CompletableFuture<IStatus> submit(Job job, boolean onUiThread) {
        return follow(job, onUiThread);
    }

    public static CompletableFuture<IStatus> run(Job job, boolean onUiThread) {
        return follow(job, onUiThread);
    }

    public static CompletableFuture<IStatus> track(Job job, boolean onUiThread) {
        return follow(job, onUiThread);
    }

    public static CompletableFuture<IStatus> onCompletion(Job job, boolean onUiThread) {
        return follow(job, onUiThread);
    }

    /** A future that completes on the user interface thread when the job is done. */
    public static CompletableFuture<IStatus> whenDone(Job job) {
        return follow(job, true);
    }

    private static CompletableFuture<IStatus> follow(Job job, boolean onUiThread) {
        CompletableFuture<IStatus> future = new CompletableFuture<IStatus>();
        IJobChangeListener inner = createListener(event -> future.complete(event.getResult()), onUiThread);
        job.addJobChangeListener(new JobChangeAdapter() {
            @Override
            public void done(IJobChangeEvent event) {
                job.removeJobChangeListener(this);
                inner.done(event);
            }
        });
        return future;
    }

    /** A listener that hands the event of the job's end to the action. */
    public static IJobChangeListener createListener(Consumer<IJobChangeEvent> action, boolean onUiThread) {
        return new JobChangeAdapter() {
            @Override
            public void done(IJobChangeEvent event) {
                if (onUiThread && !SwingUtilities.isEventDispatchThread()) {
                    SwingUtilities.invokeLater(() -> action.accept(event));
                } else {
                    action.accept(event);
                }
            }
        };
    }

    public static IJobChangeListener createDoneListener(Consumer<IJobChangeEvent> action, boolean onUiThread) {
        return createListener(action, onUiThread);
    }

    /** Waits until the job is done; an interrupt ends the wait and stays set on the thread. */
    public static void join(Job job) {
        try {
            job.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Hands each single status of the status to the action: its children, or itself. */
    public static void forEachStatus(IStatus status, Consumer<IStatus> action) {
        if (status == null) {
            return;
        }
        if (status.isMultiStatus()) {
            for (IStatus child : status.getChildren()) {
                forEachStatus(child, action);
            }
        } else {
            action.accept(status);
        }
    }

    /** Logs the status at the level of its severity. */
    public static void logStatus(Logger logger, IStatus status) {
        String message = status.getPlugin() + ": " + status.getMessage();
        switch (status.getSeverity()) {
        case IStatus.ERROR:
            logger.error(message, status.getException());
            break;
        case IStatus.WARNING:
            logger.warn(message, status.getException());
            break;
        case IStatus.INFO:
            logger.info(message, status.getException());
            break;
        default:
            logger.debug(message, status.getException());
            break;
        }
    }
}

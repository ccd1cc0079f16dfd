package net.dalvavo.jomt.jutil;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands work to the event dispatch thread. The waiting forms run the work directly when they are
 * already called on that thread.
 */
public final class BackgroundRunner {

    private static final Logger LOG = LoggerFactory.getLogger(BackgroundRunner.class);

    private BackgroundRunner() {
    }

    /**
     * Work that keeps the value it computed, for callers that wait for it.
     */
    public abstract static class Task<T> implements Runnable {

        private Object result;

        public abstract Object execute();

        @Override
        public void run() {
            result = execute();
        }

        public Object getResult() {
            return result;
        }
    }

    /**
     * Runs the task on the event thread and waits for it.
     */
    public static void invokeAndWait(Runnable task) throws InterruptedException, InvocationTargetException {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeAndWait(task);
        }
    }

    /**
     * Like {@link #invokeAndWait(Runnable)}, for a task whose result the caller reads afterwards.
     */
    public static void run(Task<?> task) throws InvocationTargetException, InterruptedException {
        invokeAndWait(task);
    }

    /**
     * Runs the task on the event thread and waits for it. A failure is rethrown unchecked; an
     * interrupt is logged and leaves the interrupt flag set.
     */
    public static void runAndWait(Runnable task) {
        try {
            invokeAndWait(task);
        } catch (InterruptedException e) {
            LOG.warn("interrupted while waiting for the event thread.", e);
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    public static void run(Runnable task) {
        runAndWait(task);
    }

    /**
     * Runs the task on the event thread, waits for it and returns what it computed. A failure is
     * rethrown unchecked.
     *
     * @throws InterruptedException when the wait for the event thread is interrupted
     */
    public static Object runInBackground(Callable<?> task) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        try {
            invokeAndWait(() -> {
                try {
                    result.set(task.call());
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
        return result.get();
    }

    public static void runInBackground(Runnable task) {
        runAndWait(task);
    }

    /**
     * Queues the task on the event thread and returns at once.
     */
    public static void runLater(Runnable task) {
        SwingUtilities.invokeLater(task);
    }

    public static void invokeLater(Runnable task) {
        runLater(task);
    }

    public static void runAsync(Runnable task) {
        runLater(task);
    }

    /**
     * Runs the task at once when called on the event thread, otherwise queues it there.
     */
    public static void execute(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }
}

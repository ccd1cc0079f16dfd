package app.ui.property;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Checks a state at a fixed interval. A check that fails (returns false or throws) counts as a
 * fault; after maxFaultCount faults in a row the heartbeat stops and reports the failure.
 */
public abstract class Heartbeat {

    private final int maxFaultCount;

    private final long interval;

    private final TimeUnit unit;

    private ScheduledExecutorService executor;

    private ScheduledFuture<?> task;

    private int faultCount;

    protected Heartbeat(int maxFaultCount, long interval, TimeUnit unit) {
        this.maxFaultCount = maxFaultCount;
        this.interval = interval;
        this.unit = unit;
    }

    /**
     * True when the state is healthy; false or an exception counts as a fault.
     */
    protected abstract boolean checkStatus() throws Exception;

    /**
     * Told once the faults in a row reached the maximum, with the last exception (or null when the
     * last check returned false).
     */
    protected abstract void onFailure(int faultCount, Throwable cause);

    /** Starts checking at the interval; does nothing while it runs already. */
    public synchronized void start() {
        if (task != null) {
            return;
        }
        faultCount = 0;
        executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "Heartbeat");
            thread.setDaemon(true);
            return thread;
        });
        task = executor.scheduleWithFixedDelay(this::beat, interval, interval, unit);
    }

    /** Stops checking. */
    public synchronized void stop() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    private void beat() {
        Throwable cause = null;
        boolean healthy;
        try {
            healthy = checkStatus();
        } catch (Exception e) {
            healthy = false;
            cause = e;
        }
        int faults;
        synchronized (this) {
            faultCount = healthy ? 0 : faultCount + 1;
            faults = faultCount;
        }
        if (faults >= maxFaultCount) {
            stop();
            onFailure(faults, cause);
        }
    }
}

package app.menu.handlers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

/**
 * Logs the start of a task and, when it finishes, how long it took.
 */
public class TimeLogger {
    private final Logger log;
    private final Map<String, Long> started = new ConcurrentHashMap<>();

    public TimeLogger(Logger log) {
        this.log = log;
    }

    public void start(String task) {
        started.put(task, System.nanoTime());
        log.info("{} begin", task);
    }

    /**
     * A task that was never started is logged without a time.
     */
    public void finish(String task) {
        Long begin = started.remove(task);
        if (begin == null) {
            log.info("{} end", task);
        } else {
            log.info("{} end ({} ms)", task, (System.nanoTime() - begin) / 1_000_000L);
        }
    }
}

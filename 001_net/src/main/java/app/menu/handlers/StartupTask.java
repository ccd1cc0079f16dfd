package app.menu.handlers;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Debug-mode work run in the background after start-up: records the state of the Java runtime
 * in the debug log.
 */
public class StartupTask {
    private static final Logger LOG = LoggerFactory.getLogger(StartupTask.class);

    public static void run() {
        Runtime runtime = Runtime.getRuntime();
        RuntimeMXBean bean = ManagementFactory.getRuntimeMXBean();
        String line = String.format("startup: uptime %d ms, processors %d, memory used %d KB of %d KB (max %d KB), threads %d",
                bean.getUptime(), runtime.availableProcessors(),
                (runtime.totalMemory() - runtime.freeMemory()) / 1024, runtime.totalMemory() / 1024,
                runtime.maxMemory() / 1024, Thread.activeCount());
        LOG.debug(line);
        ErrorUtil.writeLine(line);
    }
}

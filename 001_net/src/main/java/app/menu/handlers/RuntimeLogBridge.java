/*
 * Forwards Eclipse runtime status entries to this class's SLF4J logger: the shared LISTENER hands
 * each status to log, which picks the logger level from the severity and then walks any child
 * statuses the same way.
 */
package app.menu.handlers;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes the entries of the Eclipse runtime log on to the application log, at the level that
 * matches their severity.
 */
public class RuntimeLogBridge {
    private static final Logger LOG = LoggerFactory.getLogger(RuntimeLogBridge.class);

    public static final ILogListener LISTENER = (status, plugin) -> log(status);

    private static void log(IStatus status) {
        String message = status.getPlugin() + ": " + status.getMessage();
        Throwable exception = status.getException();
        switch (status.getSeverity()) {
        case IStatus.ERROR:
        case IStatus.CANCEL:
            LOG.error(message, exception);
            break;
        case IStatus.WARNING:
            LOG.warn(message, exception);
            break;
        case IStatus.INFO:
            LOG.info(message, exception);
            break;
        // OK and any other severity fall through to debug.
        default:
            LOG.debug(message, exception);
            break;
        }
        // A multi-status is logged itself first, then each child with its own level, so a parent
        // with an error child and a warning child gives three entries.
        if (status.isMultiStatus()) {
            for (IStatus child : status.getChildren()) {
                log(child);
            }
        }
    }
}

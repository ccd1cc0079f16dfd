/*
 * Runs one import format's importFile against a project's editing domain as a background Eclipse
 * job. The constructor refuses a null domain, format or source. Callers fill the options map
 * before scheduling. run then passes that same map, the source and the job's monitor to the format
 * and turns the outcome into a job status.
 */
package app.ui.property;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import app.ui.property.ImportFormatRegistry.ImportFormat;

/**
 * Imports a model file of one format into the domain of a project in the background.
 */
public class XmiImportJob extends Job {

    private static final String PLUGIN_ID = "app.ui.property";

    private final TransactionalEditingDomain domain;

    private final ImportFormat format;

    private final URI source;

    /**
     * Handed to the format by reference, not copied, so entries added after the job starts may or
     * may not be seen.
     */
    private final Map<String, Object> options = new HashMap<String, Object>();

    public XmiImportJob(TransactionalEditingDomain domain, ImportFormat format, URI source) {
        super("Import " + source);
        this.domain = Objects.requireNonNull(domain, "domain");
        this.format = Objects.requireNonNull(format, "format");
        this.source = Objects.requireNonNull(source, "source");
    }

    /**
     * The options of the import, handed to the format; changes before the job runs take effect.
     */
    public Map<String, Object> options() {
        return options;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        try {
            format.importFile(domain, source, options, monitor);
            // A format may return normally after noticing cancellation, so the monitor is checked
            // again to report cancel rather than OK.
            return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
        } catch (OperationCanceledException e) {
            // A format that aborts by throwing this counts as cancelled, not failed.
            return Status.CANCEL_STATUS;
        } catch (IOException | RuntimeException e) {
            // Read and runtime failures become an ERROR status that keeps the cause, rather than
            // escaping run.
            return new Status(IStatus.ERROR, PLUGIN_ID, "Failed to import " + source, e);
        }
    }
}

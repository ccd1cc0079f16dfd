/*
 * Runs one importer over a source URI as a background job and turns the outcome into a job status.
 * The constructor rejects a null domain, importer or source, and run hands all three to importFile
 * with the job's monitor. Cancelling gives CANCEL_STATUS; I/O and runtime failures give an ERROR
 * status that carries the exception.
 */
package app;

import java.io.IOException;
import java.util.Objects;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Imports a foreign file into the domain of a project in the background.
 */
public class ImportJob extends Job {

	private static final String PLUGIN_ID = "app";

	private final TransactionalEditingDomain domain;

	private final Importers.Importer importer;

	private final URI source;

	public ImportJob(TransactionalEditingDomain domain, Importers.Importer importer, URI source) {
		super("Import " + source);
		this.domain = Objects.requireNonNull(domain, "domain");
		this.importer = Objects.requireNonNull(importer, "importer");
		this.source = Objects.requireNonNull(source, "source");
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		try {
			importer.importFile(domain, source, monitor);
			// Checking the monitor here also reports an import that returned rather than threw on
			// cancel as cancelled.
			return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
		} catch (OperationCanceledException e) {
			return Status.CANCEL_STATUS;
		} catch (IOException | RuntimeException e) {
			// Errors are not caught here and reach the job framework unchanged.
			return new Status(IStatus.ERROR, PLUGIN_ID, "Failed to import " + source, e);
		}
	}
}

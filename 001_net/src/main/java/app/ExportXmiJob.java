/*
 * Copies an EMF object tree and saves it as an XMI file, as an Eclipse background job. run first
 * copies the root under exclusive access to its domain, then checks for cancellation, then adds
 * the copy to a new XMI resource at the URI and saves it as UTF-8. The format only names the job
 * and appears in the error message.
 */
package app;

import java.io.IOException;
import java.util.Collections;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Exports a model element, with what it contains, to an XMI file in the background. The element
 * is copied inside an exclusive transaction of its domain; the copy is saved with its own IDs.
 */
public class ExportXmiJob extends Job {

    /**
     * The class name serves as the plug-in ID of every status the job builds.
     */
    private static final String PLUGIN_ID = ExportXmiJob.class.getName();

    private final TransactionalEditingDomain domain;

    private final ExportFormats.Format format;

    private final URI uri;

    private final EObject root;

    public ExportXmiJob(TransactionalEditingDomain domain, ExportFormats.Format format, URI uri, EObject root) {
        super("Export " + format.getDescription());
        this.domain = domain;
        this.format = format;
        this.uri = uri;
        this.root = root;
    }

    /** The status, with its message prefixed by the job's name. */
    public IStatus wrapStatus(IStatus status) {
        // Example: a job named "Export XMI (*.xmi)" and the message "disk full" give "Export XMI
        // (*.xmi): disk full"; a null or empty message gives the name alone.
        String message = status.getMessage() == null || status.getMessage().isEmpty() ? getName()
                : getName() + ": " + status.getMessage();
        return new Status(status.getSeverity(), PLUGIN_ID, message, status.getException());
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        // A one-element array lets the lambda hand the copy out, since locals a lambda captures
        // must be effectively final.
        EObject[] copy = new EObject[1];
        try {
            // No transaction can change the tree while it is copied; an interrupted wait restores
            // the thread's interrupt flag and cancels the job.
            domain.runExclusive(() -> copy[0] = EcoreUtil.copy(root));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return Status.CANCEL_STATUS;
        }
        // Cancellation is checked only here, between the copy and the save.
        if (monitor != null && monitor.isCanceled()) {
            return Status.CANCEL_STATUS;
        }
        Resource resource = new XMIResourceImpl(uri);
        // The copy has no container, so it becomes the root of the new resource, and the original
        // stays where it is.
        resource.getContents().add(copy[0]);
        try {
            resource.save(Collections.singletonMap(XMLResource.OPTION_ENCODING, "UTF-8"));
        } catch (IOException e) {
            return new Status(IStatus.ERROR, PLUGIN_ID, "Cannot write " + uri + " as " + format.getId(), e);
        }
        return Status.OK_STATUS;
    }
}

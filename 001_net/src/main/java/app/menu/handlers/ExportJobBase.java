package app.menu.handlers;

import java.io.IOException;
import java.util.Collections;

import net.dalvavo.project.Project;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Exports a copy of a project into one file: the copy is made in a read-only transaction of the
 * project's domain by the job's {@link ExportCopyBuilder}, and the copied contents are saved to
 * the URI with the resource factories of the domain.
 */
public class ExportJobBase extends ExportJob {
    private final Project project;
    private final URI target;

    public ExportJobBase(TransactionalEditingDomain domain, Project project, URI target) {
        super(domain, "Export");
        this.project = project;
        this.target = target;
    }

    /** The builder of the copy; the plain copy by default. */
    protected ExportCopyBuilder createCopyBuilder() {
        return new ExportCopyBuilder();
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        ExportCopyBuilder builder = createCopyBuilder();
        IStatus status;
        try {
            editingDomain.runExclusive(() -> builder.build(project, monitor));
            if (monitor.isCanceled()) {
                status = Status.CANCEL_STATUS;
            } else {
                ResourceSet out = new ResourceSetImpl();
                out.setResourceFactoryRegistry(editingDomain.getResourceSet().getResourceFactoryRegistry());
                Resource file = out.createResource(target);
                for (Resource copy : builder.getResults()) {
                    file.getContents().addAll(copy.getContents());
                }
                file.save(Collections.emptyMap());
                status = Status.OK_STATUS;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            status = Status.CANCEL_STATUS;
        } catch (IOException | RuntimeException e) {
            status = new Status(IStatus.ERROR, getClass().getName(), String.valueOf(e.getMessage()), e);
        }
        setProperty(CommandRunner2.RESULT_PROPERTY, createResultValue(status));
        return status.getSeverity() == IStatus.ERROR ? status : Status.OK_STATUS;
    }
}

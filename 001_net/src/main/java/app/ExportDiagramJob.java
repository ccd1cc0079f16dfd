package app;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import app.menu.handlers.ExportCopyBuilder;
import app.menu.handlers.ExportJobBase;
import net.dalvavo.project.Project;

/**
 * Exports a copy of one diagram of a project, with what it shows, into a file: the copy is made
 * by the given builder, which picks the diagram's part of the project.
 */
public class ExportDiagramJob extends ExportJobBase {

    private final ExportCopyBuilder builder;

    public ExportDiagramJob(TransactionalEditingDomain domain, Project project, ExportCopyBuilder builder, URI target) {
        super(domain, project, target);
        this.builder = builder;
    }

    @Override
    protected ExportCopyBuilder createCopyBuilder() {
        return builder;
    }

    /** @see #createResultValue(IStatus) */
    public IStatus wrapStatus(IStatus status) {
        return createResultValue(status);
    }
}

package app.ui.property;

import java.util.Objects;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import net.dalvavo.jmodel.ModelEvent;

/**
 * A background job that works on the model of an editing domain.
 */
public abstract class EditingDomainJob extends Job {

    protected final TransactionalEditingDomain domain;

    protected EditingDomainJob(TransactionalEditingDomain domain, String name) {
        super(name);
        this.domain = Objects.requireNonNull(domain, "domain");
    }

    /** The project whose model the domain edits, or null when its resource set holds none. */
    protected net.dalvavo.project.Project getProject() {
        return net.dalvavo.project.ProjectResolver.getProject(domain.getResourceSet());
    }

    /**
     * Runs the task in a transaction of the project's model, whose changes are passed on (and can
     * be undone) once it is closed, and gives its status: a cancelled task gives the cancel status
     * and one that fails gives an error status that holds the failure.
     */
    protected IStatus execute(java.util.function.Supplier<IStatus> task) {
        ModelEvent model = getProject() == null ? null : getProject().modelEvent;
        if (model != null) {
            model.beginTransaction();
        }
        try {
            IStatus status = task.get();
            return status == null ? Status.OK_STATUS : status;
        } catch (OperationCanceledException e) {
            return Status.CANCEL_STATUS;
        } catch (RuntimeException e) {
            return new Status(IStatus.ERROR, getClass().getName(),
                    e.getMessage() == null ? e.toString() : e.getMessage(), e);
        } finally {
            if (model != null) {
                model.commit();
            }
        }
    }
}

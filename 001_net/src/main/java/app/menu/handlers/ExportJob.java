package app.menu.handlers;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * A user job that runs a command's long task on a project's editing domain, such as an export or
 * a reset of model ids. Subclasses give run, usually as runTask(this::execute).
 */
public abstract class ExportJob extends Job {

    protected final TransactionalEditingDomain editingDomain;

    protected ExportJob(TransactionalEditingDomain editingDomain, String name) {
        super(name);
        this.editingDomain = editingDomain;
        setUser(true);
    }

    /**
     * Runs the task; a failure of the task becomes an error status of the job.
     */
    protected IStatus runTask(Runnable task) {
        try {
            task.run();
            return Status.OK_STATUS;
        } catch (RuntimeException e) {
            return new Status(IStatus.ERROR, getClass().getName(), String.valueOf(e.getMessage()), e);
        }
    }

    /**
     * Whether the job's progress is shown in a dialog over the main frame; export jobs show it.
     */
    public boolean getMonitorOption() {
        return true;
    }

    /**
     * The value stored as the job's result ({@link CommandRunner2#RESULT_PROPERTY}): the status,
     * with the job's name as its message when it has none.
     */
    public IStatus createResultValue(IStatus status) {
        if (status.getMessage() == null || status.getMessage().isEmpty()) {
            return new Status(status.getSeverity(), getClass().getName(), status.getCode(), getName(), status.getException());
        }
        return status;
    }
}

package app.ui.property;

import java.util.Objects;
import java.util.function.Supplier;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * A background job that changes the model of an editing domain in one undoable step.
 */
public abstract class TransactionalJob extends Job {

    protected final TransactionalEditingDomain editingDomain;

    protected TransactionalJob(TransactionalEditingDomain editingDomain, String name) {
        super(name);
        this.editingDomain = Objects.requireNonNull(editingDomain, "editingDomain");
    }

    /**
     * Runs the work in a write transaction of the domain, as one command on its command stack,
     * and gives the status the work returned.
     */
    protected IStatus runInTransaction(Supplier<IStatus> work) {
        IStatus[] result = { Status.OK_STATUS };
        RecordingCommand command = new RecordingCommand(editingDomain, getName()) {
            @Override
            protected void doExecute() {
                result[0] = work.get();
            }
        };
        editingDomain.getCommandStack().execute(command);
        return result[0];
    }
}

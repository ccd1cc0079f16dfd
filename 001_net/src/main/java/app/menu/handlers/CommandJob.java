package app.menu.handlers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * A background job that runs one EMF command on the command stack of a transactional editing
 * domain, so the change can be undone. The command is given, or built by createCommand when the
 * job first needs it.
 */
public class CommandJob extends Job {
    private static final String PLUGIN_ID = "app.menu.handlers";

    protected final TransactionalEditingDomain domain;
    private Command command;
    private final Map<Object, Object> properties = new ConcurrentHashMap<>();

    /**
     * A job whose command createCommand builds.
     */
    public CommandJob(TransactionalEditingDomain domain, String name) {
        super(name);
        this.domain = domain;
    }

    public CommandJob(TransactionalEditingDomain domain, Command command) {
        super(command != null && command.getLabel() != null ? command.getLabel() : "Command");
        this.domain = domain;
        this.command = command;
    }

    /**
     * Builds the command when none was given; the default has none to build.
     */
    protected Command createCommand() {
        return null;
    }

    /**
     * The command to run, built on the first call when none was given.
     */
    public synchronized Command getCommand() {
        if (command == null) {
            command = createCommand();
        }
        return command;
    }

    public TransactionalEditingDomain getEditingDomain() {
        return domain;
    }

    /**
     * Values kept with the job while it exists, for the code that runs it.
     */
    public Map<Object, Object> getProperties() {
        return properties;
    }

    /**
     * A command that is missing or cannot run cancels the job; one that fails gives an error
     * status.
     */
    @Override
    protected IStatus run(IProgressMonitor monitor) {
        if (monitor != null && monitor.isCanceled()) {
            return Status.CANCEL_STATUS;
        }
        Command cmd = getCommand();
        if (cmd == null || !cmd.canExecute()) {
            return Status.CANCEL_STATUS;
        }
        try {
            if (domain != null && domain.getCommandStack() != null) {
                domain.getCommandStack().execute(cmd);
            } else {
                cmd.execute();
            }
            return Status.OK_STATUS;
        } catch (RuntimeException e) {
            return new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage() != null ? e.getMessage() : e.toString(), e);
        }
    }
}

package app.menu.handlers;

import net.dalvavo.golf.control.AbstractCommand;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.command.AbstractOverrideableCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;

/**
 * Runs commands. The shared instance runs application commands directly; subclasses may run
 * them inside a transaction. The static methods run EMF commands on the command stack of an
 * editing domain, so they can be undone.
 */
public class CommandExecutor {
    private static final CommandExecutor INSTANCE = new CommandExecutor();

    public static CommandExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the application command.
     */
    public void execute(AbstractCommand command) {
        command.start();
    }

    /**
     * Runs the EMF command on the domain's command stack. With no domain or no stack the command
     * runs directly, if it can.
     */
    public static void execute(EditingDomain domain, Command command) throws InterruptedException, RollbackException {
        if (command == null) {
            return;
        }
        if (domain != null && domain.getCommandStack() != null) {
            domain.getCommandStack().execute(command);
        } else if (command.canExecute()) {
            command.execute();
        }
    }

    /**
     * Runs the EMF command on the command stack of the domain it was created for.
     */
    public static void execute(Command command) {
        if (command == null) {
            return;
        }
        EditingDomain domain = null;
        if (command instanceof AbstractOverrideableCommand) {
            domain = ((AbstractOverrideableCommand) command).getDomain();
        }
        if (domain != null && domain.getCommandStack() != null) {
            domain.getCommandStack().execute(command);
        } else if (command.canExecute()) {
            command.execute();
        }
    }

    /**
     * Runs the EMF command on the given domain or, for a model object, on the domain that edits
     * it.
     */
    public static void run(Object context, Command command) throws InterruptedException, RollbackException {
        EditingDomain domain;
        if (context instanceof EditingDomain) {
            domain = (EditingDomain) context;
        } else {
            domain = AdapterFactoryEditingDomain.getEditingDomainFor(context);
        }
        execute(domain, command);
    }
}

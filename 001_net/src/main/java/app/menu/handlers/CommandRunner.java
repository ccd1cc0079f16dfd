package app.menu.handlers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CommandWrapper;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;

/**
 * Runs EMF commands that are part of a larger change: run and execute(command) execute the
 * command at once, inside whatever transaction the caller holds; execute(domain, command) puts
 * it on the domain's command stack, so it can be undone on its own.
 */
public class CommandRunner {

    /**
     * Executes the command if it can execute.
     *
     * @return true when the command was executed
     */
    public static boolean run(Command command) {
        if (command == null || !command.canExecute()) {
            return false;
        }
        command.execute();
        return true;
    }

    public static boolean execute(Command command) {
        return run(command);
    }

    public static void execute(EditingDomain domain, Command command) throws InterruptedException, RollbackException {
        CommandExecutor.execute(domain, command);
    }

    /**
     * Puts the command on the domain's command stack.
     */
    public static void run(EditingDomain domain, Command command) throws InterruptedException, RollbackException {
        CommandExecutor.execute(domain, command);
    }

    /**
     * The commands of the given type within the command: the command itself, the parts of a
     * compound command and the command a wrapper holds, searched all the way down, in the order
     * they run.
     */
    public static <T> Collection<T> findCommands(Command command, Class<T> type) {
        List<T> found = new ArrayList<T>();
        collect(command, type, found);
        return found;
    }

    private static <T> void collect(Command command, Class<T> type, List<T> found) {
        if (command == null) {
            return;
        }
        if (type.isInstance(command)) {
            found.add(type.cast(command));
        }
        if (command instanceof CompoundCommand) {
            for (Command part : ((CompoundCommand) command).getCommandList()) {
                collect(part, type, found);
            }
        } else if (command instanceof CommandWrapper) {
            collect(((CommandWrapper) command).getCommand(), type, found);
        }
    }
}

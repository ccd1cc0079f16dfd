package app.menu.handlers;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.command.Command;

/**
 * A command that builds the command it runs only when it is executed, so that it can depend on
 * what the commands before it in a compound command have done. Until then it counts as
 * executable. A built command that cannot execute is skipped.
 */
public abstract class LazyCommand extends AbstractCommand {
    private Command command;

    /**
     * Builds the command to run, at execution time.
     */
    protected abstract Command createCommand();

    @Override
    protected boolean prepare() {
        return true;
    }

    @Override
    public void execute() {
        Command built = createCommand();
        if (built != null && built.canExecute()) {
            command = built;
            command.execute();
        } else {
            command = null;
        }
    }

    @Override
    public boolean canUndo() {
        return command == null || command.canUndo();
    }

    @Override
    public void undo() {
        if (command != null) {
            command.undo();
        }
    }

    @Override
    public void redo() {
        if (command != null) {
            command.redo();
        }
    }

    @Override
    public Collection<?> getResult() {
        return command != null ? command.getResult() : Collections.emptyList();
    }

    @Override
    public Collection<?> getAffectedObjects() {
        return command != null ? command.getAffectedObjects() : Collections.emptyList();
    }

    @Override
    public void dispose() {
        if (command != null) {
            command.dispose();
        }
    }
}

package net.dalvavo.golf.control;

import app.menu.handlers.CommandExecutor;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Runs one command inside a write transaction of the given editing domain, recorded on the
 * domain's command stack so it can be undone. A transaction the thread already holds on the
 * domain becomes the parent of this one. Undo and Redo step the stack themselves and run outside
 * it, as their handlers run them; recorded, an undo would be a step of its own that drops the redo.
 */
public class TransactionalCommandExecutor extends CommandExecutor {
    private final TransactionalEditingDomain domain;
    private final AbstractCommand command;

    public TransactionalCommandExecutor(TransactionalEditingDomain domain, AbstractCommand command) {
        this.domain = domain;
        this.command = command;
    }

    @Override
    public void execute(final AbstractCommand cmd) {
        final AbstractCommand target = cmd != null ? cmd : command;
        if (domain.getCommandStack() == null || target instanceof net.dalvavo.jomt.jcontrol.UndoCommand
                || target instanceof net.dalvavo.jomt.jcontrol.RedoCommand) {
            target.start();
            return;
        }
        String label = target.getCommandName() != null ? target.getCommandName() : target.getClass().getSimpleName();
        domain.getCommandStack().execute(new RecordingCommand(domain, label) {
            @Override
            protected void doExecute() {
                try {
                    target.start();
                } catch (RuntimeException e) {
                    // The command stack logs it and rolls back; the command ends with status 1,
                    // as CommandManager.run gives one that throws.
                    target.setStatus(1);
                    throw e;
                }
            }

            @Override
            public boolean canUndo() {
                return target.isUndoable() && super.canUndo();
            }
        });
    }
}

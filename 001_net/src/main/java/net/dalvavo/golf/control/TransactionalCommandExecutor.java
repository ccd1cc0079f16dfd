package net.dalvavo.golf.control;

import app.menu.handlers.CommandExecutor;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;

/**
 * Runs one command inside a write transaction of the given editing domain, recorded on the
 * domain's command stack so it can be undone. A transaction the thread already holds on the
 * domain becomes the parent of this one. A command that changed nothing (a ModelUpdate on a
 * selection change with no edit pending, say) is left off the stack, so Undo reverses the last change.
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
        if (domain.getCommandStack() == null) {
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
                if (((InternalTransactionalEditingDomain) domain).getActiveTransaction().getNotifications().isEmpty()) {
                    throw new org.eclipse.emf.common.command.AbortExecutionException();
                }
            }

            @Override
            public boolean canUndo() {
                return target.isUndoable() && super.canUndo();
            }
        });
    }
}

package app;

import java.util.Collection;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.command.CopyCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Commands that copy model objects.
 */
public final class CopyCommands {

    private CopyCommands() {
    }

    /**
     * A command that copies the objects with what they contain; once run, its result holds the
     * copies, in the order of the objects. The copies are not added anywhere.
     */
    public static Command copy(TransactionalEditingDomain domain, Collection<?> objects) {
        return CopyCommand.create(domain, objects);
    }
}

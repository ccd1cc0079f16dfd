package app;

import app.menu.handlers.CommandRunner;

import java.util.Collection;

import net.dalvavo.jomt.jutil.CommandFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.util.UniqueEList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Finds out, before a deletion runs, which model elements it touches.
 */
public final class CommandCollector {

    private CommandCollector() {
    }

    /**
     * The elements affected by the parts of the given type of the command that would delete the
     * elements. The command is only built, never executed, and disposed afterwards.
     */
    public static <T> Collection<EObject> collectElements(EditingDomain domain, Class<T> type,
            Collection<? extends EObject> elements) {
        Collection<EObject> affected = new UniqueEList.FastCompare<EObject>();
        Command command = CommandFactory.createDeleteCommand(domain, elements);
        try {
            for (T part : CommandRunner.findCommands(command, type)) {
                if (part instanceof Command) {
                    for (Object object : ((Command) part).getAffectedObjects()) {
                        if (object instanceof EObject) {
                            affected.add((EObject) object);
                        }
                    }
                }
            }
        } finally {
            command.dispose();
        }
        return affected;
    }
}

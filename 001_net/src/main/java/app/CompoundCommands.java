package app;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.dd.di.Diagram;

/**
 * Compound commands that change diagrams.
 */
public final class CompoundCommands {

    private CompoundCommands() {
    }

    /**
     * An empty compound command, to which the changes to the diagrams are appended; the diagrams
     * are what it affects, so they are selected after it runs, is undone or redone.
     */
    public static CompoundCommand forDiagrams(EditingDomain domain, List<? extends Diagram> diagrams) {
        final List<Diagram> affected = new ArrayList<>(diagrams);
        return new CompoundCommand(CompoundCommand.LAST_COMMAND_ALL) {
            @Override
            public Collection<?> getAffectedObjects() {
                return affected;
            }
        };
    }
}

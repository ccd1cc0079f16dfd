package common;

import net.dalvavo.project.Project;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Commands on whole projects.
 */
public class ProjectCommands {

    /**
     * A command that brings the project's views up to date with its settings; run after the
     * settings changed, and again when the change is undone or redone.
     *
     * @param allowUndo whether the command takes part in undo
     */
    public static Command create(EditingDomain domain, Project project, boolean allowUndo) {
        return new AbstractCommand("Refresh project") {
            @Override
            protected boolean prepare() {
                return project != null;
            }

            @Override
            public boolean canUndo() {
                return allowUndo;
            }

            @Override
            public void execute() {
                project.refreshViews();
            }

            @Override
            public void undo() {
                project.refreshViews();
            }

            @Override
            public void redo() {
                project.refreshViews();
            }
        };
    }
}

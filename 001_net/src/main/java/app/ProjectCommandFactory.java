package app;

import net.dalvavo.golf.widget.FlavorChecker;
import net.dalvavo.model.extension.ExtensionPackage;
import net.dalvavo.model.extension.Preferences;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectManager;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Makes the command that finishes a change of a project's settings: the project is marked as
 * holding the settings of the current model version and, when asked, its active facet is reset to
 * the UML facet, which every project has. A project with an active facet holds settings of its
 * own: Project Properties then shows them (SetProjectPropertyCommand, mode "set").
 */
public final class ProjectCommandFactory {

    private ProjectCommandFactory() {
    }

    public static Command create(EditingDomain domain, Project project, boolean resetActiveFacet) {
        CompoundCommand command = new CompoundCommand("Apply project settings");
        Preferences preferences = project != null ? project.getPreferences() : null;
        if (preferences == null) {
            return command;
        }
        command.appendIfCanExecute(FlavorChecker.create(domain, preferences,
                ProjectManager.MODEL_VERSION_KEY, Integer.valueOf(ModelVersions.CURRENT_VERSION)));
        if (resetActiveFacet) {
            command.appendIfCanExecute(SetCommand.create(domain, preferences,
                    ExtensionPackage.Features.ACTIVE_FACET, net.dalvavo.jmodel.UmlFacetDescriptor.SYMBOLIC_NAME));
        }
        return command;
    }
}

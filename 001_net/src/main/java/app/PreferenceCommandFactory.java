package app;

import app.menu.handlers.Messages;
import net.dalvavo.golf.widget.FlavorChecker;
import net.dalvavo.model.extension.Preferences;
import net.dalvavo.project.Project;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Makes the commands that copy the application's settings of the known styles into a project.
 */
public final class PreferenceCommandFactory {

    private PreferenceCommandFactory() {
    }

    /**
     * @param overwrite also replace the values the project already has; otherwise only the
     *        missing ones are added
     */
    public static Command create(EditingDomain domain, Project project, boolean overwrite) {
        CompoundCommand command = new CompoundCommand("Apply preferences");
        Preferences preferences = project != null ? project.getPreferences() : null;
        if (preferences == null || Messages.bundle == null) {
            return command;
        }
        for (String key : StyleRegistry.getStyles()) {
            if (!overwrite && preferences.getEntries().containsKey(key)) {
                continue;
            }
            String value = Messages.bundle.getValue(key);
            if (value != null) {
                command.appendIfCanExecute(FlavorChecker.create(domain, preferences, key, value));
            }
        }
        return command;
    }
}

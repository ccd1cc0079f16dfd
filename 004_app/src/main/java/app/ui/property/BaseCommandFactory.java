package app.ui.property;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.project.Project;

/**
 * Makes the command that gives a new project its base content: its preferences.
 */
public final class BaseCommandFactory {

    private BaseCommandFactory() {
    }

    /**
     * @param replace true to empty the preferences the project already has
     */
    public static Command create(EditingDomain domain, Project project, boolean replace) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        if (replace && project != null && project.getPreferences() != null) {
            for (String key : project.getPreferences().getEntries().keySet()) {
                values.put(key, null);
            }
        }
        return new PreferencesCommand("Base", project, values, false);
    }
}

package app.ui.property;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.project.Project;

/**
 * Makes the command that gives a new project the project properties of the template: the values
 * the user set for new projects (see PropertyValues), stored in the project's preferences.
 */
public final class TemplateCommandFactory {

    private TemplateCommandFactory() {
    }

    /**
     * @param overwrite true to replace values the project already has
     */
    public static Command create(EditingDomain domain, Project project, boolean overwrite) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (String key : PropertyValues.getPropertyKeys()) {
            String value = AppSettings.settings.getString(key);
            if (value != null) {
                values.put(PropertyValues.toPreferenceKey(key), value);
            }
        }
        return new PreferencesCommand("Template", project, values, !overwrite);
    }
}

package app;

import java.util.Map;
import java.util.Set;

import app.menu.handlers.PropertyKeys;
import net.dalvavo.golf.widget.FlavorChecker;
import net.dalvavo.model.extension.Preferences;
import net.dalvavo.project.Project;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Stores styles in the preferences of a project, one entry per style. It cannot execute when
 * there is nothing to store.
 */
public class StyleChangeCommand extends CompoundCommand {

    public StyleChangeCommand() {
        super("Change styles");
    }

    /**
     * A command storing each of the styles that the registry knows under its key in the scope;
     * the styles of the default scope go under the plain key, others under "scope.key".
     *
     * @param styles values by style key
     * @param known the style keys that may be stored
     */
    public static StyleChangeCommand create(EditingDomain domain, Project project, String scope,
            Map<?, ?> styles, Set<String> known) {
        StyleChangeCommand command = new StyleChangeCommand();
        Preferences preferences = project != null ? project.getPreferences() : null;
        if (preferences == null) {
            return command;
        }
        for (Map.Entry<?, ?> entry : styles.entrySet()) {
            String key = String.valueOf(entry.getKey());
            if (!known.contains(key)) {
                continue;
            }
            String scopedKey = PropertyKeys.getDefaultScope().equals(scope) ? key : scope + "." + key;
            command.appendIfCanExecute(FlavorChecker.create(domain, preferences, scopedKey, entry.getValue()));
        }
        return command;
    }
}

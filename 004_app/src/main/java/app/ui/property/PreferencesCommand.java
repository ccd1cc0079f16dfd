package app.ui.property;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.ecore.resource.Resource;

import net.dalvavo.model.extension.ExtensionFactory;
import net.dalvavo.model.extension.Preferences;
import net.dalvavo.project.Project;

/**
 * Stores values in the preferences of a project, making the preferences first when the project has
 * none. Undo puts back the old values (and drops preferences it made).
 */
class PreferencesCommand extends AbstractCommand {

    private final Project project;

    private final Map<String, String> values;

    private final boolean keepExisting;

    private final Map<String, String> oldValues = new LinkedHashMap<String, String>();

    private Preferences created;

    /**
     * @param values the values by key; a null value removes the key
     * @param keepExisting true to leave keys that already have a value as they are
     */
    PreferencesCommand(String label, Project project, Map<String, String> values, boolean keepExisting) {
        super(label);
        this.project = project;
        this.values = new LinkedHashMap<String, String>(values);
        this.keepExisting = keepExisting;
    }

    @Override
    protected boolean prepare() {
        return project != null;
    }

    @Override
    public void execute() {
        Preferences preferences = project.getPreferences();
        if (preferences == null) {
            created = ExtensionFactory.INSTANCE.createPreferences();
            project.setPreferences(created);
            preferences = created;
        }
        oldValues.clear();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String old = preferences.getStringValue(entry.getKey());
            if (keepExisting && old != null) {
                continue;
            }
            oldValues.put(entry.getKey(), old);
            preferences.setStringValue(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void undo() {
        Preferences preferences = project.getPreferences();
        if (preferences == null) {
            return;
        }
        for (Map.Entry<String, String> entry : oldValues.entrySet()) {
            preferences.setStringValue(entry.getKey(), entry.getValue());
        }
        if (created != null) {
            Resource resource = created.eResource();
            if (resource != null) {
                resource.getContents().remove(created);
            }
            created = null;
        }
    }

    @Override
    public void redo() {
        execute();
    }
}

/*
 * Builds an undoable command that writes boolean settings into a project's preferences. create
 * narrows the requested values to allowed keys whose value differs from the stored one, and the
 * command keeps only those. prepare lets it execute only when at least one remains. execute
 * records each key's current value before overwriting it, and undo writes those recorded values
 * back. Whether it can be undone comes from the given options.
 */
package common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalvavo.model.extension.ExtensionFactory;
import net.dalvavo.model.extension.Preferences;
import net.dalvavo.project.Project;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Writes on/off settings into a project's preferences. Only the given keys whose value differs
 * from the stored one are written; the command can execute only when there is such a key.
 */
public class PropertyCommand extends AbstractCommand {
    private final Project project;
    private final Map<String, Boolean> changes = new HashMap<>();
    private final Map<String, Object> oldValues = new HashMap<>();
    private final ProjectOptions options;

    private PropertyCommand(EditingDomain domain, Project project, Map<String, Boolean> changes, ProjectOptions options) {
        super("Change project properties");
        this.project = project;
        this.changes.putAll(changes);
        this.options = options;
    }

    /**
     * @param keys the keys that may be written
     * @param values the new values by key; keys not in keys are left out
     */
    public static PropertyCommand create(EditingDomain domain, Project project, List<String> keys,
            Map<String, Boolean> values, ProjectOptions options) {
        // A key is skipped when it is not among the allowed keys or its new value is null; e.g.
        // with keys [a, b] and values {a=true, c=true, b=null}, only a is compared.
        Map<String, Boolean> changes = new HashMap<>();
        Preferences preferences = project.getPreferences();
        for (Map.Entry<String, Boolean> entry : values.entrySet()) {
            if (!keys.contains(entry.getKey()) || entry.getValue() == null) {
                continue;
            }
            Object stored = preferences == null ? null
                    : preferences.getValue(entry.getKey(), EcorePackage.Literals.EBOOLEAN, null);
            // A missing preferences object or key gives null, which never equals a Boolean, so
            // such a key is written even when its new value is false.
            if (!entry.getValue().equals(stored)) {
                changes.put(entry.getKey(), entry.getValue());
            }
        }
        return new PropertyCommand(domain, project, changes, options);
    }

    @Override
    protected boolean prepare() {
        return !changes.isEmpty();
    }

    @Override
    public boolean canUndo() {
        return options.isUndoable();
    }

    @Override
    public void execute() {
        Preferences preferences = project.getPreferences();
        if (preferences == null) {
            preferences = ExtensionFactory.INSTANCE.createPreferences();
            project.setPreferences(preferences);
        }
        // Old values are captured again on every run, redo included, so undo restores what was
        // stored just before the latest execute.
        oldValues.clear();
        for (Map.Entry<String, Boolean> entry : changes.entrySet()) {
            oldValues.put(entry.getKey(), preferences.getValue(entry.getKey(), EcorePackage.Literals.EBOOLEAN, null));
            preferences.setValue(entry.getKey(), EcorePackage.Literals.EBOOLEAN, entry.getValue());
        }
    }

    @Override
    public void undo() {
        // Relies on execute having run, so the preferences exist; a preferences object that
        // execute created is kept.
        Preferences preferences = project.getPreferences();
        for (Map.Entry<String, Object> entry : oldValues.entrySet()) {
            preferences.setValue(entry.getKey(), EcorePackage.Literals.EBOOLEAN, entry.getValue());
        }
    }

    @Override
    public void redo() {
        execute();
    }
}

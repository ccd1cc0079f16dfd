/*
 * Turns the style property keys stored in a project into the current application values for those
 * keys, grouped by resource name. loadFromDomain has to run first to fill sourceProperties from
 * the project found in the editing domain. resolveValues then looks each key up in Messages by its
 * declared type and writes the string form into resolvedProperties. Only the keys of
 * sourceProperties are used, not their values.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.Messages;

import java.util.LinkedHashMap;
import java.util.Map;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectStyleUtil;
import net.dalvavo.project.ProjectUtil;

import org.eclipse.emf.edit.domain.EditingDomain;

public class ProjectStyleCommand extends AbstractCommand {

    /**
     * Null until loadFromDomain runs; resolveValues iterates it, so loading has to come first.
     */
    protected Map<String, Map<String, String>> sourceProperties;
    /**
     * LinkedHashMap keeps the resource order of sourceProperties.
     */
    protected Map<String, Map<String, String>> resolvedProperties = new LinkedHashMap<String, Map<String, String>>();

    /** Which projects the styles go to, e.g. "system"; subclasses read it. */
    protected String projectMode;

    @Override
    public void setProjectMode(String projectMode) {
        this.projectMode = projectMode;
    }

    protected boolean accepts(final TransactionContext context) {
        return false;
    }

    protected void loadFromDomain(final EditingDomain editingDomain) {
        Project project = ProjectUtil.getProject(editingDomain.getResourceSet());
        if (this.sourceProperties == null) {
            this.sourceProperties = new LinkedHashMap<String, Map<String, String>>();
        }
        // putAll merges, so repeated loads add resources and replace the entries that have the
        // same resource name.
        this.sourceProperties.putAll(ProjectStyleUtil.getStyleProperties(project));
    }

    protected void resolveValues() {
        for (final String resourceName : this.sourceProperties.keySet()) {
            final Map<String, String> formattedValues = new LinkedHashMap<String, String>();
            for (final String key : this.sourceProperties.get(resourceName).keySet()) {
                // A key whose type matches none of the branches below and that lacks ".selected"
                // produces no entry.
                String type = Messages.INSTANCE.getType(key);
                if (type.equals("boolean")) {
                    boolean value = Messages.INSTANCE.getBoolean(key);
                    formattedValues.put(key, Boolean.valueOf(value).toString());
                }
                else if (type.equals("color")) {
                    ColorValue color = Messages.INSTANCE.getColor(key);
                    // A null color leaves the key out rather than storing a null.
                    if (color != null) {
                        formattedValues.put(key, color.toString());
                    }
                }
                else if (type.equals("text") && key.indexOf(".selected") == -1) {
                    // Reached only for text keys without ".selected"; text keys containing it fall
                    // through to the label menu branch.
                    String text = Messages.INSTANCE.getString(key);
                    formattedValues.put(key, text);
                }
                else if (type.equals("int")) {
                    int intValue = Messages.INSTANCE.getInt(key);
                    // The int is turned into its decimal form, so 12 is stored as "12".
                    formattedValues.put(key, "" + intValue);
                }
                else if (type.equals("double")) {
                    double doubleValue = Messages.INSTANCE.getDouble(key);
                    formattedValues.put(key, "" + doubleValue);
                }
                else if (key.indexOf(".selected") != -1) { // LabelMenu
                    // For key "a.b.selected" the target is "a.b"; each option name from getOptions
                    // becomes a key mapped to its own string value, followed by "a.b.selected"
                    // holding the current choice.
                    String target = key.substring(0, key.lastIndexOf(".selected"));
                    String[] candidates = Messages.INSTANCE.getOptions(target);
                    for (int i = 0; i < candidates.length; i++) {
                        String localized = candidates[i];
                        formattedValues.put(localized, Messages.INSTANCE.getString(localized));
                    }
                    String selected = Messages.INSTANCE.getString(target + ".selected");
                    formattedValues.put(target + ".selected", selected);
                }
            }
            // put replaces any earlier result for the same resource name.
            this.resolvedProperties.put(resourceName, formattedValues);
        }

    }

    @Override
    public void execute() {

    }

}

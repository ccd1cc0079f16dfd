package app.ui.property;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.jmodel.FacetRegistry;
import net.dalvavo.project.Project;

/**
 * Makes the command that switches a profile (a facet) on in a project: the facet's key is set in
 * the project's preferences, together with the project's name when it has none yet.
 */
public final class ProfileCommandFactory {

    /** The preferences key of the project's name. */
    static final String PROJECT_NAME_KEY = "project.name";

    private ProfileCommandFactory() {
    }

    public static Command create(EditingDomain domain, Project project, String facetName, String projectName) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put(FacetRegistry.getFacetKey(facetName), Boolean.TRUE.toString());
        Command facet = new PreferencesCommand("Profile " + facetName, project, values, false);
        if (projectName == null) {
            return facet;
        }
        Map<String, String> name = new LinkedHashMap<String, String>();
        name.put(PROJECT_NAME_KEY, projectName);
        return facet.chain(new PreferencesCommand("Project name", project, name, true));
    }
}

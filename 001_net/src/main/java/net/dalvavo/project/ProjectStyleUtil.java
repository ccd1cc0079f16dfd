package net.dalvavo.project;

import java.util.LinkedHashMap;
import java.util.Map;

import net.dalvavo.model.extension.Preferences;

/**
 * Reads the style settings stored in a project.
 */
public final class ProjectStyleUtil {

	/** The name the settings stored on the project itself are listed under. */
	public static final String PROJECT = "project";

	private ProjectStyleUtil() {
	}

	/**
	 * The stored settings by where they are stored: {@value #PROJECT} for the project's own
	 * preferences, then the symbolic name of each facet that has preferences. Each map holds the
	 * stored text by key.
	 */
	public static Map<String, Map<String, String>> getStyleProperties(Project project) {
		Map<String, Map<String, String>> result = new LinkedHashMap<>();
		if (project == null) {
			return result;
		}
		put(result, PROJECT, project.getPreferences());
		for (Facet facet : project.getFacets()) {
			put(result, facet.getSymbolicName(), facet.getPreferences());
		}
		return result;
	}

	private static void put(Map<String, Map<String, String>> result, String name, Preferences preferences) {
		if (preferences == null) {
			return;
		}
		Map<String, String> values = new LinkedHashMap<>();
		for (Map.Entry<String, String> entry : preferences.getEntries()) {
			values.put(entry.getKey(), entry.getValue());
		}
		result.put(name, values);
	}
}

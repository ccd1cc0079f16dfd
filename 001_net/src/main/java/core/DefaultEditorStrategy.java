package core;

import app.menu.handlers.MessageResources;
import app.menu.handlers.UserSettings;

/**
 * The editor set-up of the application: the default messages and the user's settings.
 */
public class DefaultEditorStrategy implements EditorStrategy {

	private final MessageResources resources;

	private final UserSettings settings;

	public DefaultEditorStrategy(MessageResources resources, UserSettings settings) {
		this.resources = resources;
		this.settings = settings;
	}

	public MessageResources getResources() {
		return resources;
	}

	public UserSettings getSettings() {
		return settings;
	}
}

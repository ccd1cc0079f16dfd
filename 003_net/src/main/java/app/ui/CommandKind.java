package app.ui;

/**
 * The kinds of changes the shared commands of the diagram menus make.
 */
public final class CommandKind {

	private CommandKind() {
	}

	/**
	 * The properties of diagram elements the menus set, each by the name of its feature.
	 */
	public enum Property {
		/** Whether the element takes the size its contents need: the feature "autoResize". */
		AUTO_RESIZE("autoResize");

		private final String featureName;

		Property(String featureName) {
			this.featureName = featureName;
		}

		public String getFeatureName() {
			return featureName;
		}
	}
}

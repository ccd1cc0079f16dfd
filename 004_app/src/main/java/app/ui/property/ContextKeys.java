package app.ui.property;

/**
 * Keys of the values that a running job keeps in its properties.
 */
public final class ContextKeys {

	/**
	 * The execution state of the command a job runs, present while the command runs.
	 */
	public static final String EXECUTION_STATE = "app.ui.property.executionState";

	private ContextKeys() {
	}
}

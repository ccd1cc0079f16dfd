package app.ui.property;

/**
 * The state of a command's execution, kept in a job's properties under
 * ContextKeys.EXECUTION_STATE while the command runs.
 */
public final class ExecutionState {

	private ExecutionState() {
	}

	/**
	 * The state of one run of a command.
	 */
	public static class Context {
	}
}

package app;

/**
 * The names of the events that commands send when they are done.
 */
public final class CommandEvents {

	/**
	 * The model was changed by a command (or by undo or redo) and the views should show it again.
	 */
	public static final String MODEL_UPDATE = "command.modelUpdate";

	private CommandEvents() {
	}
}

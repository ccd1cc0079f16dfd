package app;

import net.dalvavo.jomt.jview.DiagramView;

/**
 * A handler that a diagram registers to take over a command on it: when it can handle the
 * command, the command leaves all the work to it.
 */
public interface FeatureHandler {

	/**
	 * Whether the handler takes the command with the parameters on the view.
	 */
	boolean canHandle(DiagramView view, String commandName, String[] parameters);

	/**
	 * Runs the command on the view; source is what the command was started from.
	 */
	void handle(DiagramView view, String commandName, Object source, String[] parameters);
}

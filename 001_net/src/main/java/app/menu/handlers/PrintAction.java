package app.menu.handlers;

/**
 * abstract class for print action
 */
public abstract class PrintAction {

	/**
	 * Print manager that builds the pages this action previews or prints.
	 */
	protected PrintManager editor;

	/**
	 * @param editor
	 *            target of this printing
	 */
	public PrintAction(PrintManager editor) {
		this.editor = editor;
	}

	/**
	 * executes this print action
	 * 
	 * @return true if page configuration has changed
	 */
	public abstract boolean showPrintDialog();

}

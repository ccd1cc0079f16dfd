/*
 * Shows a modal confirm dialog and hands back the JOptionPane option the user picked. The static
 * confirm builds a task that holds the parent, option type and message, and passes it to
 * BackgroundRunner.run. The runner reaches the dialog through execute and the instance confirm.
 * The answer is then read back with getResult. Interrupted or failed runs are only logged, and the
 * method still returns whatever getResult holds.
 */
package net.dalvavo.jomt.jview;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;

import net.dalvavo.jomt.jutil.BackgroundRunner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfirmTask extends BackgroundRunner.Task<Integer> {

	private static final Logger LOG = LoggerFactory.getLogger(ConfirmTask.class);

	private Component parent;
	private String message;
	private int optionType;

	public ConfirmTask(Component parent, int optionType, String message) {
		this.parent = parent;
		this.message = message;
		this.optionType = optionType;
	}

	public Integer confirm() {
		Integer optionResult = JOptionPane.showConfirmDialog(parent, message, "Confirm",
				optionType, 3);
		// a closed dialog counts as cancel
		if (optionType == JOptionPane.YES_NO_CANCEL_OPTION && optionResult < 0) {
			optionResult = JOptionPane.CANCEL_OPTION;
		}
		return optionResult;
	}

	public static Integer confirm(Component parent, int optionType, String message) {
		if (ErrorReporter.isHeadless()) {
			// With no display, no dialog is shown, and -1 is returned. That equals
			// JOptionPane.CLOSED_OPTION, so it matches no yes, no or cancel answer.
			return -1;
		}

		ConfirmTask task = new ConfirmTask(parent, optionType, message);
		try {
			BackgroundRunner.run(task);
		} catch (InvocationTargetException e) {
			LOG.error("error has occurred.", e);
		} catch (InterruptedException e) {
			LOG.error("error has occurred.", e);
		}
		return (Integer) task.getResult();
	}

	/**
	 * Runner hook: returns the instance confirm's answer as the task's result object.
	 */
	@Override
	public Object execute() {
		return confirm();
	}
}

/*
 * Switches the application's mode to the string passed through setArgument. Before the switch it
 * creates a rename command from a class name in the message resources and records the command that
 * is current. Both are kept in protected fields. A null mode leaves the mode and both fields
 * unchanged.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.MessageResources;
import app.menu.handlers.Preferences2;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.control.Command;
import net.dalvavo.golf.control.ControlUtil;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetModeCommand extends AbstractCommand {

	protected String mode = null;

	/** The rename command the new mode commits its label edits with. */
	protected ModifyNameCommand nextCommand = null;

	/** The command that was current before the mode switch. */
	protected Command previousCommand = null;

	public void setNextCommand(ModifyNameCommand nextCommand) {
		this.nextCommand = nextCommand;
	}

	public void setPreviousCommand(Command previousCommand) {
		this.previousCommand = previousCommand;
	}

	@Override
	public void setArgument(String mode) {
		this.mode = mode;
	}

	@Override
	public void execute() {
		if (mode == null) {
			return;
		}

		try {
			// A null result from createModifyNameCommand is stored as it is, so nextCommand can be
			// null after execute.
			ModifyNameCommand mnmp = createModifyNameCommand();
			setNextCommand(mnmp);

			setPreviousCommand(ControlUtil.getCurrentCommand());
			// Runs after both fields are set; if setMode throws, the fields keep the values
			// recorded just before.
			AppContext.MODE.setMode(mode);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	private static final Logger logger = LoggerFactory.getLogger(SetModeCommand.class);

	/**
	 * Reads the class name stored under "jude.modify_name_manager" and creates it through its
	 * no-argument constructor. Missing preferences give null. A missing class, a failed
	 * construction or a class that is not a ModifyNameCommand is logged and also gives null.
	 */
	protected ModifyNameCommand createModifyNameCommand() {
		ModifyNameCommand mnp = null;
		Preferences2 pref = MessageResources.getInstance();
		if (pref != null) {
			try {
				String className = pref.getString("jude.modify_name_manager");
				mnp = (ModifyNameCommand) Class.forName(className).newInstance();
			} catch (Exception e) {
				logger.error("error has occurred.", e);
			}
		}
		return mnp;
	}
}

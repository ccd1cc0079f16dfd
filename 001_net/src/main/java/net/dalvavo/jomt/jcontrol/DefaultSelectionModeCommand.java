/*
 * Switches the editor to the default selection mode: with an open view holding a selection it
 * first runs the configured modify-name command, then sets the default command from a resource
 * name.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.MessageResources;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

/**
 * This command switches current selection mode to a default selection mode.
 */
public class DefaultSelectionModeCommand extends AbstractCommand {

	@Override
	public void execute() {
		// If applying the mode throws, the default command is not changed; exceptions from either
		// step go to the error reporter.
		try {
			applyDefaultSelectionMode();

			// change mode
			AppContext.commandManager.setDefaultCommand(getDefaultSelectionManagerName());
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	private void applyDefaultSelectionMode() {
		DiagramView diagramView = AppContext.EDITING.getCurrentDiagramView();
		// With no view or no selection nothing runs here, yet execute still switches the default
		// command.
		if (diagramView == null) {
			return;
		}
		if (diagramView.getSelection() == null) {
			return;
		}

		// always use ModifyName
		net.dalvavo.golf.control.CommandManager.getInstance().runNamed(getModifyNameCommandName());
	}

	/**
	 * Returns the modify-name command name without a trailing "Command".
	 */
	private String getModifyNameCommandName() {
		// Lookup failures are ignored and a null or empty name falls back to ModifyName; only the
		// last Command suffix is cut, e.g. ModifyNameCommand becomes ModifyName.
		String command = null;
		try {
			command = MessageResources.getInstance().getString("jude.modify_name_manager");
		} catch (Exception e) {
		}

		command = (command == null || command.isEmpty()) ? "ModifyName" : command;
		if (command.endsWith("Command")) {
			command = command.substring(0, command.lastIndexOf("Command"));
		}

		return command;
	}

	private String getDefaultSelectionManagerName() {
		return MessageResources.getInstance().getString("jude.default_selection_command_manager");
	}

}

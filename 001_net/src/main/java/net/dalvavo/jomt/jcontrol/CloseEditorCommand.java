/*
 * Closes the active editor tab through AppContext.EDITING, does nothing when no editor is active,
 * and reports any exception through ErrorReporter.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.jomt.jview.ErrorReporter;

public class CloseEditorCommand extends AbstractCommand {

	@Override
	public void execute() {

		try {
			EditorTab activeEditor = AppContext.EDITING.getActiveEditor();
			if (activeEditor == null) {
				return;
			}

			AppContext.EDITING.closeTab(activeEditor);

		} catch (Exception e) {
			ErrorReporter.report(e);
		}

	}

}

/*
 * Starts inline name editing on the editor's selected view when it implements either of the two
 * name-editing types; other views are ignored and any exception is shown.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandContext;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jview.EditableNameView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jview.NameEditingSupport;
import net.dalvavo.jomt.jview.NameEditingView;

public class EditingNameCommand extends AbstractCommand {

	@Override
	public void execute() {
		try {
			CommandContext selected = AppContext.EDITING.getEditorManager().getSelectedView();
			if(selected instanceof EditableNameView){
				EditableNameView selectedView = (EditableNameView)selected;
				selectedView.startEditingName();
			}else if(selected instanceof NameEditingView){
				// A NameEditingView is cast to NameEditingSupport to call startEditingName, so
				// such a view must also implement that type.
				NameEditingSupport selectedView = (NameEditingSupport)selected;
				selectedView.startEditingName();
			}
		} catch (Exception e) {
			ErrorReporter.showError(e);
		}
	}
}

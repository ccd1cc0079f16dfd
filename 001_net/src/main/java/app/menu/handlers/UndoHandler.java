/*
 * Runs a fresh UndoCommand, flagged as coming from the menu, whenever the Undo item or Ctrl+Z
 * fires in a DiagramViewPart. No @Evaluate or @CanExecute method is declared, so the handler
 * itself places no condition on it.
 */
package app.menu.handlers;

import net.dalvavo.jomt.jcontrol.UndoCommand;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.KeyBinding;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Execute;

@Handler(targets = { DiagramViewPart.class })
@MenuCommand(id = "common.Undo", category = "edit.undo_redo")
@MenuItem(label = "%Diagram_undo_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/undo.png", tooltip = "%Diagram_undo_tooltip")
@KeyBinding(id = "diagramview.popupmenu.undo.key", keySequence = "control Z")
public class UndoHandler {
	@Execute
	public void execute() {
		UndoCommand command = new UndoCommand();
		command.setFromMenu(true);
		command.execute();
	}
}

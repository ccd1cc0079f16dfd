/*
 * Menu and Ctrl+Y handler, registered for the diagram view part, that creates a new interactive
 * RedoCommand and runs it on each invocation.
 */
package app.menu.handlers;

import net.dalvavo.jomt.jcontrol.RedoCommand;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.KeyBinding;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Execute;

@Handler(targets = {DiagramViewPart.class})
@MenuCommand(
id = "common.Redo",
category = "edit.undo_redo")
@MenuItem(
label = "%Diagram_redo_label",
iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/redo.png",
tooltip = "%Diagram_redo_tooltip")
@KeyBinding(id = "diagramview.popupmenu.redo.key", keySequence = "control Y")
public class RedoHandler {
    
    @Execute
    public void execute() {
        // A fresh command per call means the handler keeps no state between redos.
        RedoCommand command = new RedoCommand();
        command.setInteractive(true);
        command.execute();
    }
}

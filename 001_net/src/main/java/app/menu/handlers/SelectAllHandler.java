/*
 * Menu and Ctrl+A handler, limited to the diagram view part, that runs a new SelectAllCommand each
 * time it is invoked.
 */
package app.menu.handlers;

import net.dalvavo.jomt.jcontrol.SelectAllCommand;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.KeyBinding;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Execute;

@Handler(targets = {DiagramViewPart.class})
@MenuCommand(
id = "common.SelectAll",
category = "edit.select_show")
@MenuItem(
label = "%Diagram_selectAll_label",
tooltip = "%Diagram_selectAll_tooltip")
@KeyBinding(id = "diagramview.popupmenu.select_all.key", keySequence = "control A")
public class SelectAllHandler {
    
    @Execute
    public void execute() {
        new SelectAllCommand().execute();
    }

}

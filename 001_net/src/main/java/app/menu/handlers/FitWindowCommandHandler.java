/*
 * Menu and key handler that fits the diagram into the window. The three submenu items pass "both",
 * "width" or "height" as their single parameter, and the Ctrl+0 binding passes "both". execute
 * forwards that first parameter as the mode of a new FitWindowCommand and runs it at once.
 */
package app.menu.handlers;

import java.util.List;

import net.dalvavo.jomt.jcontrol.FitWindowCommand;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.KeyBinding;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Execute;

@Handler(targets = {DiagramViewPart.class})
@MenuCommand(
id = "common.FitWindow",
category = "edit.zoom")
@MenuItems(value={
@MenuItem(
label = "%Diagram_fitWindow_label",
path ="FitWindow",
type = MenuItem.MenuItemType.MENU,
tooltip = "%Diagram_fitWindow_tooltip"),
@MenuItem(
label = "%Diagram_fitWindow_both_label",
path ="FitWindow.both",
iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/FitWindow.png",
parameters = "both",
tooltip = "%Diagram_fitWindow_both_tooltip"),
@MenuItem(
label = "%Diagram_fitWindow_width_label",
path ="FitWindow.width",
iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/FitWindowWidth.png",
parameters = "width",
tooltip = "%Diagram_fitWindow_width_tooltip"),
@MenuItem(
label = "%Diagram_fitWindow_height_label",
path ="FitWindow.height",
iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/FitWindowHeight.png",
parameters = "height",
tooltip = "%Diagram_fitWindow_height_tooltip"),
})
@KeyBinding(id = "diagramview.popupmenu.both_fit_window.key", keySequence = "control 0", parameters = {"both"})
public class FitWindowCommandHandler {
 
    @Execute
    public void execute(List<String> parameter) {
        // A new command is built on each call, so no mode carries over between invocations.
        FitWindowCommand command = new FitWindowCommand();
        // Only the first parameter is read; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        command.setMode(parameter.get(0));
        command.execute();
    }
}

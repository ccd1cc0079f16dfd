/*
 * Runs a fresh ZoomViewCommand, flagged as coming from the menu, whenever the zoom item or Ctrl+1
 * fires in a DiagramViewPart. No @Evaluate or @CanExecute method is declared, so the handler
 * places no condition on the selection or the view.
 */
package app.menu.handlers;

import net.dalvavo.jomt.jcontrol.ZoomViewCommand;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.KeyBinding;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Execute;

@Handler(targets = { DiagramViewPart.class })
@MenuCommand(id = "common.ZoomView", category = "edit.zoom")
@MenuItem(label = "%Diagram_zoom_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/zoom1.png", tooltip = "%Diagram_zoom_tooltip")
@KeyBinding(id = "diagramview.popupmenu.zoom.key", keySequence = "control 1")
public class ZoomHandler {

	@Execute
	public void execute() {
		ZoomViewCommand command = new ZoomViewCommand();
		command.setFromMenu(true);
		command.execute();
	}
}

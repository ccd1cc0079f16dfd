/*
 * Runs a fresh ZoomOutViewCommand, flagged as coming from the menu, whenever the zoom-out item or
 * Ctrl+] fires in a DiagramViewPart. With no @Evaluate or @CanExecute method, the handler itself
 * places no condition on the selection or the view.
 */
package app.menu.handlers;

import net.dalvavo.jomt.jcontrol.ZoomOutViewCommand;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.KeyBinding;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Execute;

@Handler(targets = { DiagramViewPart.class })
@MenuCommand(id = "common.ZoomOutView", category = "edit.zoom")
@MenuItem(label = "%Diagram_zoom_out_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/zoomout.png", tooltip = "%Diagram_zoom_out_tooltip")
@KeyBinding(id = "diagramview.popupmenu.zoom_out.key", keySequence = "control CLOSE_BRACKET")
public class ZoomOutHandler {

	@Execute
	public void execute() {
		ZoomOutViewCommand command = new ZoomOutViewCommand();
		command.setFromMenu(true);
		command.execute();
	}

}

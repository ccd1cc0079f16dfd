/*
 * Runs a fresh ZoomInViewCommand, flagged as coming from the menu, whenever the zoom-in item or
 * Ctrl+[ fires in a DiagramViewPart. With no @Evaluate or @CanExecute method, the handler itself
 * places no condition on the selection or the view.
 */
package app.menu.handlers;

import net.dalvavo.jomt.jcontrol.ZoomInViewCommand;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.KeyBinding;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Execute;

@Handler(targets = { DiagramViewPart.class })
@MenuCommand(id = "common.ZoomInView", category = "edit.zoom")
@MenuItem(label = "%Diagram_zoom_in_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/zoomin.png", tooltip = "%Diagram_zoom_in_tooltip")
@KeyBinding(id = "diagramview.popupmenu.zoom_in.key", keySequence = "control OPEN_BRACKET")
public class ZoomInHandler {
	@Execute
	public void execute() {
		ZoomInViewCommand command = new ZoomInViewCommand();
		command.setFromMenu(true);
		command.execute();
	}
}

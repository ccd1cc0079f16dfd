/*
 * Check-box menu item that toggles whether link names are shown. isEnabled both sets the enabled
 * state and records in nameVisible whether the first selected link shows its name. updateMenuState
 * ticks the item from that field, so it relies on isEnabled having run for the same selection.
 * execute dispatches an undoable SetNameVisibleCommand without an argument.
 */
package app.menu.handlers;

import java.util.List;

import javax.swing.JMenuItem;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jomt.jcontrol.SetNameVisibleCommand;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler(targets = LinkTarget.class)
@MenuCommand(id = "maindmap.SetLinkNameVisiblety",
	category = "edit.mindmap.visiblety"
)
@MenuItem(label = "%mindmap_popupMenu_SetLinkNameVisiblety_label",
		tooltip = "%mindmap_popupMenu_SetLinkNameVisiblety_tooltip",
		type = MenuItem.MenuItemType.CHECK,
		order = -1
)
public class SetLinkNameVisibleHandler {

	/**
	 * Written only by isEnabled. It stays false until a link has been seen, and keeps its last
	 * value when a later evaluation finds no links.
	 */
	private boolean nameVisible;

	@Execute
	public void execute() {
		SetNameVisibleCommand command = new SetNameVisibleCommand();
		command.setUndoable(true);
		CommandEvent commandEvent = new CommandEvent(this, 0, "SetNameVisible", command, 0);
		CommandManager.getInstance().dispatch(commandEvent);
	}

	@Evaluate
	public boolean isEnabled(DiagramWidget diagram) {
		List<MMLinkEdge> list = getLinks(diagram);
		// The body runs at most once: it reads the first link returned with bounds 1 and 1, then
		// returns true.
		for (MMLinkEdge edge : list) {
			nameVisible = LinkNameVisibilityUtil.isNameVisible(edge);
			return true;
		}
		return false;
	}

	protected List<MMLinkEdge> getLinks(DiagramWidget diagram) {
		return SelectionUtil.findSelectedInRange(diagram, 1, 1, TypeFunctions.asType(MMLinkEdge.class));
	}

	@AboutToShow
	public void updateMenuState(JMenuItem menuItem) {
		menuItem.setSelected(nameVisible);
	}
}

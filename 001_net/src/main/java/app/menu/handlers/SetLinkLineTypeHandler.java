/*
 * Builds a LineType submenu with three check items, one per line style parameter, for the selected
 * mind-map links. execute dispatches an undoable SetLineTypeCommand whose argument is the first
 * parameter of the chosen item. updateMenuState ticks an item only when all selected links report
 * that line type through LinkStyleUtil. Both isEnabled and updateMenuState query the current
 * selection again through getLinks.
 */
package app.menu.handlers;

import java.util.List;
import java.util.Objects;

import javax.swing.JMenuItem;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jomt.jcontrol.SetLineTypeCommand;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler(targets = LinkTarget.class)
@MenuCommand(id = "mindmap.SetLinkLineType",
	category = "edit.mindmap.style"
)
@MenuItems({
	@MenuItem(path = "LineType",
			baseName = "net.dalvavo.ui.menu.handler.messages",
			label = "%Diagram_lineType_label",
			tooltip = "%Diagram_lineType_tooltip",
			order = -1,
			type = MenuItem.MenuItemType.MENU
	),
	@MenuItem(parameters = "line",
			path = "LineType.line",
			iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/lineStyle1.png",
			type = MenuItem.MenuItemType.CHECK
	),
	@MenuItem(parameters = "dash1",
			path = "LineType.dash1",
			iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/lineStyle2.png",
			type = MenuItem.MenuItemType.CHECK
	),
	@MenuItem(parameters = "dash2",
			path = "LineType.dash2",
			iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/lineStyle3.png",
			type = MenuItem.MenuItemType.CHECK
	)
})
public class SetLinkLineTypeHandler {

	@Execute
	public void execute(List<String> parameters) {
		// The break leaves the loop after the first parameter, so at most one command is sent per
		// call, and none for an empty list.
		for (String parameter : parameters) {
			SetLineTypeCommand command = new SetLineTypeCommand();
			command.setUndoable(true);
			command.setArgument(parameter);
			CommandEvent commandEvent = new CommandEvent(this, 0, "SetLineType", command, 0);

			CommandManager.getInstance().dispatch(commandEvent);
			break;
		}
	}

	@Evaluate
	public boolean isEnabled(DiagramWidget diagram) {
		return !getLinks(diagram).isEmpty();
	}

	protected List<MMLinkEdge> getLinks(DiagramWidget diagram) {
		return SelectionUtil.findSelected(diagram, TypeFunctions.asType(MMLinkEdge.class));
	}

	@AboutToShow
	public void updateMenuState(DiagramWidget diagram, JMenuItem menuItem, List<String> parameters) {
		for (String parameter : parameters) {
			// For example, two selected links of type "dash1" tick only the dash1 item, while a
			// mix of "line" and "dash2" ticks none. An empty selection matches trivially, but
			// isEnabled keeps that case disabled.
			boolean selected = getLinks(diagram).stream().allMatch(l -> {
				return Objects.equals(LinkStyleUtil.getLineType(l), parameter);
			});
			menuItem.setSelected(selected);
			break;
		}
	}
}

/*
 * Builds the boundary-style submenu for mind map elements, with three check items (straightLine,
 * roundedLine, cloud) that each carry a style name as their parameter. isEnabled and updateChecked
 * both go through findBoundaries, so whether the menu is enabled and which item is checked depend
 * only on the selected MMBoundaryShape objects. Picking an item dispatches one undoable
 * SetMMBoundaryStyleCommand with that style name through the shared CommandDispatcher.
 */
package app.mindmap.ui;

import java.util.List;
import java.util.Objects;

import javax.swing.JMenuItem;

import net.dalvavo.golf.control.CommandDispatcher;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jomt.jcontrol.SetMMBoundaryStyleCommand;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import app.ui.property.SelectionQuery;

@Handler(targets = MindMapElementPresentation.class)
@MenuCommand(id = "maindmap.SetBoundaryStyle", category = "edit.mindmap.style")
@MenuItems({
	@MenuItem(type = MenuItem.MenuItemType.MENU, path = "SetBoundaryStyle", label = "%mindmap_popupMenu_SetBoundaryStyle_label", tooltip = "%mindmap_popupMenu_SetBoundaryStyle_tooltip", order = -1),
	// @formatter:off
	@MenuItem(type = MenuItem.MenuItemType.CHECK, path = "SetBoundaryStyle.straightLine", parameters = "straightLine", label = "%mindmap_popupMenu_SetBoundaryStyle_straightLine_label", tooltip = "%mindmap_popupMenu_SetBoundaryStyle_straightLine_tooltip"),
	@MenuItem(type = MenuItem.MenuItemType.CHECK, path = "SetBoundaryStyle.roundedLine", parameters = "roundedLine", label = "%mindmap_popupMenu_SetBoundaryStyle_roundedLine_label", tooltip = "%mindmap_popupMenu_SetBoundaryStyle_roundedLine_tooltip"),
	@MenuItem(type = MenuItem.MenuItemType.CHECK, path = "SetBoundaryStyle.cloud", parameters = "cloud", label = "%mindmap_popupMenu_SetBoundaryStyle_cloud_label", tooltip = "%mindmap_popupMenu_SetBoundaryStyle_cloud_tooltip"),
	// @formatter:on
})
public class BoundaryStyleMenu {

	@Execute
	public void applyBoundaryStyle(List<String> apply) {
		// Only the first entry of the list is used, because the loop returns after one dispatch;
		// an empty list dispatches nothing.
		for (String style : apply) {
			SetMMBoundaryStyleCommand command = new SetMMBoundaryStyleCommand();
			command.setUndoable(true);
			command.setArgument(style);
			CommandDispatcher.getInstance().dispatch(new CommandEvent(this, 0, "SetMMBoundaryStyle", command, 0));
			return;
		}
	}

	@Evaluate
	public boolean isEnabled(Widget widget) {
		return !findBoundaries(widget).isEmpty();
	}

	protected List<MMBoundaryShape> findBoundaries(Widget widget) {
		return SelectionQuery.findSelected(widget, ClassFilter.of(MMBoundaryShape.class));
	}

	@AboutToShow
	public void updateChecked(Widget widget, JMenuItem menu, List<String> param) {
		// Follows the same first-entry rule as applyBoundaryStyle. allMatch is true on an empty
		// stream, so the item is checked when no boundaries are selected. With two boundaries
		// styled cloud and straightLine, neither item is checked. Objects.equals lets a null style
		// be compared without throwing.
		for (String style : param) {
			menu.setSelected(findBoundaries(widget).stream().allMatch(t -> Objects.equals(DiagramElementProps.getStyle(t), style)));
			return;
		}
	}

}

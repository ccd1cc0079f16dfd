/*
 * Declares the branch-style submenu under the StyleSettings path, with four check items (linear,
 * bezier, sharpLinear and sharpBezier) that each carry a style name as their parameter. All
 * handling is inherited from BranchStyleMenu2; this class only decides which selected edges the
 * menu works on.
 */
package app.mindmap.ui;

import java.util.List;

import net.dalvavo.golf.widget.Widget;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;
import app.ui.property.SelectionQuery;

/**
 * Menu for setting the branch style
 */
@Handler(targets = MindMapElementPresentation.class)
@MenuCommand(id = "maindmap.StyleSettings.SetBranchStyle", category = "edit.mindmap.element.style")
@MenuItems({
	@MenuItem(type = MenuItem.MenuItemType.MENU, path = "StyleSettings.SetBranchStyle", label = "%mindmap_popupMenu_SetBranchStyle_label", tooltip = "%mindmap_popupMenu_SetBranchStyle_tooltip"),
	// @formatter:off
	@MenuItem(type = MenuItem.MenuItemType.CHECK, path = "StyleSettings.SetBranchStyle.linear", parameters = "linear", label = "%mindmap_popupMenu_SetBranchStyle_linear_label", tooltip = "%mindmap_popupMenu_SetBranchStyle_linear_tooltip"),
	@MenuItem(type = MenuItem.MenuItemType.CHECK, path = "StyleSettings.SetBranchStyle.bezier", parameters = "bezier", label = "%mindmap_popupMenu_SetBranchStyle_bezier_label", tooltip = "%mindmap_popupMenu_SetBranchStyle_bezier_tooltip"),
	@MenuItem(type = MenuItem.MenuItemType.CHECK, path = "StyleSettings.SetBranchStyle.sharpLinear", parameters = "sharpLinear", label = "%mindmap_popupMenu_SetBranchStyle_sharpLinear_label", tooltip = "%mindmap_popupMenu_SetBranchStyle_sharpLinear_tooltip"),
	@MenuItem(type = MenuItem.MenuItemType.CHECK, path = "StyleSettings.SetBranchStyle.sharpBezier", parameters = "sharpBezier", label = "%mindmap_popupMenu_SetBranchStyle_sharpBezier_label", tooltip = "%mindmap_popupMenu_SetBranchStyle_sharpBezier_tooltip"),
	// @formatter:on
})
public class BranchStyleMenu extends BranchStyleMenu2 {

	// Overrides the superclass hook with the MMBranchEdge instances that
	// SelectionQuery.findAllSelected returns through a class filter on MMBranchEdge. Other
	// selected elements, such as topics or boundaries, do not pass that filter.
	@Override
	protected List<MMBranchEdge> selectedEdges(Widget widget) {
		return SelectionQuery.findAllSelected(widget, ClassFilter.of(MMBranchEdge.class));
	}
}

/*
 * Places a second line-width submenu under the StyleSettings path, with the same five check items
 * and message bundle as EdgeLineWidthMenu. Execution, enabling and check state are all inherited.
 * The only change is findTargets, which also accepts topic shapes and calls findAllSelected
 * instead of findSelected. As a result, this menu is enabled for a selection of topics alone, and
 * the check mark for a width takes topics into account as well as edges and boundaries.
 */
package app.mindmap.ui;

import java.util.List;

import net.dalvavo.golf.widget.Widget;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;
import app.ui.property.SelectionQuery;

/**
 * Line width menu under the style settings, also covering topics
 */
@Handler(targets = MindMapElementPresentation.class)
@MenuCommand(id = "maindmap.StyleSettings.SetLineWidth", category = "edit.mindmap.element.style")
@MenuItems({
	@MenuItem(type = MenuItem.MenuItemType.MENU, baseName = "net.dalvavo.ui.menu.handler.messages", path = "StyleSettings.LineWidth", label = "%Diagram_lineWidth_label", tooltip = "%Diagram_lineWidth_tooltip"),
	// @formatter:off
	@MenuItem(type = MenuItem.MenuItemType.CHECK, baseName = "net.dalvavo.ui.menu.handler.messages", path = "StyleSettings.LineWidth.1", parameters = "1", label = "%Diagram_lineWidth_1_label", tooltip = "%Diagram_lineWidth_1_tooltip"),
	@MenuItem(type = MenuItem.MenuItemType.CHECK, baseName = "net.dalvavo.ui.menu.handler.messages", path = "StyleSettings.LineWidth.2", parameters = "2", label = "%Diagram_lineWidth_2_label", tooltip = "%Diagram_lineWidth_2_tooltip"),
	@MenuItem(type = MenuItem.MenuItemType.CHECK, baseName = "net.dalvavo.ui.menu.handler.messages", path = "StyleSettings.LineWidth.3", parameters = "3", label = "%Diagram_lineWidth_3_label", tooltip = "%Diagram_lineWidth_3_tooltip"),
	@MenuItem(type = MenuItem.MenuItemType.CHECK, baseName = "net.dalvavo.ui.menu.handler.messages", path = "StyleSettings.LineWidth.4", parameters = "4", label = "%Diagram_lineWidth_4_label", tooltip = "%Diagram_lineWidth_4_tooltip"),
	@MenuItem(type = MenuItem.MenuItemType.CHECK, baseName = "net.dalvavo.ui.menu.handler.messages", path = "StyleSettings.LineWidth.5", parameters = "5", label = "%Diagram_lineWidth_5_label", tooltip = "%Diagram_lineWidth_5_tooltip"),
	// @formatter:on
})
public class LineWidthMenu extends EdgeLineWidthMenu {

	// A target must be an MMDiagramElement that is an MMEdge, MMBoundaryShape or MMTopicShape. The
	// inherited updateChecked runs allMatch over this list, so a selected topic of width 1
	// unchecks item 2 even when every selected edge has width 2.
	@Override
	protected List<MMDiagramElement> findTargets(Widget widget) {
		return SelectionQuery.findAllSelected(widget, ClassFilter.of(MMDiagramElement.class).andThen(FilterUtil.where(e -> (e instanceof MMEdge || e instanceof MMBoundaryShape || e instanceof MMTopicShape))));
	}

}

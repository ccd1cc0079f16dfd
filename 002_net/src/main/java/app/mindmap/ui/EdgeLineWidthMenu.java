/*
 * Builds the line-width submenu with check items for widths 1 to 5, labelled from the
 * net.dalvavo.ui.menu.handler.messages bundle, each carrying its width as a digit-string
 * parameter. findTargets picks out the selected edges and boundary shapes. isEnabled needs at
 * least one of them, and updateChecked checks an item only when every target already has that
 * width. Picking an item dispatches one undoable SetMMLineWidthCommand with the width string, and
 * LineWidthMenu reuses all of this while widening findTargets.
 */
package app.mindmap.ui;

import java.util.List;

import javax.swing.JMenuItem;

import net.dalvavo.golf.control.CommandDispatcher;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jomt.jcontrol.SetMMLineWidthCommand;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMEdge;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import app.ui.property.SelectionQuery;

@Handler(targets = MindMapElementPresentation.class)
@MenuCommand(id = "maindmap.SetLineWidth", category = "edit.mindmap.style")
@MenuItems({
	@MenuItem(type = MenuItem.MenuItemType.MENU, baseName = "net.dalvavo.ui.menu.handler.messages", path = "LineWidth", label = "%Diagram_lineWidth_label", tooltip = "%Diagram_lineWidth_tooltip", order = -1),
	@MenuItem(type = MenuItem.MenuItemType.CHECK, baseName = "net.dalvavo.ui.menu.handler.messages", path = "LineWidth.1", parameters = "1", label = "%Diagram_lineWidth_1_label", tooltip = "%Diagram_lineWidth_1_tooltip"),
	@MenuItem(type = MenuItem.MenuItemType.CHECK, baseName = "net.dalvavo.ui.menu.handler.messages", path = "LineWidth.2", parameters = "2", label = "%Diagram_lineWidth_2_label", tooltip = "%Diagram_lineWidth_2_tooltip"),
	@MenuItem(type = MenuItem.MenuItemType.CHECK, baseName = "net.dalvavo.ui.menu.handler.messages", path = "LineWidth.3", parameters = "3", label = "%Diagram_lineWidth_3_label", tooltip = "%Diagram_lineWidth_3_tooltip"),
	@MenuItem(type = MenuItem.MenuItemType.CHECK, baseName = "net.dalvavo.ui.menu.handler.messages", path = "LineWidth.4", parameters = "4", label = "%Diagram_lineWidth_4_label", tooltip = "%Diagram_lineWidth_4_tooltip"),
	@MenuItem(type = MenuItem.MenuItemType.CHECK, baseName = "net.dalvavo.ui.menu.handler.messages", path = "LineWidth.5", parameters = "5", label = "%Diagram_lineWidth_5_label", tooltip = "%Diagram_lineWidth_5_tooltip"),
})
public class EdgeLineWidthMenu {

	@Execute
	public void applyLineWidth(List<String> param) {
		// Only the first entry is used, since the loop returns after one dispatch, and an empty
		// list dispatches nothing. The width is passed on as the raw string without being parsed.
		for (String width : param) {
			SetMMLineWidthCommand command = new SetMMLineWidthCommand();
			command.setUndoable(true);
			command.setArgument(width);
			CommandDispatcher.getInstance().dispatch(new CommandEvent(this, 0, "SetMMLineWidth", command, 0));
			return;
		}
	}

	@Evaluate
	public boolean isEnabled(Widget widget) {
		return !findTargets(widget).isEmpty();
	}

	// This method is protected so that subclasses can change the target set. An element must be an
	// MMDiagramElement and also an MMEdge or MMBoundaryShape, so a selection of topics alone
	// leaves this menu disabled.
	protected List<MMDiagramElement> findTargets(Widget widget) {
		return SelectionQuery.findSelected(widget, ClassFilter.of(MMDiagramElement.class).andThen(FilterUtil.where(e -> (e instanceof MMEdge || e instanceof MMBoundaryShape))));
	}

	@AboutToShow
	public void updateChecked(Widget widget, JMenuItem menu, List<String> param) {
		for (String width : param) {
			// parseInt relies on the parameters being the digit strings 1 to 5 from the
			// annotations, and a non-numeric one would throw NumberFormatException. For "3" with
			// edges of width 3 and 2 selected, allMatch fails and the item is unchecked. With no
			// targets, allMatch is true and the item is checked.
			int w = Integer.parseInt(width);
			menu.setSelected(findTargets(widget).stream().allMatch(e -> DiagramElementProps.getLineWidth(e) == w));
			return;
		}
	}
}

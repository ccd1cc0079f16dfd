/*
 * Offers a text-style submenu for selections of shapes that support text style, with border_rect
 * and border_none entries that each forward to a SetTextStyle command action. isApplicable passes
 * 2 as minCount to the selection lookup. The entries are plain items with no check state, so
 * nothing here reflects the shapes' current style.
 */
package app.menu.handlers;

import java.awt.event.ActionEvent;
import java.util.List;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.widget.ViewWidget;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler
@MenuCommand(id = "common.SetPluralTextStyle", category = "edit.plural_text_style")
@MenuItems({
	@MenuItem(path = "PluralTextStyle", label = "%Diagram_textStyle_label", tooltip = "%Diagram_textStyle_tooltip", type = MenuItem.MenuItemType.MENU),
	@MenuItem(parameters = { "border_rect" }, path = "PluralTextStyle.border_rect", label = "%Diagram_textStyle_rectangle_label", tooltip = "%Diagram_textStyle_rectangle_tooltip"),
	@MenuItem(parameters = { "border_none" }, path = "PluralTextStyle.border_none", label = "%Diagram_textStyle_none_label", tooltip = "%Diagram_textStyle_none_tooltip")
})
public class PluralTextStyleHandler {
	// Expects at least one parameter; each leaf item declares exactly one, and get(0) throws on an
	// empty list.
	@Execute
	public void setTextStyle(List<String> parameters, ActionEvent actionEvent) {
		// The parameter is appended to the command id, so "border_none" gives
		// "net.dalvavo.jomt.jcontrol.SetTextStyle%border_none".
		CommandAction command = new CommandAction("net.dalvavo.jomt.jcontrol.SetTextStyle%" + parameters.get(0));
		command.actionPerformed(actionEvent);
	}

	@Evaluate
	public boolean isApplicable(ViewWidget diagramView) {
		// TextStyleHandler applies the same shape filter but passes 1 and 1 instead of this single
		// count.
		final int min = 2;
		return !selectedShapes(diagramView, min).isEmpty();
	}
	
	private List<GraphicalShape> selectedShapes(ViewWidget diagramView, int minCount) {
		// Shapes are kept only when ShapeChecks.supportsTextStyle accepts them.
		var criteria = TypeFilters.ofType(GraphicalShape.class)
				.andThen(PredicateAdapters.filter(ShapeChecks::supportsTextStyle));
		
		return SelectionUtil.select(diagramView, minCount, criteria);
	}
}

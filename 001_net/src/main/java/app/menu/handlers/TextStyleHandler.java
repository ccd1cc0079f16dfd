/*
 * Forwards the chosen border option to a SetTextStyle command action for a selected shape that
 * supports text style, offering border_rect and border_none as check items. isApplicable and
 * updateCheckState share one lookup, which passes 1 and 1 to SelectionUtil.select together with a
 * ShapeChecks.supportsTextStyle filter. The check state comes from whether the shape has its own
 * border.
 */
package app.menu.handlers;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.JMenuItem;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.widget.ViewWidget;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler
@MenuCommand(id = "common.SetTextStyle", category = "edit.text_style")
@MenuItems({
	@MenuItem(path = "TextStyle", label = "%Diagram_textStyle_label", tooltip = "%Diagram_textStyle_tooltip", type = MenuItem.MenuItemType.MENU),
	@MenuItem(parameters = { "border_rect" }, path = "TextStyle.border_rect", label = "%Diagram_textStyle_rectangle_label", tooltip = "%Diagram_textStyle_rectangle_tooltip", type = MenuItem.MenuItemType.CHECK),
	@MenuItem(parameters = { "border_none" }, path = "TextStyle.border_none", label = "%Diagram_textStyle_none_label", tooltip = "%Diagram_textStyle_none_tooltip", type = MenuItem.MenuItemType.CHECK)
})
public class TextStyleHandler {
	// Needs at least one parameter; each leaf item declares exactly one.
	@Execute
	public void setBorderStyle(List<String> parameters, ActionEvent actionEvent) {
		// The parameter is appended to the id, so "border_rect" gives
		// "net.dalvavo.jomt.jcontrol.SetTextStyle%border_rect".
		CommandAction command = new CommandAction("net.dalvavo.jomt.jcontrol.SetTextStyle%" + parameters.get(0));
		command.actionPerformed(actionEvent);
	}

	@Evaluate
	public boolean isApplicable(ViewWidget diagramView) {
		return !selectedShapes(diagramView).isEmpty();
	}

	
	// PluralTextStyleHandler uses the same filter but passes only a minimum count of 2.
	private List<GraphicalShape> selectedShapes(ViewWidget diagramView) {
		var criteria = TypeFilters.ofType(GraphicalShape.class)
				.andThen(PredicateAdapters.filter(ShapeChecks::supportsTextStyle));
		
		return SelectionUtil.select(diagramView, 1, 1, criteria);
	}
	

	@AboutToShow
	public void updateCheckState(ViewWidget diagramView, JMenuItem menuItem, List<String> parameters) {
		// Only the first parameter is compared. A shape with a border maps to "border_rect", so
		// that item is checked and "border_none" is not; an empty shape list makes allMatch true
		// and checks both.
		for (var p : parameters) {
			menuItem.setSelected(
					selectedShapes(diagramView).stream()
							.allMatch(shape -> Objects.equals(borderStyleOf(shape), p)));
			break;
		}
	}
	
	// Every shape maps to one of the two item parameters and never to null, so when the list holds
	// one shape exactly one item is checked.
	private String borderStyleOf(GraphicalShape shape) {
		if (ColorUtil2.borderOf(shape) != null) {
			return "border_rect"; // has own border
		}
		else {
			return "border_none"; // has no border
		}
	}
}

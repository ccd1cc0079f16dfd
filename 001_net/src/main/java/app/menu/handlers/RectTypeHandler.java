/*
 * Forwards a SetRectType command action for the selected shapes, offering check items for a plain
 * rectangle (parameter "") and a round one (parameter "round"). isApplicable and updateCheckState
 * share one shape filter. An item is ticked only when the corner radius of every filtered shape
 * maps to that item's parameter.
 */
package app.menu.handlers;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.JMenuItem;

import net.dalvavo.dd.dg.Rectangle;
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
@MenuCommand(id = "common.SetRectType", category = "edit.rect")
@MenuItems({
	@MenuItem(path = "RectType", label = "%Diagram_rectType_label", tooltip = "%Diagram_rectType_tooltip", type = MenuItem.MenuItemType.MENU),
	@MenuItem(parameters = { "" }, path = "RectType.", label = "%Diagram_rectType_rectangle_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/rect.png", tooltip = "%Diagram_rectType_rectangle_tooltip", type = MenuItem.MenuItemType.CHECK),
	@MenuItem(parameters = { "round" }, path = "RectType.round", label = "%Diagram_rectType_round_label", iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/state.png", tooltip = "%Diagram_rectType_round_tooltip", type = MenuItem.MenuItemType.CHECK)
})
public class RectTypeHandler {
	// Expects at least one parameter; the plain-rectangle item supplies an empty string rather
	// than no parameter.
	@Execute
	public void setRectType(List<String> parameters, ActionEvent actionEvent) {
		// An empty parameter gives "net.dalvavo.jomt.jcontrol.SetRectType%", and "round" gives
		// "net.dalvavo.jomt.jcontrol.SetRectType%round".
		CommandAction command = new CommandAction("net.dalvavo.jomt.jcontrol.SetRectType%" + parameters.get(0));
		command.actionPerformed(actionEvent);
	}
	
	@Evaluate
	public boolean isApplicable(ViewWidget diagramView) {
		return !selectedShapes(diagramView).isEmpty();
	}

	// No count bounds are passed, unlike the text-style handlers, so any number of matching shapes
	// qualifies.
	private List<GraphicalShape> selectedShapes(ViewWidget diagramView) {
		var criteria = TypeFilters.ofType(GraphicalShape.class)
				.andThen(PredicateAdapters.filter(this::isRoundRect));
		
		return SelectionUtil.select(diagramView, criteria);
		
	}
	
	// Delegates entirely to ShapeChecks.supportsRectType; the corner radius plays no part in the
	// filter.
	private boolean isRoundRect(GraphicalShape shape) {
		return ShapeChecks.supportsRectType(shape);
	}
	
	@AboutToShow
	public void updateCheckState(ViewWidget diagramView, JMenuItem menuItem, List<String> parameters) {
		// Only the first parameter is compared. allMatch over an empty list is true, so with no
		// matching shapes both items show as checked. With radii 0 and 5 selected, neither item is
		// checked.
		for (var p : parameters) {
			menuItem.setSelected(
					selectedShapes(diagramView).stream().allMatch(shape -> Objects.equals(rectTypeOf(shape), p)));
			break;
		}
	}
	
	// Radius 4 maps to "round" and radius 0 maps to "", matching the two item parameters. A
	// negative radius, or a graphical element that is not a Rectangle, gives null, which equals
	// neither parameter.
	private String rectTypeOf(GraphicalShape shape) {
		var gElm = ShapeChecks.graphicalElementOf(shape);
		if (gElm instanceof Rectangle) {
			var rect = (Rectangle) gElm;
			if (rect.getCornerRadius() > 0) {
				return "round";
			}
			else if (rect.getCornerRadius() == 0) {
				return "";
			}
		}
		
		return null;
	}
}

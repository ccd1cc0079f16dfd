/*
 * Offers a submenu of nine check items that set line transparency from 0.1 to 0.9 on the selected
 * shapes, each item passing its value as its single parameter. isAvailable shows the submenu while
 * selectedShapes finds a shape that ShapeChecks.isAlphaTarget accepts. updateCheckState checks an
 * item when every such shape's alpha, rounded to one decimal, equals the item's value. applyAlpha
 * dispatches a CommandAction whose id ends in "%" and that value.
 */
package app.menu.handlers;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenuItem;

import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.widget.View;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler
@MenuCommand(
id = "common.SetAlpha",
category = "edit.style")
@MenuItems(value={
@MenuItem(
label = "%Diagram_lineAlpha_label",
path ="LineAlpha",
type = MenuItem.MenuItemType.MENU,
tooltip = "%Diagram_lineAlpha_tooltip"),
@MenuItem(
label = "%Diagram_lineAlpha_0_1_label",
path ="LineAlpha.0_1",
type = MenuItem.MenuItemType.CHECK,
parameters = {"0.1"},
tooltip = "%Diagram_lineAlpha_0_1_tooltip"),
@MenuItem(
label = "%Diagram_lineAlpha_0_2_label",
path ="LineAlpha.0_2",
type = MenuItem.MenuItemType.CHECK,
parameters = {"0.2"},
tooltip = "%Diagram_lineAlpha_0_2_tooltip"),
@MenuItem(
label = "%Diagram_lineAlpha_0_3_label",
path ="LineAlpha.0_3",
type = MenuItem.MenuItemType.CHECK,
parameters = {"0.3"},
tooltip = "%Diagram_lineAlpha_0_3_tooltip"),
@MenuItem(
label = "%Diagram_lineAlpha_0_4_label",
path ="LineAlpha.0_4",
type = MenuItem.MenuItemType.CHECK,
parameters = {"0.4"},
tooltip = "%Diagram_lineAlpha_0_4_tooltip"),
@MenuItem(
label = "%Diagram_lineAlpha_0_5_label",
path ="LineAlpha.0_5",
type = MenuItem.MenuItemType.CHECK,
parameters = {"0.5"},
tooltip = "%Diagram_lineAlpha_0_5_tooltip"),
@MenuItem(
label = "%Diagram_lineAlpha_0_6_label",
path ="LineAlpha.0_6",
type = MenuItem.MenuItemType.CHECK,
parameters = {"0.6"},
tooltip = "%Diagram_lineAlpha_0_6_tooltip"),
@MenuItem(
label = "%Diagram_lineAlpha_0_7_label",
path ="LineAlpha.0_7",
type = MenuItem.MenuItemType.CHECK,
parameters = {"0.7"},
tooltip = "%Diagram_lineAlpha_0_7_tooltip"),
@MenuItem(
label = "%Diagram_lineAlpha_0_8_label",
path ="LineAlpha.0_8",
type = MenuItem.MenuItemType.CHECK,
parameters = {"0.8"},
tooltip = "%Diagram_lineAlpha_0_8_tooltip"),
@MenuItem(
label = "%Diagram_lineAlpha_0_9_label",
path ="LineAlpha.0_9",
type = MenuItem.MenuItemType.CHECK,
parameters = {"0.9"},
tooltip = "%Diagram_lineAlpha_0_9_tooltip"),

})
public class SetAlphaHandler {

    // The command id is "net.dalvavo.jomt.jcontrol.SetAlpha%" plus the first parameter, e.g. ending
    // in "%0.3". Any other parameters are ignored.
    @Execute
    public void applyAlpha(List<String> parameter, ActionEvent actionEvent) {
        CommandAction command = new CommandAction(
                "net.dalvavo.jomt.jcontrol.SetAlpha%" + parameter.get(0));
        command.actionPerformed(actionEvent);
    }

    @Evaluate
    public boolean isAvailable(View targetView) {
        return !this.selectedShapes(targetView).isEmpty();
    }

    // Collects the selected GraphicalShapes that ShapeChecks accepts as alpha targets. isAvailable
    // and updateCheckState both call it, so each sees the selection as it is at that moment.
    private List<GraphicalShape> selectedShapes(View targetView) {
        return SelectionUtil
                .selectedOf(
                        targetView,
                        Adapters2
                                .ofType(GraphicalShape.class)
                                .andThen(
                                        PredicateAdapters
                                                .adapt(ShapeChecks::isAlphaTarget)));
    }
    
    @AboutToShow
    public void updateCheckState(View targetView, JMenuItem menu,  List<String> parameter) {
        // The loop body returns after its first pass, so only the first parameter is used and an
        // empty list leaves the check state unchanged.
        for (String val : parameter) {
            // A non-numeric parameter makes parseDouble throw NumberFormatException.
            double threshold = Double.parseDouble(val);
            // checked only if every selected shape has exactly this alpha
            List<GraphicalShape> shapes = selectedShapes(targetView);
            // allMatch is true for an empty stream, so the item is shown checked when no
            // qualifying shape is selected. Exact == works here because 3 / 10.0 gives the same
            // double as parseDouble("0.3").
            boolean allAbove = shapes.stream()
                    .allMatch(sh -> alphaOf(sh) == threshold);
            menu.setSelected(allAbove);
            return;
        }
    }

    // Rounds to one decimal so stored values compare with the menu values: 0.34 becomes round(3.4)
    // = 3, then 0.3, and 0.35 becomes round(3.5) = 4, then 0.4.
    private double alphaOf(GraphicalShape sh) {
        GraphicalElement el = ShapeChecks.elementOf(sh);
        // Without a graphical element the result is NaN, and NaN equals no value, so such a shape
        // keeps every item unchecked.
        if (el != null) {
            double alpha = StyleUtil.getAlpha(el);
            // enforce one decimal place.
            return Math.round(alpha * 10) / 10.0;
        } else
            return Double.NaN;
    }

}

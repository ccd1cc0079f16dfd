/*
 * Check item that toggles the body fill of the selected fillable shapes. selectedShapes keeps
 * shapes with a text body, a border or a body. updateCheckState checks the item when all of them
 * have a fill color. applyFill sends the opposite of that state as the parameter of a
 * SetDisplayBodyColor command.
 */
package app.menu.handlers;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenuItem;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.widget.View;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler
@MenuCommand(
id = "common.SetFillColor",
category = "edit.fill")
@MenuItem(
path = "Fill",
label = "%Diagram_fill_label",
type = MenuItem.MenuItemType.CHECK,
tooltip = "%Diagram_fill_tooltip")
public class SetFillColorHandler {

    @Execute
    public void applyFill(View activeView, ActionEvent actionEvent) {
        new CommandAction(
                "net.dalvavo.jomt.jcontrol.SetDisplayBodyColor%"
                        + this.fillValue(activeView)).actionPerformed(actionEvent);
    }

    /**
     * If every shape is filled the value is "false", otherwise "true", giving for example an id
     * ending in "SetDisplayBodyColor%true". An empty selection counts as all filled and gives
     * "false".
     */
    private String fillValue(View activeView) {
        List<GraphicalShape> shapes = this.selectedShapes(activeView);
        boolean allFilled = shapes.stream().allMatch(sh -> this.hasFillColor(sh));
        return String.valueOf(!allFilled);
    }

    @Evaluate
    public boolean isAvailable(View activeView) {
        return !this.selectedShapes(activeView).isEmpty();
    }

    private List<GraphicalShape> selectedShapes(View targetView) {
        return SelectionUtil
                .selectedWithin(
                        targetView,
                        1,
                        1,
                        Adapters2.ofType(GraphicalShape.class)
                                .andThen(PredicateAdapters.adapt(
                                        this::isFillable)));
    }

    private boolean isFillable(GraphicalShape sh) {
        return ShapeChecks.hasTextBody(sh) || ShapeChecks.hasBorder(sh)
                || ShapeChecks.hasBody(sh);
    }

    @AboutToShow
    public void updateCheckState(View targetView, JMenuItem menu) {
        List<GraphicalShape> shapes = selectedShapes(targetView);
        // allMatch is true when there are no shapes, so the item is checked when nothing
        // qualifies.
        boolean allFilled = shapes.stream()
                .allMatch(sh -> hasFillColor(sh));
        menu.setSelected(allFilled);
        return;
    }

    /**
     * A shape counts as filled when ColorUtil2 returns a non-null fill color for it.
     */
    private boolean hasFillColor(GraphicalShape sh) {
        return ColorUtil2.fillColorOf(sh) != null;
    }

}

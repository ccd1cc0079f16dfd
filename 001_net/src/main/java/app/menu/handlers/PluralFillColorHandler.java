/*
 * Turns the body fill of selected shapes on or off from a submenu with true and false entries. The
 * chosen entry's parameter picks the command run on execute. The menu is enabled only while the
 * selection holds at least one shape that can be filled.
 */
package app.menu.handlers;

import java.awt.event.ActionEvent;
import java.util.List;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

/**
 * Handler for common.SetPluralFillColor menu, which is the composite menu on top of
 * each child menu.
 */
@Handler
@MenuCommand(
    id="common.SetPluralFillColor",
    category="edit.plural_fill_color"
)
@MenuItems({
    @MenuItem(path="PluralFillColor", label="%Diagram_fill_label", tooltip="%Diagram_fill_tooltip", type=MenuItem.MenuItemType.MENU),
    @MenuItem(path="PluralFillColor.true", parameters="true", label="%Diagram_on_label", tooltip="%Diagram_on_tooltip"),
    @MenuItem(path="PluralFillColor.false", parameters="false", label="%Diagram_off_label", tooltip="%Diagram_off_tooltip"),
})
public class PluralFillColorHandler {
    @Execute
    public void applyBodyColor(List<String> parameters, ActionEvent e) {
        // The first parameter is appended after the % sign. The true entry therefore runs the key
        // ending in %true, and the false entry the one ending in %false.
        final String prefKey = "net.dalvavo.jomt.jcontrol.SetDisplayBodyColor%" + parameters.get(0);
        new CommandAction(prefKey).actionPerformed(e);
    }
    @Evaluate
    public boolean hasFillableShapes(Widget comp) {
        // Selected elements are kept only if they are GraphicalShapes that pass isPluralFillable;
        // one such shape is enough to enable the menu.
        return !SelectionUtil.collectSelected(comp, 2, ClassPredicates.ofType(GraphicalShape.class).andThen(
                PredicateAdapters.filter(this::isPluralFillable))).isEmpty();
    }
    private boolean isPluralFillable(GraphicalShape shape) {
        // A shape qualifies as soon as any of the three ShapeUtil fill checks holds.
        return ShapeUtil.isFillableNode(shape) || ShapeUtil.isFillableFrame(shape) || ShapeUtil.isFillableLabel(shape);
    }
}

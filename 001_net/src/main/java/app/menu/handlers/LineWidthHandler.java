/*
 * Provides the line-width submenu with check items for widths 1 to 5 on selected rectangles,
 * ellipses, polygons, lines and freehand lines. refreshCheckState parses the item's width string
 * into a double and ticks the item only when every target shape has exactly that width.
 * isApplicable enables the command when any target shape is selected, and execute forwards the
 * width string to a CommandAction.
 */
package app.menu.handlers;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.widget.DiagramViewer;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler
@MenuCommand(id = "common.SetLineWidth", category = "edit.style")
@MenuItems({
    @MenuItem(
        path = "LineWidth",
        label = "%Diagram_lineWidth_label", 
        type = MenuItem.MenuItemType.MENU, 
        tooltip = "%Diagram_lineWidth_tooltip"),
    @MenuItem(
        parameters = "1",
        path = "LineWidth.1", 
        label = "%Diagram_lineWidth_1_label", 
        type = MenuItem.MenuItemType.CHECK, 
        tooltip = "%Diagram_lineWidth_1_tooltip"),
    @MenuItem(
        parameters = "2",
        path = "LineWidth.2", 
        label = "%Diagram_lineWidth_2_label", 
        type = MenuItem.MenuItemType.CHECK, 
        tooltip = "%Diagram_lineWidth_2_tooltip"),
    @MenuItem(
        parameters = "3",
        path = "LineWidth.3", 
        label = "%Diagram_lineWidth_3_label", 
        type = MenuItem.MenuItemType.CHECK, 
        tooltip = "%Diagram_lineWidth_3_tooltip"),
    @MenuItem(
        parameters = "4",
        path = "LineWidth.4", 
        label = "%Diagram_lineWidth_4_label", 
        type = MenuItem.MenuItemType.CHECK, 
        tooltip = "%Diagram_lineWidth_4_tooltip"),
    @MenuItem(
        parameters = "5",
        path = "LineWidth.5", 
        label = "%Diagram_lineWidth_5_label", 
        type = MenuItem.MenuItemType.CHECK, 
        tooltip = "%Diagram_lineWidth_5_tooltip"),
})
public class LineWidthHandler {

    @Execute
    public void execute(
            List<String> parameter,
            ActionEvent e) {
        // The width string is passed through unchanged, e.g. "2" gives
        // "net.dalvavo.jomt.jcontrol.SetMMLineWidth%2".
        new CommandAction("net.dalvavo.jomt.jcontrol.SetMMLineWidth%" + parameter.get(0))
            .actionPerformed(e);
    }

    // Enabled when at least one supported shape is selected; the check marks are worked out
    // separately in refreshCheckState.
    @Evaluate
    public boolean isApplicable(DiagramViewer target) {
        return !findTargetShapes(target).isEmpty();
    }

    private List<GraphicalShape> findTargetShapes(DiagramViewer target) {
        return SelectionUtil.findSelectedShapes(
            target,
            TypeFilters.ofType(GraphicalShape.class).andThen(PredicateAdapters.filtering(this::isSupportedShape)))
                ;
    }

    // Frames are not accepted here, unlike in LineTypeHandler.
    private boolean isSupportedShape(GraphicalShape s) {
        return ShapeUtil.isRectangle(s) 
            || ShapeUtil.isEllipse(s) 
            || ShapeUtil.isPolygon(s)
            || ShapeUtil.isLine(s)
            || ShapeUtil.isFreehandLine(s)
            ;
    }

    @AboutToShow
    public void refreshCheckState(
            DiagramViewer target,
            JMenuItem dynamicMenuItem,
            List<String> parameter) {

        Iterator<String> i = parameter.iterator();
        if (!i.hasNext()) {
            return;
        }

        // A parameter that is not a number makes parseDouble throw NumberFormatException; "3"
        // becomes 3.0.
        double lineWidth = Double.parseDouble(i.next());
        
        // Widths are compared with exact double equality: a shape of width 2.5 checks no item, and
        // a shape of width 3 checks only item "3". An empty target list makes allMatch true.
        boolean isAllChecked = findTargetShapes(target).stream()
            .allMatch(s -> getLineWidth(s) == lineWidth)
            ;
        dynamicMenuItem.setSelected(isAllChecked);
    }
    private double getLineWidth(GraphicalShape s) {
        // A missing width becomes NaN, and NaN == x is false for every x, so one such shape in the
        // selection leaves every item unchecked.
        Number value = ShapeStyleUtil.getLineWidth(s);
        return value != null 
            ? value.doubleValue()
            : Double.NaN;
    }

}

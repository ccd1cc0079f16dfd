/*
 * Provides a line-width submenu for selected highlighter shapes, with check items for widths 1 to
 * 20. It mirrors LineWidthHandler, with the same submenu path and width command id. It differs in
 * its menu command id, its wider range, and a filter that keeps only shapes
 * ShapeUtil.isHighlighter accepts. isApplicable and refreshCheckState both go through
 * findTargetShapes, and the check test compares the parsed item width with each highlighter's
 * width read through LineWidthReader. execute forwards the string to a CommandAction and keeps no
 * state.
 */
package app.menu.handlers;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;

import net.dalvavo.dd.dg.GraphicalElement;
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

/**
 * The command id differs from LineWidthHandler's common.SetLineWidth. Labels for widths 1 to 5
 * reuse that handler's keys, while the keys for 6 to 20 appear only here.
 */
@Handler
@MenuCommand(id = "common.SetLineWidthToHighlighter", category = "edit.style")
@MenuItems({
    // Each CHECK item's parameters value is the width as a decimal string from "1" to "20";
    // refreshCheckState parses it, so a non-numeric value would throw NumberFormatException when
    // the menu is shown.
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
    @MenuItem(
        parameters = "6",
        path = "LineWidth.6", 
        label = "%Diagram_lineWidth_6_label", 
        type = MenuItem.MenuItemType.CHECK, 
        tooltip = "%Diagram_lineWidth_6_tooltip"),
    @MenuItem(
        parameters = "7",
        path = "LineWidth.7", 
        label = "%Diagram_lineWidth_7_label", 
        type = MenuItem.MenuItemType.CHECK, 
        tooltip = "%Diagram_lineWidth_7_tooltip"),
    @MenuItem(
        parameters = "8",
        path = "LineWidth.8", 
        label = "%Diagram_lineWidth_8_label", 
        type = MenuItem.MenuItemType.CHECK, 
        tooltip = "%Diagram_lineWidth_8_tooltip"),
    @MenuItem(
        parameters = "9",
        path = "LineWidth.9", 
        label = "%Diagram_lineWidth_9_label", 
        type = MenuItem.MenuItemType.CHECK, 
        tooltip = "%Diagram_lineWidth_9_tooltip"),
    @MenuItem(
        parameters = "10",
        path = "LineWidth.10", 
        label = "%Diagram_lineWidth_10_label", 
        type = MenuItem.MenuItemType.CHECK, 
        tooltip = "%Diagram_lineWidth_10_tooltip"),
    @MenuItem(
        parameters = "11",
        path = "LineWidth.11", 
        label = "%Diagram_lineWidth_11_label", 
        type = MenuItem.MenuItemType.CHECK, 
        tooltip = "%Diagram_lineWidth_11_tooltip"),
    @MenuItem(
        parameters = "12",
        path = "LineWidth.12", 
        label = "%Diagram_lineWidth_12_label", 
        type = MenuItem.MenuItemType.CHECK, 
        tooltip = "%Diagram_lineWidth_12_tooltip"),
    @MenuItem(
        parameters = "13",
        path = "LineWidth.13", 
        label = "%Diagram_lineWidth_13_label", 
        type = MenuItem.MenuItemType.CHECK, 
        tooltip = "%Diagram_lineWidth_13_tooltip"),
    @MenuItem(
        parameters = "14",
        path = "LineWidth.14", 
        label = "%Diagram_lineWidth_14_label", 
        type = MenuItem.MenuItemType.CHECK, 
        tooltip = "%Diagram_lineWidth_14_tooltip"),
    @MenuItem(
        parameters = "15",
        path = "LineWidth.15", 
        label = "%Diagram_lineWidth_15_label", 
        type = MenuItem.MenuItemType.CHECK, 
        tooltip = "%Diagram_lineWidth_15_tooltip"),
    @MenuItem(
        parameters = "16",
        path = "LineWidth.16", 
        label = "%Diagram_lineWidth_16_label", 
        type = MenuItem.MenuItemType.CHECK, 
        tooltip = "%Diagram_lineWidth_16_tooltip"),
    @MenuItem(
        parameters = "17",
        path = "LineWidth.17", 
        label = "%Diagram_lineWidth_17_label", 
        type = MenuItem.MenuItemType.CHECK, 
        tooltip = "%Diagram_lineWidth_17_tooltip"),
    @MenuItem(
        parameters = "18",
        path = "LineWidth.18", 
        label = "%Diagram_lineWidth_18_label", 
        type = MenuItem.MenuItemType.CHECK, 
        tooltip = "%Diagram_lineWidth_18_tooltip"),
    @MenuItem(
        parameters = "19",
        path = "LineWidth.19", 
        label = "%Diagram_lineWidth_19_label", 
        type = MenuItem.MenuItemType.CHECK, 
        tooltip = "%Diagram_lineWidth_19_tooltip"),
    @MenuItem(
        parameters = "20",
        path = "LineWidth.20", 
        label = "%Diagram_lineWidth_20_label", 
        type = MenuItem.MenuItemType.CHECK, 
        tooltip = "%Diagram_lineWidth_20_tooltip"),
})
public class LineWidthHighlighterHandler {

    @Execute
    public void execute(
            List<String> parameter,
            ActionEvent e) {
        // This is the same width command as LineWidthHandler; only the width range and the shape
        // filter differ. For example, "12" gives "net.dalvavo.jomt.jcontrol.SetMMLineWidth%12".
        new CommandAction("net.dalvavo.jomt.jcontrol.SetMMLineWidth%" + parameter.get(0))
                .actionPerformed(e);
    }

    // Enabled when at least one selected shape is a highlighter, whatever else is selected.
    @Evaluate
    public boolean isApplicable(DiagramViewer target) {
        return !findTargetShapes(target).isEmpty();
    }

    // The method reference ShapeUtil::isHighlighter is the only shape test; there is no separate
    // isSupportedShape as in the other width handler.
    private List<GraphicalShape> findTargetShapes(DiagramViewer target) {
        return SelectionUtil.findSelectedShapes(
                target,
                TypeFilters.ofType(GraphicalShape.class).andThen(PredicateAdapters.filtering(ShapeUtil::isHighlighter)))
                ;
    }

    @AboutToShow
    public void refreshCheckState(
            DiagramViewer target,
            JMenuItem dynamicMenuItem,
            List<String> parameter) {

        Iterator<String> i = parameter.iterator();
        // Without a parameter there is no width to compare, so the item's checked state stays as
        // it was.
        if (!i.hasNext()) {
            return;
        }

        // Item "12" yields 12.0, which matches a highlighter whose width reads as 12 but not one
        // reading 12.5.
        double lineWidth = Double.parseDouble(i.next());

        // Two highlighters of width 12 tick item "12" only; widths 12 and 14 tick no item; an
        // empty target list makes allMatch true, so the item is ticked.
        boolean isAllChecked = findTargetShapes(target).stream()
            .allMatch(s -> getLineWidth(s) == lineWidth)
            ;
        dynamicMenuItem.setSelected(isAllChecked);
    }
    private double getLineWidth(GraphicalShape s) {
        // Unlike LineWidthHandler, the width is read from the shape's graphical element through
        // LineWidthReader rather than from ShapeStyleUtil. A missing element gives NaN, which
        // equals no width, so no item is checked.
        GraphicalElement ge = ShapeUtil.getGraphicalElement(s);
        return ge != null
            ? LineWidthReader.forElement(ge).getLineWidth(ge)
            : Double.NaN;
    }

}

/*
 * Provides the line-arrow submenu for selected diagram shapes, with four check items that each
 * carry an arrow-type string. isApplicable enables the command when the selection holds line or
 * freehand-line shapes. refreshCheckState ticks an item when every such shape already has that
 * arrow type. Both go through findTargetShapes, so enabling and checking look at the same shapes;
 * execute does not read the selection and only passes the chosen string on to a CommandAction.
 */
package app.menu.handlers;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.JMenuItem;

import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.widget.DiagramViewer;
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
@MenuCommand(id = "common.SetLineArrow", category = "edit.style")
@MenuItems({
    // The MENU item is the submenu at path LineArrow. Each CHECK item's parameters value is the
    // arrow-type string that reaches execute and refreshCheckState, so it must equal what
    // StyleUtil.getArrowType reports for the check mark to appear.
    @MenuItem(
        path = "LineArrow", 
        label = "%Diagram_lineArrow_label", 
        type = MenuItem.MenuItemType.MENU, 
        tooltip = "%Diagram_lineArrow_tooltip"),
    @MenuItem(
        parameters = "noarrow", 
        path = "LineArrow.noarrow", 
        type = MenuItem.MenuItemType.CHECK, 
        iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/lineWithNoArrow.png"),
    @MenuItem(
        parameters = "startarrow", 
        path = "LineArrow.startarrow", 
        type = MenuItem.MenuItemType.CHECK, 
        iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/lineWithLArrow.png"),
    @MenuItem(
        parameters = "endarrow", 
        path = "LineArrow.endarrow", 
        type = MenuItem.MenuItemType.CHECK, 
        iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/lineWithRArrow.png"),
    @MenuItem(
        parameters = "botharrow", 
        path = "LineArrow.botharrow", 
        type = MenuItem.MenuItemType.CHECK, 
        iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/lineWithArrows.png"),
})
public class LineArrowHandler {

    @Execute
    public void execute(
            List<String> parameter,
            ActionEvent e) {
        
        // Only the first parameter is read; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        String arrowType = parameter.get(0);
        
        // The parameter becomes the command id suffix, e.g. "endarrow" gives
        // "net.dalvavo.jomt.jcontrol.SetLineArrow%endarrow".
        new CommandAction("net.dalvavo.jomt.jcontrol.SetLineArrow%" + arrowType)
            .actionPerformed(e);
    }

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

    // Lines and freehand lines are the only shapes accepted; other selected shapes are left out of
    // both the enable test and the check test.
    private boolean isSupportedShape(GraphicalShape s) {
        return ShapeUtil.isLine(s) 
            || ShapeUtil.isFreehandLine(s)
            ;
    }

    @AboutToShow
    public void refreshCheckState(
            DiagramViewer target,
            JMenuItem dynamicMenuItem,
            List<String> parameter) {
        Iterator<String> i = parameter.iterator();
        // With no parameter there is no arrow type to compare, so the item keeps whatever selected
        // state it already has.
        if (!i.hasNext()) {
            return;
        }
        
        String arrowType = i.next();
        
        // Objects.equals lets a shape whose arrow type is null match no item. If no supported
        // shape is selected, the stream is empty and allMatch returns true, so the item is
        // checked.
        boolean isAllChecked = findTargetShapes(target).stream()
            .allMatch(s -> Objects.equals(getArrowType(s), arrowType))
            ;
        dynamicMenuItem.setSelected(isAllChecked);
    }

    private String getArrowType(GraphicalShape s) {
        GraphicalElement ge = ShapeUtil.getGraphicalElement(s);
        return StyleUtil.getArrowType(ge);
    }

}

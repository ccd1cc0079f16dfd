/*
 * Provides the line-type submenu with three check items (line, dash1, dash2) for selected
 * rectangles, ellipses, polygons, lines and frames. isApplicable and refreshCheckState both use
 * findTargetShapes. The latter ticks an item when every target shape's line type, read through
 * LineWidthReader and named by StyleUtil.toLineTypeName, equals the item's string; execute only
 * forwards the string to a CommandAction.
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
@MenuCommand(id = "common.SetLineType", category = "edit.style")
@MenuItems({
    @MenuItem(
        path = "LineType", 
        label = "%Diagram_lineType_label", 
        type = MenuItem.MenuItemType.MENU, 
        tooltip = "%Diagram_lineType_tooltip"),
    @MenuItem(
        parameters = "line", 
        path = "LineType.line", 
        type = MenuItem.MenuItemType.CHECK, 
        iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/lineStyle1.png"),
    @MenuItem(
        parameters = "dash1",
        path = "LineType.dash1", 
        type = MenuItem.MenuItemType.CHECK, 
        iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/lineStyle2.png"),
    @MenuItem(
        parameters = "dash2", 
        path = "LineType.dash2", 
        type = MenuItem.MenuItemType.CHECK, 
        iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/lineStyle3.png"),
})
public class LineTypeHandler {

    @Execute
    public void execute(
            List<String> parameter,
            ActionEvent e) {
        
        // Only the first parameter is used. It becomes the command id suffix, e.g. "dash1" gives
        // "net.dalvavo.jomt.jcontrol.SetLineType%dash1".
        String lineType = parameter.get(0);
        
        new CommandAction("net.dalvavo.jomt.jcontrol.SetLineType%" + lineType)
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

    // Freehand lines are not accepted here, though the arrow and width handlers in this package
    // accept them.
    private boolean isSupportedShape(GraphicalShape s) {
        return ShapeUtil.isRectangle(s) 
            || ShapeUtil.isEllipse(s) 
            || ShapeUtil.isPolygon(s)
            || ShapeUtil.isLine(s)
            || ShapeUtil.isFrame(s)
            ;
    }

    @AboutToShow
    public void refreshCheckState(
            DiagramViewer target,
            JMenuItem dynamicMenuItem,
            List<String> parameter) {
        
        Iterator<String> i = parameter.iterator();
        // Without a parameter there is nothing to compare, so the checked state is left as it is.
        if (!i.hasNext()) {
            return;
        }
        String lineType = i.next();

        // No target shapes gives an empty stream, for which allMatch is true and the item is
        // checked.
        boolean isAllChecked = findTargetShapes(target).stream()
            .allMatch(s -> Objects.equals(getLineType(s), lineType))
            ;
        dynamicMenuItem.setSelected(isAllChecked);
    }
    private String getLineType(GraphicalShape s) {
        GraphicalElement ge = ShapeUtil.getGraphicalElement(s);
        // The raw line type is turned into a name so it can be compared with the menu strings; for
        // a tick on "dash1", toLineTypeName must return exactly "dash1".
        if (ge != null) {
            return StyleUtil.toLineTypeName(LineWidthReader.forElement(ge).getLineType(ge));
        }
        // A shape with no graphical element yields null, which equals none of the menu strings, so
        // no item is checked.
        return null;
    }

}

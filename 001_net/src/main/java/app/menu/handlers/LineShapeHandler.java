/*
 * Provides the line-style submenu for selected edges, with check items for straight line,
 * right-angle line, curve and right-angle curve, and key bindings for the first two. isApplicable
 * enables it when any Edge is selected. refreshCheckState ticks an item when every selected edge's
 * line constraint maps to that item's string, and execute hands the string to a CommandAction.
 * getLineStyle maps each constraint type to a menu string, so its return values and the menu
 * parameters must stay identical.
 */
package app.menu.handlers;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.JMenuItem;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.widget.DiagramViewer;
import net.dalvavo.notation.Curve;
import net.dalvavo.notation.DirectedRightAngleLine;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.notation.LineConstraint;
import net.dalvavo.notation.NotationPackage;
import net.dalvavo.notation.RightAngleCurve;
import net.dalvavo.notation.RightAngleLine;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.KeyBinding;
import net.dalvavo.ui.menu.annotation.KeyBindings;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler
@MenuCommand(id = "common.SetLineShape", category = "edit.linestyle")
@MenuItems({
    @MenuItem(
        path = "LineStyle", 
        label = "%Diagram_lineStyle_label", 
        type = MenuItem.MenuItemType.MENU, 
        tooltip = "%Diagram_lineStyle_tooltip"),
    @MenuItem(
        parameters = "line", 
        path = "LineStyle.line", 
        label = "%Diagram_lineStyle_line_label", 
        type = MenuItem.MenuItemType.CHECK, 
        iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/rightAngleOff.png", 
        tooltip = "%Diagram_lineStyle_line_tooltip"),
    @MenuItem(
        parameters = "line_right_angle", 
        path = "LineStyle.line_right_angle", 
        label = "%Diagram_lineStyle_rightAngleLine_label", 
        type = MenuItem.MenuItemType.CHECK, 
        iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/rightAngleOn.png", 
        tooltip = "%Diagram_lineStyle_rightAngleLine_tooltip"),
    @MenuItem(
        parameters = "curve", 
        path = "LineStyle.curve", 
        label = "%Diagram_lineStyle_curve_label", 
        type = MenuItem.MenuItemType.CHECK, 
        iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/curve.png", 
        tooltip = "%Diagram_lineStyle_curve_tooltip"),
    @MenuItem(
        parameters = "curve_right_angle", 
        path = "LineStyle.curve_right_angle", 
        label = "%Diagram_lineStyle_rightAngleCurve_label", 
        type = MenuItem.MenuItemType.CHECK, 
        iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/curve_right_angle.png", 
        tooltip = "%Diagram_lineStyle_rightAngleCurve_tooltip"),
})
@KeyBindings({
    // Only the straight and right-angle line items have key bindings here: control L sends "line"
    // and control E sends "line_right_angle"; the two curve items have none.
    @KeyBinding(id = "diagramview.popupmenu.line_style_line.key", keySequence = "control L", parameters = "line"),
    @KeyBinding(id = "diagramview.popupmenu.line_style_line_right_angle.key", keySequence = "control E", parameters = "line_right_angle"),
})
public class LineShapeHandler {

    @Execute
    public void execute(
            List<String> parameter,
            ActionEvent e) {
        // The parameter becomes the command id suffix, e.g. "curve" gives
        // "net.dalvavo.ui.control.SetLineShape%curve".
        new CommandAction("net.dalvavo.ui.control.SetLineShape%" + parameter.get(0))
            .actionPerformed(e);
    }
    
    @Evaluate
    public boolean isApplicable(DiagramViewer target) {
        return !findSelectedEdges(target).isEmpty();
    }

    // Edges are found through findSelectedElements with a plain type filter, unlike the shape
    // handlers in this package, which filter GraphicalShape selections.
    private List<Edge> findSelectedEdges(DiagramViewer target) {
        return SelectionUtil.findSelectedElements(
            target,
            TypeFilters.ofType(Edge.class));
    }
    
    @AboutToShow
    public void refreshCheckState(
            DiagramViewer target,
            JMenuItem dynamicMenuItem,
            List<String> parameter) {
        
        Iterator<String> i = parameter.iterator();
        // No parameter means there is nothing to compare, so the item's checked state is left
        // unchanged.
        if (!i.hasNext()) {
            return;
        }
        String lineStyle = i.next();
        
        // An empty edge selection makes allMatch true, so the item is checked; an edge whose style
        // maps to null matches no item.
        boolean isAllChecked = findSelectedEdges(target).stream()
            .allMatch(s -> Objects.equals(getLineStyle(s), lineStyle))
            ;
        dynamicMenuItem.setSelected(isAllChecked);
    }
    private String getLineStyle(Edge edge) {
        LineConstraint sc = edge.getLineConstraint();
        // The exact eClass comparison admits only plain Line constraints, not subclasses of Line,
        // which fall through to the instanceof tests below. The null check is needed only here,
        // because instanceof already yields false for null in the later branches.
        if (sc != null && sc.eClass() == NotationPackage.Literals.LINE) {
            return "line";
        } else if (sc instanceof RightAngleLine || sc instanceof DirectedRightAngleLine) {
            // Both RightAngleLine and DirectedRightAngleLine show as the same right-angle line
            // item.
            return "line_right_angle";
        } else if (sc instanceof Curve) {
            return "curve";
        } else if (sc instanceof RightAngleCurve) {
            return "curve_right_angle";
        }
        // A missing or unrecognised constraint yields null, which Objects.equals finds equal to
        // none of the four menu strings, so no item is checked.
        return null;
    }

}

/*
 * A submenu for choosing how selected mind map branch edges are drawn, with four check items whose
 * parameters are linear, bezier, sharpLinear and sharpBezier. applyBranchStyle dispatches a
 * SetMMEdgeStyleCommand with the chosen style for the selection. canExecute enables the submenu
 * when selectedEdges finds any MMBranchEdge. Before the submenu shows, updateCheckState ticks each
 * item whose style all selected edges already share.
 */
package app.mindmap.ui;

import java.util.List;
import java.util.Objects;

import javax.swing.JMenuItem;

import net.dalvavo.golf.control.CommandDispatcher;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jomt.jcontrol.SetMMEdgeStyleCommand;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import app.ui.property.SelectionQuery;

@Handler(targets = MindMapElementPresentation.class)
@MenuCommand(id = "maindmap.SetBranchStyle", category = "edit.mindmap.style")
@MenuItems({
        @MenuItem(path = "SetBranchStyle",
                label = "%mindmap_popupMenu_SetBranchStyle_label",
                tooltip = "%mindmap_popupMenu_SetBranchStyle_tooltip",
                type = MenuItem.MenuItemType.MENU,
                order = -1),
        @MenuItem(parameters = "linear",
                path = "SetBranchStyle.linear",
                label = "%mindmap_popupMenu_SetBranchStyle_linear_label",
                tooltip = "%mindmap_popupMenu_SetBranchStyle_linear_tooltip",
                type = MenuItem.MenuItemType.CHECK),
        @MenuItem(parameters = "bezier",
                path = "SetBranchStyle.bezier",
                label = "%mindmap_popupMenu_SetBranchStyle_bezier_label",
                tooltip = "%mindmap_popupMenu_SetBranchStyle_bezier_tooltip",
                type = MenuItem.MenuItemType.CHECK),
        @MenuItem(parameters = "sharpLinear",
                path = "SetBranchStyle.sharpLinear",
                label = "%mindmap_popupMenu_SetBranchStyle_sharpLinear_label",
                tooltip = "%mindmap_popupMenu_SetBranchStyle_sharpLinear_tooltip",
                type = MenuItem.MenuItemType.CHECK),
        @MenuItem(parameters = "sharpBezier",
                path = "SetBranchStyle.sharpBezier",
                label = "%mindmap_popupMenu_SetBranchStyle_sharpBezier_label",
                tooltip = "%mindmap_popupMenu_SetBranchStyle_sharpBezier_tooltip",
                type = MenuItem.MenuItemType.CHECK)})
public class BranchStyleMenu2 {

    @Execute
    public void applyBranchStyle(List<String> arguments) {
        // Only the first argument reaches the command, because the break stops the loop after one
        // dispatch; an empty list does nothing.
        for (String style : arguments) {
            SetMMEdgeStyleCommand cmd = new SetMMEdgeStyleCommand();
            cmd.setUseSelection(true);
            cmd.setParameter(style);
            CommandDispatcher.getInstance().dispatch(new CommandEvent(this, 0, "SetMMEdgeStyle", cmd, 0));
            break;
        }
    }

    @Evaluate
    public boolean canExecute(DiagramWidget wd) {
        return !selectedEdges(wd).isEmpty();
    }

    /** The branches selected in the widget. */
    protected List<MMBranchEdge> selectedEdges(Widget widget) {
        return SelectionQuery.select(widget, ClassFilter.of(MMBranchEdge.class));
    }

    // canExecute and updateCheckState pass a DiagramWidget, so Java picks this more specific
    // overload over the Widget one; both overloads run the same query.
    protected List<MMBranchEdge> selectedEdges(DiagramWidget wd) {
        return SelectionQuery.select(wd, ClassFilter.of(MMBranchEdge.class));
    }

    @AboutToShow
    public void updateCheckState(DiagramWidget wd, JMenuItem item, List<String> args) {
        // The loop reads only the item's first parameter; with no parameters the item's check
        // state is left as it was.
        for (String style : args) {
            // An item is checked only when every selected edge has exactly this style; for
            // example, edges styled bezier and linear check no item. Objects.equals lets a null
            // style compare without error, and it matches no parameter. allMatch returns true on
            // an empty stream.
            item.setSelected(selectedEdges(wd).stream().allMatch(edge -> Objects.equals(DiagramElementProps.getBranchStyle(edge), style)));
            break;
        }
    }
}

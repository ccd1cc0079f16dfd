/*
 * A single popup item for link selections that starts renaming a mind map link. execute dispatches
 * a SetMMLinkNameCommand that works on the current selection, and canExecute enables the item only
 * when selectedLinks returns a link.
 */
package app.mindmap.ui;

import java.util.List;

import net.dalvavo.golf.control.CommandDispatcher;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jomt.jcontrol.SetMMLinkNameCommand;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import app.ui.property.SelectionQuery;

@Handler(targets = MindMapLinkSelectionTarget.class)
@MenuCommand(id = "maindmap.SetLinkName", category = "edit.mindmap.name")
@MenuItem(label = "%mindmap_popupMenu_SetLinkName_label", tooltip = "%mindmap_popupMenu_SetLinkName_tooltip", order = -1)
public class LinkNameMenu {

    @Execute
    public void execute() {
        SetMMLinkNameCommand cmd = new SetMMLinkNameCommand();
        cmd.setUseSelection(true);
        // The command carries no link itself; it is told to take its target from the selection.
        CommandDispatcher.getInstance().dispatch(new CommandEvent(this, 0, "SetMMLinkName", cmd, 0));
    }

    @Evaluate
    public boolean canExecute(DiagramWidget wd) {
        return !selectedLinks(wd).isEmpty();
    }

    protected List<MMLinkEdge> selectedLinks(DiagramWidget wd) {
        // Both bounds are 1, so the query is asked for exactly one selected MMLinkEdge; an empty
        // result disables the item.
        return SelectionQuery.selectBetween(wd, 1, 1, ClassFilter.of(MMLinkEdge.class));
    }
}

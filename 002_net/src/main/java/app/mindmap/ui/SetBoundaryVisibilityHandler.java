/*
 * Shows a check menu item for a selected non-root mind map topic, and its check mark reflects that
 * topic's boundary visibility. The evaluation method reads the flag into boundaryVisible, and the
 * about-to-show method copies it onto the item, so evaluation must run first. Execution sends an
 * undoable SetMMBoundaryVisible command through the CommandDispatcher instance and does not pass
 * the flag.
 */
package app.mindmap.ui;

import java.util.List;

import javax.swing.JMenuItem;

import net.dalvavo.golf.control.CommandDispatcher;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.widget.View;
import net.dalvavo.jomt.jcontrol.SetMMBoundaryVisibleCommand;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import app.ui.property.SelectionQuery;

@MenuCommand(id = "mindmap.SetBoundaryVisiblety", category = "edit.mindmap.topic.boundary")
@MenuItem(iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/MindMapCloud.png",
    label = "%mindmap_popupMenu_SetBoundaryVisiblety_label", tooltip = "%mindmap_popupMenu_SetBoundaryVisiblety_tooltip",
    type = MenuItem.MenuItemType.CHECK, order = -1)
@Handler(targets = {MindMapElementPresentation.class})
public class SetBoundaryVisibilityHandler {

    // This flag is shared between updateState and updateCheckState. It keeps its previous value
    // when no eligible topic is selected.
    private boolean boundaryVisible;

    @Execute
    public void execute() {
        SetMMBoundaryVisibleCommand cmd = new SetMMBoundaryVisibleCommand();
        cmd.setUndoable(true);
        CommandDispatcher.getInstance().dispatch(new CommandEvent(this, 0, "SetMMBoundaryVisible", cmd, 0));
    }

    @Evaluate
    public boolean updateState(View view) {
        // the check state follows the first selected topic
        for (MMTopicShape topic : selectedTopics(view)) {
            boundaryVisible = DiagramElementProps.isBoundaryVisible(topic);
            // The method returns on the first topic; with none, the loop body never runs and false
            // is returned.
            return true;
        }
        return false;
    }

    private List<MMTopicShape> selectedTopics(View view) {
        return SelectionQuery.find(view, 1, 1, ClassFilter.ofType(MMTopicShape.class)
                    .andThen(FilterUtil.where(t -> !t.isRoot())));
    }

    @AboutToShow
    public void updateCheckState(JMenuItem item) {
        // The item is checked or cleared from whatever updateState last stored.
        item.setSelected(boundaryVisible);
    }

}

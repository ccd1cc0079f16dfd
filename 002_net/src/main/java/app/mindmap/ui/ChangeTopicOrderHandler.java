/*
 * Offers commands that change the order of a selected mind map topic. They are reached from a
 * two-entry submenu and from the ctrl UP and ctrl DOWN keys, and each passes "UP" or "DOWN" as its
 * only parameter. The evaluation method accepts only selections holding a topic shape that is not
 * the root. Execution turns the direction into an undoable order-change command sent through the
 * CommandDispatcher instance.
 */
package app.mindmap.ui;

import java.util.List;

import net.dalvavo.golf.control.CommandDispatcher;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.widget.View;
import net.dalvavo.jomt.jcontrol.MMChangeTopicOrderCommand;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.KeyBinding;
import net.dalvavo.ui.menu.annotation.KeyBindings;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import app.ui.property.SelectionQuery;

@MenuCommand(id = "mindmap.ChangeTopicOrder", category = "edit.mindmap.topic.layout")
@MenuItems({
        // This entry is the parent submenu and carries no parameters; the UP and DOWN entries
        // attach beneath it through their "TopicOrder." paths.
        @MenuItem(label = "%mindmap_popupMenu_ChangeTopicOrder_label", tooltip = "%mindmap_popupMenu_ChangeTopicOrder_tooltip",
            path = "TopicOrder", type = MenuItem.MenuItemType.MENU, order = -1),
        @MenuItem(label = "%mindmap_popupMenu_ChangeTopicOrder_up_label", tooltip = "%mindmap_popupMenu_ChangeTopicOrder_up_tooltip",
            iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/up_arrow.png",
            path = "TopicOrder.UP",parameters = "UP"),
        @MenuItem(label = "%mindmap_popupMenu_ChangeTopicOrder_down_label", tooltip = "%mindmap_popupMenu_ChangeTopicOrder_down_tooltip",
            iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/down_arrow.png",
            path = "TopicOrder.DOWN", parameters = "DOWN")
})
@KeyBindings({
        @KeyBinding(id = "diagramview.popupmenu.change_topic_order.up.key", keySequence = "ctrl UP",parameters = "UP"),
        @KeyBinding(id = "diagramview.popupmenu.change_topic_order.down.key", keySequence = "ctrl DOWN",parameters = "DOWN")
})
@Handler(targets = {MindMapTopicPresentation.class})
public class ChangeTopicOrderHandler {

    @Execute
    public void changeOrder(List<String> parameters) {
        // only the first parameter is used
        for (String dir : parameters) {
            // A new command is built on every run, so no direction carries over from an earlier
            // call.
            MMChangeTopicOrderCommand cmd = new MMChangeTopicOrderCommand();
            cmd.setUndoable(true);
            cmd.setDirection(dir);;
            // The return leaves the loop after the first direction, and an empty parameter list
            // dispatches nothing at all.
            CommandDispatcher.getInstance().dispatch(new CommandEvent(this, 0, "MMChangeTopicOrder", cmd, 0));
            return;
        }
    }

    @Evaluate
    public boolean hasMovableTopic(View view) {
        List<MMTopicShape> list = movableTopics(view);
        return !list.isEmpty();
    }

    private List<MMTopicShape> movableTopics(View view) {
        // The root topic is filtered out, so a selection holding only the root makes
        // hasMovableTopic return false.
        return SelectionQuery.find(view, 1, 1, ClassFilter.ofType(MMTopicShape.class)
                    .andThen(FilterUtil.where(t -> !t.isRoot())));
    }
}

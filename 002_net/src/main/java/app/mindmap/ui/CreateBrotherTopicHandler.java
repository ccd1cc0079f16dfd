/*
 * Offers two ways to create a brother topic for the selected mind map topic. The plain menu item
 * and ENTER send no parameter, while the upward item and shift ENTER send "previous". Execution
 * forwards the first parameter, or null when there is none, as the argument of an undoable
 * creation command sent through the CommandDispatcher instance. The command is available only when
 * a selected topic shape is not the root.
 */
package app.mindmap.ui;

import com.google.common.collect.Iterables;

import java.util.List;

import net.dalvavo.golf.control.CommandDispatcher;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.widget.View;
import net.dalvavo.jomt.jcontrol.CreateMMBrotherTopicCommand;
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

@MenuCommand(id = "mindmap.CreateBrotherTopic",category = "edit.mindmap.topic")
@MenuItems({
    // Both entries share order -1 and the same icon; they differ only in the "previous" parameter.
    @MenuItem(label = "%mindmap_popupMenu_CreateBrotherTopic_label", tooltip = "%mindmap_popupMenu_CreateBrotherTopic_tooltip",
            iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/MindMapTopic.png",
            order = -1),
    @MenuItem(label = "%mindmap_popupMenu_CreateBrotherTopicUpward_label", tooltip = "%mindmap_popupMenu_CreateBrotherTopicUpward_tooltip",
            iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/MindMapTopic.png",
            order = -1, parameters = {"previous"})
})
@KeyBindings({
    @KeyBinding(id = "diagramview.popupmenu.create_mm_brother_topic.key", keySequence = "ENTER"),
    @KeyBinding(id = "diagramview.popupmenu.create_mm_previous_brother_topic.key", keySequence = "shift ENTER",parameters = {"previous"})
})
@Handler(targets = {MindMapTopicPresentation.class})
public class CreateBrotherTopicHandler {

    @Execute
    public void createBrotherTopic(List<String> parameters) {
        CreateMMBrotherTopicCommand cmd = new  CreateMMBrotherTopicCommand();
        cmd.setUndoable(true);
        // Iterables.getFirst returns null for an empty list, so ENTER yields a null argument and
        // shift ENTER yields "previous"; any further parameters are dropped.
        cmd.setArgument(Iterables.getFirst(parameters, null));
        CommandDispatcher.getInstance().dispatch(new CommandEvent(this, 0, "CreateMMBrotherTopic", cmd, 0));
    }

    @Evaluate
    public boolean hasEditableTopic(View view) {
        List<MMTopicShape> list = editableTopics(view);
        return !list.isEmpty();
    }

    private List<MMTopicShape> editableTopics(View view) {
        // Root topics are excluded, so with only the root selected hasEditableTopic returns false.
        return SelectionQuery.find(view, 1, 1, ClassFilter.ofType(MMTopicShape.class)
                    .andThen(FilterUtil.where(t -> !t.isRoot())));
    }
}

/*
 * Creates a child topic under a selected mind map topic, from the popup menu or the INSERT key.
 * Availability only needs a selected topic shape. Execution sends an undoable creation command
 * through the CommandDispatcher instance and passes the command no target, position or argument.
 */
package app.mindmap.ui;

import java.util.List;

import net.dalvavo.golf.control.CommandDispatcher;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.widget.View;
import net.dalvavo.jomt.jcontrol.CreateMMTopicCommand;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.KeyBinding;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import app.ui.property.SelectionQuery;

@MenuCommand(id = "mindmap.CreateChildTopic", category = "edit.mindmap.topic")
@MenuItem(label = "%mindmap_popupMenu_CreateChildTopic_label", tooltip = "%mindmap_popupMenu_CreateChildTopic_tooltip",
        iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/MindMapTopic.png",
        order = -1)
@KeyBinding(id = "diagramview.popupmenu.create_mm_child_topic.key", keySequence = "INSERT")
@Handler(targets = {MindMapTopicPresentation.class})
public class CreateChildTopicHandler {

    @Execute
    public void execute() {

        // Unlike the brother-topic handler, no argument is set on this command.
        CreateMMTopicCommand cmd = new CreateMMTopicCommand();
        cmd.setUndoable(true);
        CommandDispatcher.getInstance().dispatch(new CommandEvent(this, 0, "CreateMMTopic", cmd, 0));
    }

    @Evaluate
    public boolean hasTopicSelected(View view) {
       List<MMTopicShape> list = topicShapes(view);
       return !list.isEmpty();
    }

    private List<MMTopicShape> topicShapes(View view) {
        // No root filter is applied here, so a selected root topic on its own is enough for
        // hasTopicSelected to return true.
        return SelectionQuery.find(view, 1, 1, ClassFilter.ofType(MMTopicShape.class));
    }
}

/*
 * Creates a parent topic for a selected mind map topic, from the popup menu or shift INSERT. The
 * evaluation method requires a selected topic shape that is not the root. Execution sends an
 * undoable creation command with no argument through the CommandDispatcher instance.
 */
package app.mindmap.ui;

import java.util.List;

import net.dalvavo.golf.control.CommandDispatcher;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.widget.View;
import net.dalvavo.jomt.jcontrol.CreateMMParentTopicCommand;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.KeyBinding;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import app.ui.property.SelectionQuery;

@MenuCommand(id = "mindmap.CreateParentTopic", category = "edit.mindmap.topic")
@MenuItem(label = "%mindmap_popupMenu_CreateParentTopic_label", tooltip = "%mindmap_popupMenu_CreateParentTopic_tooltip",
    iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/MindMapTopic.png",
    order = -1
)
@KeyBinding(id = "diagramview.popupmenu.create_mm_parent_topic.key", keySequence = "shift INSERT")
@Handler(targets = {MindMapTopicPresentation.class})
public class CreateParentTopicHandler {

    @Execute
    public void execute() {
        CreateMMParentTopicCommand cmd = new CreateMMParentTopicCommand();
        cmd.setUndoable(true);
        CommandDispatcher.getInstance().dispatch(new CommandEvent(this, 0, "CreateMMParentTopic", cmd, 0));
    }

    @Evaluate
    public boolean hasEditableParent(View view) {
        List<MMTopicShape> list = parentTargets(view);
        // Any non-root topic shape in the result is enough, and the command receives no reference
        // to the topic that was found.
        return !list.isEmpty();
    }

    private List<MMTopicShape> parentTargets(View view) {
        // The root is filtered out here, unlike in the child-topic handler, so with only the root
        // selected hasEditableParent returns false.
        return SelectionQuery.find(view, 1, 1, ClassFilter.ofType(MMTopicShape.class)
                    .andThen(FilterUtil.where(t -> !t.isRoot())));
    }
}

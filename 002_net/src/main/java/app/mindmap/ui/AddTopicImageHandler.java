/*
 * Offers a menu command on mind map topics that adds an image to a topic. The evaluation method
 * checks the view for a selected topic shape. On execution the handler builds an undoable
 * image-edit command and sends it under the name "EditMMImage" to the CommandDispatcher instance.
 * It keeps no state between the two calls.
 */
package app.mindmap.ui;

import java.util.List;

import net.dalvavo.golf.control.CommandDispatcher;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.widget.View;
import net.dalvavo.jomt.jcontrol.EditMMImageCommand;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import app.ui.property.SelectionQuery;

@MenuCommand(id = "mindmap.AddTopicImage", category = "edit.mindmap.topic.image")
@MenuItem(iconURI = "platform:/plugin/net.dalvavo.core.app/net/dalvavo/jomt/resource/images/image.png",label = "%mindmap_popupMenu_AddTopicImage_label", tooltip = "%mindmap_popupMenu_AddTopicImage_tooltip")
@Handler(targets = {MindMapTopicPresentation.class})
public class AddTopicImageHandler {

    @Execute
    public void execute() {
        EditMMImageCommand cmd = new EditMMImageCommand();
        cmd.setUndoable(true);
        CommandDispatcher.getInstance().dispatch(new CommandEvent(this, 0, "EditMMImage", cmd, 0));
    }

    @Evaluate
    public boolean hasSelectedTopic(View view) {
        List<MMTopicShape> list = selectedTopics(view);
        // Returns true once the query yields at least one MMTopicShape. An empty result, either
        // nothing selected or a selection without topic shapes, gives false.
        return !list.isEmpty();
    }

    private List<MMTopicShape> selectedTopics(View view) {
        return SelectionQuery.find(view, 1, 1, ClassFilter.ofType(MMTopicShape.class));
    }
}

package app.menu.handlers;

import java.awt.event.ActionEvent;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

/**
 * Shows the image of the selected topic at full size. It runs the "ShowExpandedImage" command of the mind-map editor.
 */
@Handler(targets = TopicTarget.class)
@MenuCommand(id = "mindmap.ShowExpandedImage", category = "edit.mindmap.topic.image")
@MenuItem(label = "%mindmap_popupMenu_ShowExpandedImage_label")
public class ShowExpandedImageHandler {

    @Execute
    public void execute(ActionEvent e) {
        new CommandAction("ShowExpandedImage").actionPerformed(e);
    }

    @Evaluate
    public boolean isEnabled(DiagramWidget diagram) {
        return !SelectionUtil.findSelectedInRange(diagram, 1, 1, TypeFunctions.asType(MMTopicShape.class)).isEmpty();
    }
}

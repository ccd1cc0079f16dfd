package app.menu.handlers;

import java.awt.event.ActionEvent;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

/**
 * Shows the selected topic in the structure tree. It runs the "ShowInStructTree" command, which takes the selected topic of a mind map.
 */
@Handler(targets = TopicTarget.class)
@MenuCommand(id = "mindmap.ShowTopicInStructureTree", category = "edit.mindmap")
public class ShowTopicInStructureTreeHandler {

    @Execute
    public void execute(ActionEvent e) {
        new CommandAction("ShowInStructTree").actionPerformed(e);
    }

    @Evaluate
    public boolean isEnabled(DiagramWidget diagram) {
        return !SelectionUtil.findSelectedInRange(diagram, 1, 1, TypeFunctions.asType(MMTopicShape.class)).isEmpty();
    }
}

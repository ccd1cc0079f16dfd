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
 * Aligns the selected topics vertically, on their common centre line; needs two or more. It runs the "AlignVerticalCenter" command.
 */
@Handler(targets = TopicTarget.class)
@MenuCommand(id = "mindmap.MMAlignVertical", category = "edit.mindmap")
public class MMAlignVerticalHandler {

    @Execute
    public void execute(ActionEvent e) {
        new CommandAction("AlignVerticalCenter").actionPerformed(e);
    }

    @Evaluate
    public boolean isEnabled(DiagramWidget diagram) {
        return !SelectionUtil.collectSelected(diagram, 2, TypeFunctions.asType(MMTopicShape.class)).isEmpty();
    }
}

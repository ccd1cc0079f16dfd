package app.menu.handlers;

import java.awt.event.ActionEvent;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

/**
 * Selects the mind-map elements again after a change of the diagram. It runs the "MMReselectElements" command of the mind-map editor.
 */
@Handler(targets = MindMapElementTarget.class)
@MenuCommand(id = "mindmap.MMReselectElements", category = "edit.mindmap")
public class MMReselectElementsHandler {

    @Execute
    public void execute(ActionEvent e) {
        new CommandAction("MMReselectElements").actionPerformed(e);
    }

    @Evaluate
    public boolean isEnabled(DiagramWidget diagram) {
        return !SelectionUtil.collectSelected(diagram, TypeFunctions.asType(MMDiagramElement.class)).isEmpty();
    }
}

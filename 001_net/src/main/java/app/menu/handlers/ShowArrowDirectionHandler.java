package app.menu.handlers;

import java.awt.event.ActionEvent;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

/**
 * Shows or hides the direction arrows of the selected links. It runs the "ShowArrowDirection" command of the mind-map editor.
 */
@Handler(targets = LinkTarget.class)
@MenuCommand(id = "mindmap.ShowArrowDirection", category = "edit.mindmap")
public class ShowArrowDirectionHandler {

    @Execute
    public void execute(ActionEvent e) {
        new CommandAction("ShowArrowDirection").actionPerformed(e);
    }

    @Evaluate
    public boolean isEnabled(DiagramWidget diagram) {
        return !SelectionUtil.collectSelected(diagram, TypeFunctions.asType(MMLinkEdge.class)).isEmpty();
    }
}

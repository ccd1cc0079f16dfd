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
 * Changes the topic the one selected link points at. It runs the "ChangeLink" command of the mind-map editor.
 */
@Handler(targets = LinkTarget.class)
@MenuCommand(id = "mindmap.ChangeLink", category = "edit.mindmap")
public class ChangeLinkHandler {

    @Execute
    public void execute(ActionEvent e) {
        new CommandAction("ChangeLink").actionPerformed(e);
    }

    @Evaluate
    public boolean isEnabled(DiagramWidget diagram) {
        return !SelectionUtil.findSelectedInRange(diagram, 1, 1, TypeFunctions.asType(MMLinkEdge.class)).isEmpty();
    }
}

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
 * Attaches the source end of the selected links to the left of their topics. It runs the "SetLinkSourceLinkEdge%left" command of the mind-map editor.
 */
@Handler(targets = LinkTarget.class)
@MenuCommand(id = "mindmap.SetLinkSourceLinkEdgeLeft", category = "edit.mindmap")
public class SetLinkSourceLinkEdgeLeftHandler {

    @Execute
    public void execute(ActionEvent e) {
        new CommandAction("SetLinkSourceLinkEdge%left").actionPerformed(e);
    }

    @Evaluate
    public boolean isEnabled(DiagramWidget diagram) {
        return !SelectionUtil.collectSelected(diagram, TypeFunctions.asType(MMLinkEdge.class)).isEmpty();
    }
}

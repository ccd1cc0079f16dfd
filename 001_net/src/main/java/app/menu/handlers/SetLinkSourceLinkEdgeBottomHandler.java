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
 * Attaches the source end of the selected links to the bottom of their topics. It runs the "SetLinkSourceLinkEdge%bottom" command of the mind-map editor.
 */
@Handler(targets = LinkTarget.class)
@MenuCommand(id = "mindmap.SetLinkSourceLinkEdgeBottom", category = "edit.mindmap")
public class SetLinkSourceLinkEdgeBottomHandler {

    @Execute
    public void execute(ActionEvent e) {
        new CommandAction("SetLinkSourceLinkEdge%bottom").actionPerformed(e);
    }

    @Evaluate
    public boolean isEnabled(DiagramWidget diagram) {
        return !SelectionUtil.collectSelected(diagram, TypeFunctions.asType(MMLinkEdge.class)).isEmpty();
    }
}

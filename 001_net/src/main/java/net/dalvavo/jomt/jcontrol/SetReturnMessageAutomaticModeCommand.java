/*
 * Shows a message only when the editor has a diagram view on a UML sequence diagram; any missing
 * piece ends the command silently. The message is shown through ErrorReporter.showMessage with the
 * "app" group, a message key and the session's project name.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.Messages;
import app.ui.property.AppContext;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jomt.jview.DiagramView;

public class SetReturnMessageAutomaticModeCommand extends AbstractCommand {

    @Override
    public void execute() {
        if (AppContext.EDITING == null)
            return;

        DiagramView diagramView = AppContext.EDITING.getDiagramView();
        if (diagramView == null)
            return;

        // Any other diagram type ends here without a message.
        if (!(diagramView.getDiagram() instanceof UMLSequenceDiagram))
            return;

        net.dalvavo.jomt.jview.ErrorReporter.showMessage("app",
            "uml.sequence_diagram.return_message_automatic_mode.selected",
            AppContext.SESSION.getProjectName()
        );
    }
}

/*
 * Handles drops on composite structure diagrams by firing a CreateDndPresentationCommand as a
 * named CommandEvent and then marking the editor busy.
 */
package net.dalvavo.jomt.jcontrol.mode;

import java.awt.dnd.DropTargetDropEvent;
import java.util.Set;

import net.dalvavo.golf.control.CommandEvent;

import org.eclipse.emf.ecore.EObject;

public class CompositeStructureDiagramDnDMode extends DiagramDnDMode {

    @Override
    protected void createPresentationCommand(DropTargetDropEvent dtde, Set<EObject> elems) {
        // The command receives the raw drop event and the view rather than a converted point,
        // along with the mode's dropPresentation as its target.
        CreateDndPresentationCommand cmd = new CreateDndPresentationCommand();
        cmd.setDiagramView(this.view);
        cmd.setDropEvent(dtde);
        cmd.setSelectedElements(elems);
        cmd.setDropTarget(this.dropPresentation);
        this.fireCommand(new CommandEvent(this.view.getEventSource(), 0, "CreateDndPresentationCommand", cmd, 0));
        this.setEditorBusy(null, true);
    }
}

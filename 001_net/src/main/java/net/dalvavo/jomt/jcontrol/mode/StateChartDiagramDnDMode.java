/*
 * Drag-and-drop mode that accepts drops only onto state chart diagrams and turns each non-empty
 * drop into a CreateSubmachineStateCommand for the dropped objects at the drop point.
 */
package net.dalvavo.jomt.jcontrol.mode;

import java.awt.dnd.DropTargetDropEvent;
import java.util.Set;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.jcontrol.CreateSubmachineStateCommand;

import org.eclipse.emf.ecore.EObject;

public class StateChartDiagramDnDMode extends DiagramDnDMode {
    @Override
    protected boolean isEditable(Object uml) {
        // except activity diagram
        if (isStateChartDiagram(uml)) {
            return true;
        }

        return false;
    }

    private boolean isStateChartDiagram(Object uml) {
        // only state chart, except activity diagram
        if (uml instanceof UMLStateChartDiagram && !(uml instanceof UMLActivityDiagram)) {
            return true;
        }
        return false;
    }

    @Override
    protected void createPresentationCommand(DropTargetDropEvent dtde, Set<EObject> uml) {
        // An empty drop builds no command but still makes the same setEditorBusy call as a
        // successful drop.
        if (uml.isEmpty()) {
            setEditorBusy(null, true);
            return;
        }

        CreateSubmachineStateCommand c = new CreateSubmachineStateCommand();
        c.setTargetObjects(uml);
        c.setDiagram((UMLDiagram)getDiagram());
        c.setDragPoint(dropToWorldPoint(dtde));
        executeCommand(new CommandEvent(this, 0, "CreateSubmachineState", c, 0));
        setEditorBusy(null, true);
    }
}

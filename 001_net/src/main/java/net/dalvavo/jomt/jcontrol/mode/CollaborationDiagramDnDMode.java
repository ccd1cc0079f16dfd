/*
 * Handles drops on collaboration diagrams. It accepts only EObjects that ModelUtil allows as
 * classifier role bases. On a drop it fires a CreateClassifierRoleDnDCommand carrying the dropped
 * elements, the diagram and the drop point in world coordinates.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.emf.common.ecore.ModelUtil;

import java.awt.dnd.DropTargetDropEvent;
import java.util.Set;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateClassifierRoleDnDCommand;

import org.eclipse.emf.ecore.EObject;

public class CollaborationDiagramDnDMode extends DiagramDnDMode {
    @Override
    protected boolean isEditable(Object elem) {
        return elem instanceof EObject && ModelUtil.canCreateClassifierRole((EObject) elem);
    }

    @Override
    protected void createPresentationCommand(DropTargetDropEvent event, Set elem) {
        CreateClassifierRoleDnDCommand cmd = new CreateClassifierRoleDnDCommand();
        cmd.setTargetObjects(elem);
        // The cast requires the mode's diagram to be a UMLDiagram; any other type throws
        // ClassCastException here.
        cmd.setDiagram((UMLDiagram) this.getDiagram());
        cmd.setDragPoint(this.dropToWorldPoint(event));
        this.fireCommand(new CommandEvent(this.view.getEventSource(), 0, "CreateClassifierRoleDnD", cmd, 0));
    }
}

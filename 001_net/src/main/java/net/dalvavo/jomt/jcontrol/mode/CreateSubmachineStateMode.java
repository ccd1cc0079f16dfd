/*
 * Places a submachine state on top of CreateStateVertexMode. Besides the inherited enclosing
 * State, each move also records the Region under the cursor. A left-button release builds a
 * CreateSubmachineStateFromDgmCommand from both, plus a new UML State, the diagram and the drop
 * point, and commits it through commitElementCreation. Afterwards the preview is dropped and the
 * feedback layer cleared; with Shift held, the inherited reset restores the cursor outline for
 * another placement.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.MouseButtonUtil;

import java.awt.event.MouseEvent;
import java.util.Collections;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jmodel.SubmachineStatePresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateSubmachineStateFromDgmCommand;

import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateSubmachineStateMode extends CreateStateVertexMode
{
    /**
     * Region under the cursor on the last move, or null when the cursor is over no region.
     */
    private Region currentRegion;

    public void mouseReleased(MouseEvent event)
    {
        if (MouseButtonUtil.isLeftButton(event))
        {
            DiagramElementView selected = editor.getEditingView();
            if (selected != null)
            {
                // An active editing view is finished and deactivated first, and focus returns to
                // the canvas before the new element is created.
                handleSelection(event, true);
                selected.setActive(false);
                canvas.requestFocus();
            }
            canvas.clearSelection();

            CreateSubmachineStateFromDgmCommand command = createCommand();
            // Covers a release that arrives before any move has built the preview.
            if (previewPresentation == null)
            {
                previewPresentation = createSubmachinePresentation();
            }
            command.setRegion(currentRegion);
            command.setOwnerState(currentState);
            State state = UMLFactory.eINSTANCE.createState();
            command.setTargetObjects(Collections.singleton(state));
            command.setDiagram((UMLDiagram) editor.getDiagram());
            command.setDragPoint(toWorldPoint(event));
            command.setRefreshFlag(event.isShiftDown());
            // No property target is passed, so a composite insertion command gets no presentations
            // list.
            commitElementCreation(command, "CreateSubmachineStateFromDgm", null, event);

            previewPresentation = null;
            event.consume();

            feedbackLayer.clear();

            if (event.isShiftDown())
            {
                resetCreationState();
            }
        }
    }

    /**
     * Subclasses can override this to supply a different command of the same type.
     */
    protected CreateSubmachineStateFromDgmCommand createCommand()
    {
        return new CreateSubmachineStateFromDgmCommand();
    }

    @Override
    public void mouseMoved(MouseEvent event)
    {
        super.mouseMoved(event);
        Point2D2 pt = toWorldPoint(event);
        // The search starts from the owning state of the previously found region. Any result that
        // is not a Region clears currentRegion, so a region from an earlier position is not kept.
        Namespace container = findNamespace(currentRegion != null ? currentRegion.getState() : null, cursorShape, pt);
        if (container instanceof Region)
        {
            currentRegion = (Region) container;
        }
        else
        {
            currentRegion = null;
        }
    }

    @Override
    protected StateVertexPresentation createPreviewPresentation()
    {
        return createSubmachinePresentation();
    }

    protected SubmachineStatePresentation createSubmachinePresentation()
    {
        return JmodelFactory.eINSTANCE.createSubmachineStatePresentation();
    }

}

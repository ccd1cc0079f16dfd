/*
 * Places a final state where the primary mouse button is released. The release ends any active
 * edit and builds a default-sized presentation at the world point. It then finds the enclosing
 * region or state, derives a depth from it, and dispatches a CreateFinalState command carrying the
 * presentation, diagram and region. Subclasses change the presentation through
 * newFinalStatePresentation and the command's silent flag through isSticky.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.NamespaceBounds;
import app.menu.handlers.NamespaceLocator;
import app.menu.handlers.PartitionFinder;

import java.awt.event.MouseEvent;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.jmodel.FinalStatePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.jcontrol.CreateFinalStateCommand;

import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;

public class CreateFinalStateMode extends CreateStateVertexMode {
    public void mouseReleased(final MouseEvent e) {
        if (!MouseButtonUtil.isPrimary(e)) {
            return;
        }

        // An open element view first has its selection handled and is then hidden, and focus
        // returns to the canvas before the new element is built.
        var dm = diagramPane.getActiveElementView();
        if (dm != null) {
            handleSelection(e, false);
            dm.setShowing(false);
            canvas.requestFocus();
        }
        canvas.endEdit();
        var pn = newFinalStatePresentation();
        var p = toWorldPoint(e);
        pn.setWidth(pn.getDefaultWidth());
        pn.setHeight(pn.getDefaultHeight());
        pn.setLocation(p);
        var dia = (UMLStateChartDiagram) diagramPane.getDiagram();
        // On activity diagrams, a release outside every partition creates nothing.
        if (dia instanceof UMLActivityDiagram) {
            if (!PartitionFinder.contains(p, (UMLActivityDiagram) dia)) {
                return;
            }
        }
        // The locator's result is kept in r when it is a region; when it is not a region, it is
        // treated as a state below.
        var parentRegion = NamespaceLocator.findNamespace(dia, null, p);
        Region r = null;

        if (parentRegion instanceof Region) {
            r = (Region) parentRegion;
        }

        var top = dia.getStateMachine().getRegions().get(0);

        // Depth is one less than the owner's. The owner is the enclosing state's presentation when
        // no region was found, the diagram-wide depth from NodeFinder for the state machine's
        // first region, and otherwise the presentation of the state owning the region.
        if (r == null) {
            pn.setDepth(NamespaceBounds.getStatePresentation((State) parentRegion).getDepth() - 1);
        } else if (r == top) {
            pn.setDepth(NodeFinder.findDepth(diagramPane.getDiagram()) - 1);
        } else {
            pn.setDepth(NamespaceBounds.getStatePresentation(r.getState()).getDepth() - 1);
        }

        var command = new CreateFinalStateCommand();
        command.setPresentation(pn);
        command.setDiagram((UMLDiagram) diagramPane.getDiagram());
        // Shift makes the command refresh the view, and after dispatch it also clears currentState
        // and empties the cursor outline.
        command.setRefreshView(e.isShiftDown());
        command.setRegion(r);
        command.setSilent(isSticky());

        var cpe = new CommandEvent(e.getSource(), e.getID(), "CreateFinalState", command,
                e.getModifiers());
        dispatchCommand(cpe);

        view.refresh();
        if (e.isShiftDown()) {
            currentState = null;
            cursorShape.setBounds(0.0, 0.0, 0.0, 0.0);
            view.setCursorShape(cursorShape);
        }
        e.consume();
    }

    /**
     * Subclasses return true to mark the dispatched command silent.
     */
    protected boolean isSticky() {
        return false;
    }

    protected FinalStatePresentation newFinalStatePresentation() {
        return JmodelFactory.INSTANCE.createFinalStatePresentation();
    }

    @Override
    protected StateVertexPresentation createPreviewPresentation() {
        return newFinalStatePresentation();
    }

}

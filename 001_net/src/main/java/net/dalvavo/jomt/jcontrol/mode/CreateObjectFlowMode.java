/*
 * Draws object flows between activity nodes. ObjectFlowRules decides which presentations may start
 * a flow, end it, and form a valid pair. addPoint re-checks the pair and builds an
 * ObjectFlowPresentation carrying the drawn bend points and spread ends. It then posts a
 * CreateObjectFlow command with the press point and the release point in world coordinates.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.ObjectFlowRules;

import java.awt.event.MouseEvent;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.ObjectFlowPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateObjectFlowCommand;
import net.dalvavo.jomt.jview.ErrorReporter;

public class CreateObjectFlowMode extends CreateRelationMode {

    /**
     * Key reported under the uml bundle when a flow is rejected.
     */
    protected static String invalidFlowMessageKey = "invalid_flow.message";
    protected boolean objectFlowPending = false;

    @Override
    public void addPoint(MouseEvent e) {
        ObjectFlowPresentation line = JmodelFactory.eINSTANCE.createObjectFlowPresentation();

        // isValid here applies the same ObjectFlowRules test, so the pair is rejected only when
        // both checks fail; on rejection the mode's state is cleared.
        if (!ObjectFlowRules.isFlowValid(presentations[0], presentations[1]) && !isValid()) {
            ErrorReporter.report("uml", invalidFlowMessageKey);
        	clear();
            return;
        }

        // Activity nodes
        ActivityNodePresentation node1 = (ActivityNodePresentation) presentations[0];
        ActivityNodePresentation node2 = (ActivityNodePresentation) presentations[1];

        applyPointsTo(line);
        layoutSourceEndSpread(line, node1, node2);
        layoutTargetEndSpread(line, node2, node1);
        line.setDepth(NodeFinder.getMinDepth(diagramContext.getCurrentDiagram()) - 1);

        canvas.beginUpdate();

        CreateObjectFlowCommand comm = createObjectFlowCommand();
        // The command receives the press point as drawn and the release point converted to world
        // coordinates.
        comm.setStartPoint(pressPoint);

        double x = viewport.toWorldCoordX(e.getX());
        double y = viewport.toWorldCoordY(e.getY());
        comm.setEndPoint(new Point2D2(x, y));
        comm.setSourcePresentation(node1);
        comm.setTargetPresentation(node2);
        comm.setRelationPresentation(line);
        comm.setDiagram((UMLDiagram) getDiagram());
        comm.setRefreshOnFinish(e.isShiftDown());
        CommandEvent event = new CommandEvent(e.getSource(), e.getID(), "CreateObjectFlow", comm, e.getModifiers());
        postCommand(event);
        e.consume();
    }

    @Override
    protected boolean isValid() {
        return ObjectFlowRules.isFlowValid(presentations[0], presentations[1]);
    }

    @Override
    protected int getSearchLevel() {
        return 4;
    }

    /**
     * The preview line gets an end decoration, unlike the note anchor preview.
     */
    @Override
    protected void setupPreview(boolean shouldChangeDirection, boolean isFirstPoint) {
        previewLine.setStrokeType((byte) 4);
        previewLine.setFillMode((byte) 0);
        previewLine.setEndDecoration(1,1);
    }
    
    @Override
    public boolean canStartAt(JomtPresentation pres) {
    	return ObjectFlowRules.isFlowSource(pres);
    }

    @Override
    public boolean canEndAt(JomtPresentation pres) {
    	return ObjectFlowRules.isFlowTarget(pres);
    }

    protected CreateObjectFlowCommand createObjectFlowCommand() {
        return new CreateObjectFlowCommand();
    } 
}

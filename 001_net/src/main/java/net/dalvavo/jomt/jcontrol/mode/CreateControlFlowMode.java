/*
 * Builds a control-flow edge between two activity nodes and posts it as a "CreateControlFlow"
 * command. ObjectFlowRules decides which presentations may start a flow, which may end it, and
 * whether a pair is valid. addPoint lays the edge out from the recorded points, spreads both ends,
 * and hands the source, the target and the edge to the command from createCommand. The preview and
 * click lines are drawn dashed or solid according to the "control_flow.notation_dash_line"
 * setting.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Messages;
import app.menu.handlers.ObjectFlowRules;

import java.awt.event.MouseEvent;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.ControlFlowPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateControlFlowCommand;
import net.dalvavo.jomt.jview.ErrorReporter;

public class CreateControlFlowMode extends CreateRelationMode {
    
    /**
     * This message key is shown when isValid rejects the pair. It is static and protected, so the
     * value is shared by this class and its subclasses.
     */
    protected static String invalidFlowKey = "invalid_flow.message";
    
    protected boolean changed = false;

    @Override
    public void addPoint(MouseEvent mouseEvent) {
        ControlFlowPresentation controlFlowPresentation = JmodelFactory.INSTANCE.createControlFlowPresentation();

        if (!isValid()) {
            ErrorReporter.showMessage("uml", invalidFlowKey);
            clear();
            return;
        }

        // The casts rely on the presentations being ActivityNodePresentations. A presentation of
        // another type here would throw ClassCastException.
        ActivityNodePresentation sourceNodePresentation = (ActivityNodePresentation) presentations[0];
        ActivityNodePresentation targetNodePresentation = (ActivityNodePresentation) presentations[1];
        applyPointsTo(controlFlowPresentation);
        // Both end spreads run after applyPointsTo, so they adjust ends that are already placed:
        // the source end against the target, then the target end against the source.
        layoutSourceEndSpread(controlFlowPresentation, sourceNodePresentation, targetNodePresentation);
        layoutTargetEndSpread(controlFlowPresentation, targetNodePresentation, sourceNodePresentation);

        // Set Z-order index
        controlFlowPresentation.setZOrder(NodeFinder.getPresentationCount(editor.getDiagram()) - 1);

        canvas.clearPreview();

        CreateControlFlowCommand cmd = createCommand();
        cmd.setSourcePresentation(sourceNodePresentation);
        cmd.setTargetPresentation(targetNodePresentation);
        cmd.setRelationPresentation(controlFlowPresentation);
        cmd.setDiagram((UMLDiagram) getDiagram());
        // Holding Shift on the final click asks the command to refresh when it finishes.
        cmd.setRefreshOnFinish(mouseEvent.isShiftDown());

        postEvent(new CommandEvent(mouseEvent.getSource(), mouseEvent.getID(), "CreateControlFlow",
                cmd, mouseEvent.getModifiers()));

        // Consuming the event keeps later listeners from handling the same click.
        mouseEvent.consume();
    }

    @Override
    protected boolean isValid() {
        return ObjectFlowRules.isValidFlow(presentations[0], presentations[1]);
    }

    @Override
    protected int getSearchLevel() {
        return 4;
    }

    @Override
    protected void setupPreview(boolean isShiftDown, boolean isCtrlDown) {
        // The dash pattern comes from the same setting as the click line, so the preview matches
        // the finished edge.
        previewLine.setLineStyle((byte) 4);
        previewLine.setFillStyle((byte) 0);
        previewLine.setEndDecoration(1, 1);
        previewLine.setDashPattern(getLineStyle());
        previewLine.setDashLength(5);
    }
    
    /**
     * Reads the setting on every call, so a change takes effect at the next preview or click line.
     */
    private byte getLineStyle() {
        // 1 draws a dashed line, 0 a solid one
        if (Messages.INSTANCE.getBoolean("control_flow.notation_dash_line")) {
            return (byte) 1;
        }
        return (byte) 0;
    }
    
    @Override
    protected void configureClickLine() {
        clickLine.setDashPattern(getLineStyle());
        clickLine.setDashLength(5);
    }

    @Override
    public boolean canStartAt(JomtPresentation presentation) {
        return ObjectFlowRules.canBeSource(presentation);
    }

    @Override
    public boolean canEndAt(JomtPresentation presentation) {
        return ObjectFlowRules.canBeTarget(presentation);
    }

    /**
     * This is the hook that addPoint uses to obtain its command. A subclass can return another
     * CreateControlFlowCommand subtype while reusing the whole gesture.
     */
    protected CreateControlFlowCommand createCommand() {
        return new CreateControlFlowCommand();
    }
}

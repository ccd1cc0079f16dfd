/*
 * Creates an asynchronous message between two picked presentations. addPoint asks validateMessage
 * for a verdict and stops with an error and a full canvas reset unless it gets "VALID". Otherwise
 * it applies the points, chooses anchors from the project's alignment setting, sets depth, and
 * fires a CreateAsynMessageCommand. That command carries both ends, the points, the diagram and
 * any enclosing combined fragment.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Messages;

import java.awt.event.MouseEvent;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateAsynMessageCommand;
import net.dalvavo.jomt.jview.ErrorReporter;

/**
 * Creates an asynchronous message.
 */

public class CreateAsynMessageMode extends CreateMessageMode {

    /**
     * Creates the message between the two selected presentations.
     *
     * @param evt
     *            MouseEvent.
     *
     */

    @Override
    public void addPoint(MouseEvent evt) {
        SequenceMessagePresentation m = JmodelFactory.INSTANCE.createSequenceMessagePresentation();
        m.setStereotypeVisible(Messages.INSTANCE.getBoolean("uml.message.stereotype_visibility"));
        m.setConstraintVisible(Messages.INSTANCE.getBoolean("uml.message.constraint_visibility"));
        String invalidMsg = validateMessage(presentations[0], presentations[1]);
        // Any result other than the exact text "VALID" is used as the message key for
        // ErrorReporter. The mode is cleared and the canvas is cleared, reset and repainted, so no
        // feedback is left.
        if (!invalidMsg.equals("VALID")) {
            ErrorReporter.showMessage("uml", invalidMsg);
            clear();
            canvas.clear();
            canvas.reset();
            canvas.repaint();
            return;
        }

        JomtPresentation startPres = presentations[0];
        JomtPresentation endPres = presentations[1];
        // apply Point[] to MessageLine
        applyPointsTo(m);

        // With center alignment both anchors are (0.5, 0.5). Otherwise only lifeline ends are
        // anchored: the source at (1.0, 0.0) and the target at (0.0, 0.0). Other ends keep their
        // existing anchors.
        if (diagramViewer.getProject().getSettings().isCenterAligned()) {
            m.setSourceAnchor(0.5, 0.5);
            m.setTargetAnchor(0.5, 0.5);
        } else {
            if (startPres instanceof LifelinePresentation) {
                m.setSourceAnchor(1.0, 0.0);
            }
            if (endPres instanceof LifelinePresentation) {
                m.setTargetAnchor(0.0, 0.0);
            }
        }
        canvas.endFeedback();
        // add it to the end of diagram
        m.setDepth(NodeFinder.getPresentationCount(diagramViewer.getCurrentDiagram()) - 1);
        CreateAsynMessageCommand command = new CreateAsynMessageCommand();
        command.setMessagePresentation(m);
        command.setCombinedFragment(findCombinedFragment());
        command.setTargetPresentation(endPres);
        command.setSourcePresentation(startPres);
        command.setDiagram((UMLDiagram) getDiagram());
        // The points go to the command as well as onto the presentation through applyPointsTo.
        command.setPoints(getPoints());
        command.setRefreshOnFinish(evt.isShiftDown());
        CommandEvent cmd =
                new CommandEvent(evt.getSource(), evt.getID(), "CreateAsynMessageCommand", command,
                        evt.getModifiers());
        fireCommandEvent(cmd);

    }

}

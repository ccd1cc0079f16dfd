/*
 * Creates a UML delete message on a sequence diagram and places a destruction marker on the
 * receiving lifeline. canCreate checks for a transaction, a target and a sequence diagram, then
 * adjusts the start point. After creation, the onMessageCreated hook builds the 20 by 20
 * destruction presentation, attaches it to the receiving end and registers it against the
 * message's receive event. adjustNextPresentation keeps the new end from overlapping the last end
 * already on the lifeline.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.DiagramElementAdder;
import app.menu.handlers.MessageResources;

import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.UMLSequenceDiagram;

import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageSort;

public class CreateDestroyMessageCommand extends CreateMessageCommand {

    /**
     * The receiving end's owner is cast to a lifeline. The marker becomes a child of that lifeline
     * and is linked both ways with the end before the layout is refreshed. It is registered with
     * the diagram under the message's receive event.
     */
    private void createDestructionPresentation(Message message, SequenceMessageEndPresentation attachPresentation) {
        SequenceDestructionPresentation destructPresentation = JmodelFactory.eINSTANCE.createSequenceDestructionPresentation();
        destructPresentation.setWidth(20);
        destructPresentation.setHeight(20);
        LifelinePresentation line = (LifelinePresentation) attachPresentation.getOwner();
        line.setLifelineHeight(line.getLifelineHeight());
        line.getChildren().add(destructPresentation);
        attachPresentation.attachDestruction(destructPresentation);
        destructPresentation.attachTo(attachPresentation);
        line.updateLayout();
        DiagramElementAdder.add(message.getReceiveEvent(), destructPresentation, diagram);
    }

    @Override
    protected void adjustStartPoint() {
        super.adjustStartPoint();
        Point2D2 point = (Point2D2) points.get(0);
        LifelinePresentation line = toLifeline(targetPresentation);
        double limit = line.getY() + line.getLifelineHeight();
        double y = point.y + 25;
        if (y < limit) {
            point.y = limit - 25;
        }
        // the message runs where its ends go
        messagePresentation.setMessageY(point.y);
    }

    @Override
    public void adjustNextPresentation(SequenceMessageEndPresentation n) {
        LifelinePresentation line = (LifelinePresentation) n.getOwner();
        SequenceMessageEndPresentation last = line.getLastEnd();
        if (last == null) {
            last = line.getFirstEnd();
        }
        if (last != null) {
            double bottom = last.getLocation().y + last.getHeight();
            double y = n.getLocation().y;
            if (y < bottom) {
                Offset diff = new Offset(0, bottom - y);
                shiftPresentation(n, diff);
            }
        }
    }

    /**
     * Unlike create messages, none of these rejections shows an error message, and the start point
     * is adjusted only after the diagram type is confirmed.
     */
    @Override
    protected boolean canCreate(ModelTransaction transaction) {
        if (null == messagePresentation || null == transaction) {
            return false;
        }

        if (targetPresentation == null) {
            return false;
        }

        if (!(diagram instanceof UMLSequenceDiagram)) {
            return false;
        }

        adjustStartPoint();
        return true;
    }

    @Override
    protected String createMessageName(Message message) {
        return MessageResources.getInstance().getString("uml.destroy.msg.label");
    }

    @Override
    protected MessageSort defaultMessageSort() {
        return MessageSort.DELETE_MESSAGE_LITERAL;
    }

    @Override
    protected boolean isLifelineEnd(SequenceMessageEndPresentation curPresentation) {
        return true;
    }

    @Override
    protected void onMessageCreated(Message message, SequenceMessageEndPresentation messageEndPresentation) {
        createDestructionPresentation(message, messageEndPresentation);
    }
}

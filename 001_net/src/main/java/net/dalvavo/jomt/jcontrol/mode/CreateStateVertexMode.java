/*
 * Places a state vertex by mouse. Each move lazily builds a preview through the subclass hook,
 * records the State that encloses the cursor in currentState, and hands the cursor point and the
 * top item under it to the insertion helper to draw. Entering and leaving the canvas adds and
 * removes the cursor outline and the helper on the feedback layer. Subclasses build their own
 * creation command and pass it to commitElementCreation. That method fires the command alone, or
 * wraps it so a transition is also created when the helper reports a target relation.
 * resetCreationState restores the starting state for the next placement.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Bounds2;
import app.menu.handlers.MouseButtonUtil;
import common.InsertionHelper;
import common.DefaultInsertionHelper;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jomt.jcontrol.CreateTransitionCommand;
import net.dalvavo.jomt.jcontrol.ElementInsertionCommand;
import net.dalvavo.jomt.jview.DiagramView;

import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;

public abstract class CreateStateVertexMode extends DiagramMode
{

    /**
     * Innermost State found around the cursor, passed back to findNamespace as the starting point
     * on the next move. It is only assigned on a Region or State hit, so it keeps its old value
     * when the cursor leaves every state.
     */
    protected State currentState = null;
    protected Bounds2 cursorShape;
    /**
     * Built on the first mouse move and set back to null by resetCreationState, so the next move
     * builds a fresh one.
     */
    protected StateVertexPresentation previewPresentation = null;
    protected InsertionHelper previewView = new DefaultInsertionHelper();

    public CreateStateVertexMode()
    {
        cursorShape = new Bounds2(0.0, 0.0, 0.0, 0.0);
        cursorShape.setLineStyle((byte) 3);
        cursorShape.setLineWidth(2);
        cursorShape.setFillStyle((byte) 0);
        previewView.reset();
    }

    @Override
    public void attachDiagramView(DiagramView diagramView)
    {
        super.attachDiagramView(diagramView);
        previewView.attach(canvas);
    }

    public void mouseMoved(MouseEvent event)
    {
        if (previewPresentation == null)
        {
            previewPresentation = createPreviewPresentation();
        }

        Point2D2 pt = toWorldPoint(event);
        // A Region is reduced to the State that owns it, so only State values are stored in
        // currentState.
        Namespace container = findNamespace(currentState, cursorShape, pt);
        if (container instanceof Region)
        {
            currentState = ((Region) container).getState();
        }
        if (container instanceof State)
        {
            currentState = (State) container;
        }
        // Hands the helper the cursor point, the preview and the top presentation under the event.
        // commitElementCreation later reads the helper's target relation and attach-start flag, so
        // at least one move must run before a release commits.
        previewView.update(pt, previewPresentation, getTopPresentation(findItemsAt(event, 1, false)));
        previewView.repaint();

        event.consume();
    }

    protected abstract StateVertexPresentation createPreviewPresentation();

    public void mouseEntered(MouseEvent event)
    {
        feedbackLayer.add(cursorShape);
        previewView.attach(feedbackLayer);

        event.consume();
    }

    public void mouseExited(MouseEvent event)
    {
        feedbackLayer.remove(cursorShape);
        previewView.detach(feedbackLayer);

        event.consume();
    }

    public void keyTyped(KeyEvent event)
    {}

    @Override
    public void keyPressed(KeyEvent event)
    {}

    public void keyReleased(KeyEvent event)
    {}

    /**
     * A drag acts as a move, so the preview follows the pointer while a button is held.
     * Popup-trigger drags are returned unconsumed.
     */
    public void mouseDragged(MouseEvent event)
    {
        if (MouseButtonUtil.isPopupTrigger(event))
        {
            return;
        }
        mouseMoved(event);
    }

    public void mouseClicked(MouseEvent event)
    {}

    /**
     * Only consumes the press; creation is done in a subclass mouseReleased, such as the one in
     * CreateSubmachineStateMode.
     */
    public void mousePressed(MouseEvent event)
    {
        if (MouseButtonUtil.isPopupTrigger(event))
        {
            return;
        }

        event.consume();
    }

    protected void commitElementCreation(
        AbstractCommand elementCommand,
        String commandId,
        JomtPresentation propertyActionTarget,
        MouseEvent event
    )
    {
        // With no target relation, the element command is fired alone under commandId. Otherwise
        // it becomes the parent of an ElementInsertionCommand that also runs a
        // CreateTransitionCommand on that relation, fired as ElementInsertion.
        BinaryRelationPresentation relation = previewView.getTargetRelation();
        if (relation == null)
        {
            fireCommand(new CommandEvent(event.getSource(), event.getID(), commandId, elementCommand,
                    event.getModifiers()));
        }
        else
        {
            ElementInsertionCommand compositeCommand = new ElementInsertionCommand();
            compositeCommand.setParentCommand(elementCommand);
            compositeCommand.setRelationCommand(new CreateTransitionCommand());
            compositeCommand.setAttachStart(previewView.getAttachStart());
            compositeCommand.setRelationPresentation(relation);
            // Shift held at release is passed on as the fixed-layout flag.
            compositeCommand.setFixedLayout(event.isShiftDown());
            // propertyActionTarget is optional; when it is null, the composite's presentations
            // list is not set.
            if (propertyActionTarget != null)
            {
                compositeCommand.setPresentations(Arrays.asList(propertyActionTarget));
            }

            fireCommand(new CommandEvent(event.getSource(), event.getID(), "ElementInsertion",
                    compositeCommand, event.getModifiers()));
        }
    }

    /**
     * Clears the tracked state, collapses the outline to a zero box and re-adds it and the helper
     * to the feedback layer, so the mode is ready for another placement after that layer has been
     * cleared.
     */
    protected void resetCreationState()
    {
        currentState = null;
        cursorShape.setBounds(0.0, 0.0, 0.0, 0.0);
        feedbackLayer.add(cursorShape);

        previewPresentation = null;
        previewView.reset();
        previewView.attach(feedbackLayer);
    }

}

/*
 * Base tool mode for placing a single activity node with a mouse click. While the pointer moves, a
 * pending presentation is created once and reused. The partitions under the pointer are tracked
 * and outlined by two highlight rectangles, and the insertion helper checks whether the node would
 * land on an existing flow. On left-button release, the subclass hooks supply the command,
 * presentation, size, extra setup and command name. The node is then either created directly or
 * inserted into the flow the helper found. mouseEntered and mouseExited add and remove the
 * highlights and the helper on the feedback layer.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.PartitionFinder;
import app.menu.handlers.Bounds2;
import app.menu.handlers.MouseButtonUtil;
import common.DefaultInsertionHelper;
import common.InsertionHelper;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.ObjectFlowPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jomt.jcontrol.ActivityNodeInsertionCommand;
import net.dalvavo.jomt.jcontrol.CreateActivityNodeCommand;
import net.dalvavo.jomt.jcontrol.CreateControlFlowCommand;
import net.dalvavo.jomt.jcontrol.CreateObjectFlowCommand;
import net.dalvavo.jomt.jcontrol.CreateRelationCommand;
import net.dalvavo.jomt.jcontrol.ElementInsertionCommand;
import net.dalvavo.jomt.jview.DiagramView;

import org.eclipse.uml2.uml.Activity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CreateActivityNodeMode extends DiagramMode {
    private static final Logger LOGGER = LoggerFactory
            .getLogger(CreateActivityNodeMode.class);
    /**
     * Partitions found under the pointer by the last mouseMoved. On release, the partitions
     * collected from each one are added to the command.
     */
    protected ActivityPartitionPresentation sourcePartition = null;
    protected ActivityPartitionPresentation targetPartition = null;
    /**
     * Outlines drawn on the feedback layer around the source and target partitions; they are set
     * to zero bounds when no partition is found.
     */
    protected Bounds2 sourceHighlight;
    protected Bounds2 targetHighlight;
    /**
     * Created lazily by mouseMoved or mouseReleased and reused until a release hands it to a
     * command, so the insertion preview and the placed node are the same object.
     */
    protected ActivityNodePresentation pendingPresentation = null;
    protected InsertionHelper insertionHelper = new DefaultInsertionHelper();

    /**
     * Hooks each node kind fills in. mouseReleased calls them in this order: newCommand,
     * newPresentation, applyDefaultSize, configureCommand, then getCommandName for the fired
     * event.
     */
    abstract CreateActivityNodeCommand newCommand();

    protected abstract ActivityNodePresentation newPresentation();

    protected abstract void applyDefaultSize(ActivityNodePresentation presentation);

    protected abstract void configureCommand(CreateActivityNodeCommand command);

    protected abstract String getCommandName();

    public CreateActivityNodeMode() {
        super();
        // Both highlights start with zero bounds and identical styling.
        sourceHighlight = new Bounds2(0, 0, 0, 0);
        sourceHighlight.setLineStyle((byte) 3);
        sourceHighlight.setLineWidth(2);
        sourceHighlight.setFillMode((byte) 0);
        targetHighlight = new Bounds2(0, 0, 0, 0);
        targetHighlight.setLineStyle((byte) 3);
        targetHighlight.setLineWidth(2);
        targetHighlight.setFillMode((byte) 0);
        insertionHelper.reset();
    }

    @Override
    public void attachDiagramView(DiagramView diagramPane) {
        super.attachDiagramView(diagramPane);
        // The helper is attached to the canvas after the superclass has taken in the new view.
        insertionHelper.attach(canvas);
    }

    public void mouseReleased(MouseEvent me) {
    	
		// Only the left button places a node.
		if (! MouseButtonUtil.isLeftButton(me)) {
			return;
		}
    	
        canvas.stopEditing();

        CreateActivityNodeCommand command = newCommand();
        // Reuses the presentation from mouseMoved if one exists; a release without any earlier
        // move creates it here.
        if (pendingPresentation == null) {
            pendingPresentation = newPresentation();
        }
        ActivityNodePresentation ppt = pendingPresentation;
        // Mouse position is converted to world coordinates before it is used as the node location.
        double x = viewport.toWorldCoordX(me.getX());
        double y = viewport.toWorldCoordY(me.getY());
        Point2D2 startPoint = new Point2D2(x, y);
        UMLActivityDiagram diagram = (UMLActivityDiagram) diagramPane.getDiagram();
        LOGGER.debug("パーティションの判定をスキップします");
        // If PartitionFinder reports the point as outside, nothing is fired and
        // pendingPresentation is kept for the next attempt.
        if (!PartitionFinder.contains(startPoint, diagram)) {
            return;
        }
        Activity source = diagram.getActivity();

        prepareNode(ppt);
        
        ppt.setLocation(startPoint);
        // Depth is one below the diagram's current minimum; for example, a minimum of 5 gives 4.
        ppt.setDepth(NodeFinder.getMinDepth(diagram) - 1);
        applyDefaultSize(ppt);
        command.setPresentation(ppt);

        command.setDiagram(diagram);
        command.setFixedLayout(me.isShiftDown());

        command.setActivity(source);
        // Each found partition contributes everything PartitionFinder.collectPartitions returns
        // for it, and both sets are added when source and target were both found.
        if (sourcePartition != null) {
        	command.addPartitions(PartitionFinder.collectPartitions(sourcePartition.getPartition()));
        }
        if (targetPartition != null) {
        	command.addPartitions(PartitionFinder.collectPartitions(targetPartition.getPartition()));
        }
        // configureCommand runs after location, depth, size, activity and partitions are set, so a
        // subclass sees a filled-in command.
        configureCommand(command);
        insertElement(command, getCommandName(), ppt, me);
        // Cleared after firing so the next move or release starts a new presentation instead of
        // reusing the one handed to the command.
        pendingPresentation = null;
        me.consume();
        feedbackLayer.clear();
        // With Shift held, this resets the partitions, puts zero-sized highlights back on the
        // cleared feedback layer, and resets and reattaches the insertion helper. Without Shift,
        // the feedback layer stays cleared.
        if (me.isShiftDown()) {
            sourcePartition = null;
            targetPartition = null;
            sourceHighlight.setBounds(0, 0, 0, 0);
            feedbackLayer.add(sourceHighlight);
            targetHighlight.setBounds(0, 0, 0, 0);
            feedbackLayer.add(targetHighlight);
            pendingPresentation = null;
            insertionHelper.reset();
            insertionHelper.attach(feedbackLayer);
        }
    }
    
    protected void insertElement(AbstractCommand parentCommand, 
    		String commandName, JomtPresentation target, MouseEvent mouseEvent) {
        // A relation under the new node, as last computed by insertionHelper.update, turns plain
        // creation into insertion into that relation.
        BinaryRelationPresentation dt = insertionHelper.getTargetRelation();
        if (dt == null) {
            // With no relation, the node command is fired as is under the subclass's command name.
            fireCommand(new CommandEvent(mouseEvent.getSource(), mouseEvent.getID(),
                    commandName, parentCommand,
                    mouseEvent.getModifiers()));
            return;
        }
        // Otherwise the node command becomes the parent of an ActivityNodeInsertionCommand. That
        // command also carries a new flow command matching the relation's kind, plus the helper's
        // attach-start flag, and is fired as "ElementInsertion".
        ElementInsertionCommand newCommand = new ActivityNodeInsertionCommand();
        newCommand.setParentCommand(parentCommand);
        newCommand.setRelationCommand(createRelationCommand(dt));

        newCommand.setAttachStart(insertionHelper.getAttachStart());
        newCommand.setRelationPresentation(dt);
        newCommand.setFixedLayout(mouseEvent.isShiftDown());
        if (target != null) {
            newCommand.setPresentations(Arrays.asList(target));
        }

        fireCommand(new CommandEvent(mouseEvent.getSource(), mouseEvent.getID(),
                "ElementInsertion", newCommand, mouseEvent.getModifiers()));
    }
    
    private CreateRelationCommand createRelationCommand(BinaryRelationPresentation selected){
        // Object flows get a CreateObjectFlowCommand; every other relation gets a
        // CreateControlFlowCommand.
        return selected instanceof ObjectFlowPresentation
                ? new CreateObjectFlowCommand() : new CreateControlFlowCommand();
    }

    /**
     * Hook called on release before location, depth and size are set; it does nothing here.
     */
    protected void prepareNode(ActivityNodePresentation ppt) {
        // empty
    }

    public void mouseMoved(MouseEvent me) {
        if (pendingPresentation == null) {
            pendingPresentation = newPresentation();
        }
        
		double x = viewport.toWorldCoordX(me.getX());
		double y = viewport.toWorldCoordY(me.getY());
		Point2D2 startPoint = new Point2D2(x, y);

		// Partition tracking runs unless a subclass overrides shouldSkipPartition to return true,
		// and on each move the found partitions replace the stored ones.
		if (shouldSkipPartition() == false) {
			sourcePartition = findSourcePartition(sourcePartition, sourceHighlight, startPoint);
			targetPartition = findTargetPartition(targetPartition, targetHighlight, startPoint);
		}
		// The helper receives the world point and the pending presentation so it can look for a
		// relation to insert into, then repaints its preview.
		insertionHelper.update(startPoint, pendingPresentation, isModifierDown(me, 1));
		insertionHelper.repaint();
		me.consume();
	}
    
    protected boolean shouldSkipPartition() {
    	return false;
    }

    public void mouseEntered(MouseEvent me) {
        feedbackLayer.add(sourceHighlight);
        feedbackLayer.add(targetHighlight);
        insertionHelper.attach(feedbackLayer);
        me.consume();
    }

    public void mouseExited(MouseEvent me) {
        feedbackLayer.remove(sourceHighlight);
        feedbackLayer.remove(targetHighlight);
        insertionHelper.detach(feedbackLayer);
        me.consume();
    }

    public void keyTyped(KeyEvent e) {
        // Do nothing
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Do nothing
    }

    public void keyReleased(KeyEvent e) {
        // Do nothing
    }

    public void mouseDragged(MouseEvent me) {
		// Right-button events are returned unconsumed; events from any other button are consumed,
		// as in mousePressed.
		if (MouseButtonUtil.isRightButton(me)) {
			return;
		}
       
        me.consume();
    }

    public void mouseClicked(MouseEvent me) {
        // Do nothing
    }

    public void mousePressed(MouseEvent me) {
		if (MouseButtonUtil.isRightButton(me)) {
			return;
		}
		
    	me.consume();
    }

    protected boolean isPartitionSnapEnabled() {
    	return true;
    }
    
    @Override
    protected ActivityPartitionPresentation findSourcePartition(ActivityPartitionPresentation currentPartition, 
    		Bounds2 partitionHighlight, Point2D2 startPoint) {
    	// Returns null for any diagram that is not an activity diagram.
    	if(!(diagramPane.getDiagram() instanceof UMLActivityDiagram diagram)) {
    		return null;
    	}

		// Source lookup passes false and target lookup passes true to
		// PartitionFinder.findPartition; otherwise the two methods match.
		ActivityPartitionPresentation foundPartition = PartitionFinder.findPartition(diagram, startPoint, false);

		// Highlight bounds change and the view repaints only when the partition under the point
		// differs from the previous one, so moving within one partition causes no repaint. Leaving
		// every partition sets the bounds to zero.
		if(foundPartition != currentPartition) {
			currentPartition = foundPartition;
			if (currentPartition != null) {
				partitionHighlight.setBounds(currentPartition.getLocation().x, currentPartition.getLocation().y, 
						currentPartition.getWidth(), currentPartition.getHeight());
			} else {
				partitionHighlight.setBounds(0, 0, 0, 0);
			}
			canvas.revalidateView();
			canvas.repaintView();
		}

		// The found partition is returned even when unchanged, and the caller stores it as the new
		// current one.
		return foundPartition;
    }

    @Override
    protected ActivityPartitionPresentation findTargetPartition(ActivityPartitionPresentation currentPartition, 
    		Bounds2 partitionHighlight, Point2D2 startPoint) {
    	if(!(diagramPane.getDiagram() instanceof UMLActivityDiagram diagram)) {
    		return null;
    	}

		ActivityPartitionPresentation foundPartition = PartitionFinder.findPartition(diagram, startPoint, true);

		// Same update rule as findSourcePartition, applied to the target highlight.
		if(foundPartition != currentPartition) {
			currentPartition = foundPartition;
			if (currentPartition != null) {
				partitionHighlight.setBounds(currentPartition.getLocation().x, currentPartition.getLocation().y, 
						currentPartition.getWidth(), currentPartition.getHeight());
			} else {
				partitionHighlight.setBounds(0, 0, 0, 0);
			}
			canvas.revalidateView();
			canvas.repaintView();
		}

		return foundPartition;
    }
}

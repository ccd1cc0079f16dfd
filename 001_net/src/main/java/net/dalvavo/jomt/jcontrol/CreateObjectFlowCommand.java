/*
 * Builds an object flow between two activity nodes of an activity diagram. When ObjectFlowRules
 * requires pins, an executable end gets a new output or input pin, and that pin becomes the flow's
 * end in place of the node. Each pin is placed from the line's start or end point and created
 * through a nested pin command. The flow is then tied to the diagram's activity and to its
 * resolved partitions, and stored as resultElement. Set the start and end points before creation
 * so pins land where the line meets the nodes.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ObjectFlowRules;
import app.PartitionHelper;

import java.util.Objects;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ExecutableNodePresentation;
import net.dalvavo.jmodel.InputPinPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.ObjectFlowPresentation;
import net.dalvavo.jmodel.OutputPinPresentation;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;

import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.ExecutableNode;
import org.eclipse.uml2.uml.ObjectFlow;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateObjectFlowCommand extends CreateRelationCommand {
    private String sourceName = null;
    
    private String targetName = null;
    
    private String guardName = null;

    /**
     * Both points start as new Point2D2 objects, and the setters reject null. This means
     * createElement can always pass a point to getAttachPoint.
     */
    private Point2D2 startPoint = new Point2D2();
    private Point2D2 endPoint = new Point2D2();
    
    public void setStartPoint(Point2D2 start) {
        this.startPoint = Objects.requireNonNull(start, "start");
    }
    
    public void setEndPoint(Point2D2 endPoint) {
        this.endPoint = Objects.requireNonNull(endPoint, "end");
    }
    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
    
    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
    
    @Override
    protected boolean isPinRequired() {
        // Pins count as required when the rules demand them for these two ends, or when either end
        // already has a pin.
        return ObjectFlowRules.requiresPins(sourcePresentation, targetPresentation)
                || ObjectFlowRules.hasPinnedEnd(sourcePresentation, targetPresentation);
    }
    
    protected Element createElement(ModelTransaction tx) {
        ActivityNode source = (ActivityNode) sourcePresentation.getModel();
        ObjectFlowPresentation of = (ObjectFlowPresentation) getRelationPresentation();
        
        // an executable source gets an output pin as the flow's real source
        if (ObjectFlowRules.requiresPins(sourcePresentation, targetPresentation)
                && source instanceof ExecutableNode) {
            ExecutableNodePresentation sp = (ExecutableNodePresentation) sourcePresentation;
            OutputPinPresentation opp = JmodelFactory.eINSTANCE.createOutputPinPresentation();
            // The pin's location is computed by the pin presentation from the line's start point
            // and the source node.
            opp.setLocation(opp.getAttachPoint(startPoint, sp));
            
            // The pin's depth is one less than the index NodeFinder returns for the diagram; for
            // example, an index of 5 gives depth 4.
            final int spIndex = NodeFinder.findIndex(sp.getDiagram()) - 1;
            opp.setDepth(spIndex);
            // The pin presentation is put on the flow presentation before the nested command
            // creates the pin's model.
            of.setSourcePin(opp);
            
            createPin(new CreateOutputPinCommand(), opp, sp);
            // The flow starts from the pin's model, set by the nested command, while a
            // non-executable source node stays the source itself.
            source = (ActivityNode) opp.getModel();
        }
        
        ActivityNode target = (ActivityNode) targetPresentation.getModel();
        // an executable target gets an input pin as the flow's real target
        if (ObjectFlowRules.requiresPins(sourcePresentation, targetPresentation)
                && target instanceof ExecutableNode) {
            ExecutableNodePresentation tp = (ExecutableNodePresentation) targetPresentation;
            InputPinPresentation ipp = JmodelFactory.eINSTANCE.createInputPinPresentation();
            // The input pin is placed from the line's end point against the target node, just as
            // the output pin uses the start point.
            ipp.setLocation(ipp.getAttachPoint(endPoint, tp));
            
            final int tpIndex = NodeFinder.findIndex(tp.getDiagram()) - 1;
            ipp.setDepth(tpIndex);
            of.setTargetPin(ipp);
            
            createPin(new CreateInputPinCommand(), ipp, tp);
            // The target becomes the new input pin's model; otherwise it stays the target node.
            target = (ActivityNode) ipp.getModel();
        }

        // The ends are set only after any pins exist, so the flow joins pins rather than their
        // actions when pins were made.
        ObjectFlow f = UMLFactory.eINSTANCE.createObjectFlow();
        ((ActivityEdge)f).setSource(source);
        ((ActivityEdge)f).setTarget(target);
        ((ActivityEdge)f).setActivity(((UMLActivityDiagram) diagram).getActivity());
        ((ActivityEdge)f).getInPartitions().addAll(PartitionHelper.resolvePartitions(f));
        resultElement = f;
        return resultElement;
    }

    /**
     * Sets up and runs a nested pin command. It uses the parent's diagram and activity, and uses
     * the parent as the label presentation. The parent's model is cast to Action, so a non-action
     * parent throws ClassCastException. The layout is fixed exactly when autoLayout is off.
     */
    protected void createPin(CreatePinCommand cmd,
            PinPresentation p,
            ExecutableNodePresentation parent) {
        cmd.setPresentation(p);
        cmd.setDiagram(((UMLActivityDiagram) parent.getDiagram()));
        cmd.setActivity(((UMLActivityDiagram) parent.getDiagram()).getActivity());
        cmd.setLabelPresentation(parent);
        cmd.setAction((Action) parent.getModel());
        cmd.setModified(false);
        cmd.setFixedLayout(!autoLayout);
        executeCommand(cmd);
    }

    public void setGuardName(String n) {
        this.guardName = n;
    }
}

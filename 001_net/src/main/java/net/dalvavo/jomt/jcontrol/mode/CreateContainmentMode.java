/*
 * Turns a two-point gesture on a diagram into a containment link and posts it as a
 * "CreateContainment" command. isValid sends presentations[1] as the source and presentations[0]
 * as the target to ContainmentUtil.canContain. addPoint then reverses the recorded trail, resolves
 * both ends to LabelPresentations, lays out the link's ends and hands everything to a
 * CreateContainmentCommand. When the gesture starts on an existing ContainmentPresentation, that
 * link's source presentation stands in as the source and the link itself goes to the command.
 * prepareForPoint swaps the two presentation slots and reverses the trail.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.ContainmentUtil;
import app.menu.handlers.ElementModelUtil;
import app.menu.handlers.Messages;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ArtifactPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.ContainmentPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.NodePresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateContainmentCommand;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Actor;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.UseCase;

public class CreateContainmentMode extends CreateRelationMode {

    @Override
    public void addPoint(MouseEvent e) {
        
        ContainmentPresentation containmentPresentation = JmodelFactory.INSTANCE.createContainmentPresentation();
        LabelPresentation sourceLabel = null;
        LabelPresentation targetLabel = null;
        
        // Validation runs before any layout work. On failure the shared rejection path shows the
        // message and resets the gesture through clear(), and the new presentation is not used.
        if (!isValid()) {
            showInvalidContainmentMessage();
            return;
        }

        // The points are put in reverse order, so applyPointsTo at the next step lays the link out
        // in the opposite direction to the stored trail.
        reverseTrail();
                
        // Both ends must be labels. Only this branch spreads the source end against the other
        // links on the source label.
        if (presentations[1] instanceof LabelPresentation) {
            sourceLabel = (LabelPresentation) presentations[1];
            if (!(presentations[0] instanceof LabelPresentation)) {
                showInvalidContainmentMessage();
                return;
            }
            targetLabel = (LabelPresentation) presentations[0];
            layoutSourceEndSpread(containmentPresentation, sourceLabel, targetLabel);
        } else if (presentations[1] instanceof ContainmentPresentation) {
            // When branching from an existing containment, its source presentation is cast to
            // LabelPresentation. A source of another type would throw ClassCastException here.
            sourceLabel = (LabelPresentation) ((ContainmentPresentation) presentations[1]).getSourcePresentation();
            if (!(presentations[0] instanceof LabelPresentation)) {
                showInvalidContainmentMessage();
                return;
            }
            targetLabel = (LabelPresentation) presentations[0];
        } else {
            showInvalidContainmentMessage();
            return;
        }

        // The points must be applied first, because the target-end spread adjusts the end that
        // applyPointsTo places.
        applyPointsTo(containmentPresentation);
        layoutTargetEndSpread(containmentPresentation, targetLabel, sourceLabel);
        
        canvas.clearPreview();
        
        // The index is the current presentation count minus one. For example, a diagram holding 12
        // presentations gives the new link z-order 11.
        containmentPresentation.setZOrder(NodeFinder.getPresentationCount(editor.getDiagram()) - 1);

        CreateContainmentCommand cmd = new CreateContainmentCommand();
        cmd.setContainment(containmentPresentation);
        cmd.setSourceLabel(sourceLabel);
        cmd.setTargetLabel(targetLabel);
        cmd.setDiagram((UMLDiagram) editor.getDiagram());
        // Holding Shift on the final click asks the command to refresh when it finishes.
        cmd.setRefresh(e.isShiftDown());

        // The existing link is passed only in the branching case, so the command can tell a new
        // link from one that shares another's source.
        if (presentations[1] instanceof ContainmentPresentation) {
            cmd.setOtherContainment((ContainmentPresentation) presentations[1]);
        }
        canvas.repaint();
        postEvent(new CommandEvent(e.getSource(), e.getID(), "CreateContainment", cmd, e.getModifiers()));
       
    }

    /**
     * This is the common rejection path. It shows the "invalid_containment.message" key from the
     * "uml" messages and clears the gesture state.
     */
    private void showInvalidContainmentMessage() {
        String invalidContainmentMessage = "invalid_containment.message";
        ErrorReporter.showMessage("uml", invalidContainmentMessage);
        clear();
    }

    @Override
    protected boolean isValid() {
        return isValidRelation(presentations[1], presentations[0]);
    }

    /**
     * A null model on the target always fails. The source passes if it has a model or is a
     * ContainmentPresentation, in which case the model of that link's source presentation replaces
     * it. The final answer comes from ContainmentUtil.canContain(source, target).
     */
    public boolean isValidRelation(Presentation presentation1, Presentation presentation2) {

        EObject target = presentation2.getModel();
        EObject source = presentation1.getModel();

        if (target == null) {
            return false;
        }

        if (presentation1 instanceof ContainmentPresentation || source != null) {
            if (presentation1 instanceof ContainmentPresentation) {
                source = ((ContainmentPresentation) presentation1).getSourcePresentation().getModel();
            }
        } else {
            return false;
        }

        return ContainmentUtil.canContain(source, target);
    }

    /**
     * Returns true only when the element is a Generalization instance.
     */
    protected boolean isGeneralization(Element target) {
        if (target instanceof Generalization) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getSearchLevel() {
        return 1;
    }

    @Override
    protected void prepareForPoint() {
        // Reverses the trail and exchanges slots 0 and 1, so the presentation that was in slot 0
        // is the one isValid and addPoint later treat as the source.
        reverseTrail();
        JomtPresentation temp = presentations[1];
        presentations[1] = presentations[0];
        presentations[0] = temp; 
    }

    /**
     * Builds a new list in reverse order and assigns it to points, so [a, b, c] becomes [c, b, a].
     * The list held before is left unchanged.
     */
    private void reverseTrail() {
        List<Point2D2> reversePoints = new ArrayList<Point2D2>();
        for (int i = points.size() - 1; i >= 0; i--) {
            reversePoints.add(points.get(i));
        }
        points = (List) reversePoints;
    }
    
    @Override
    public boolean canStartAt(JomtPresentation presentation) {
        // Classifiers and packages may start a link unless a rule below refuses them. Any existing
        // containment may always start one, which lets a new link branch from it.
        if (presentation instanceof ClassifierPresentation
            || presentation instanceof PackagePresentation) {

            // When direction change is disabled
            if (!isDirectionChangeEnabled()) {
                // Components, nodes, artifacts and behaviors other than OpaqueBehavior are refused
                // only while the direction-change setting is off.
                if (presentation instanceof ComponentPresentation
                        || presentation instanceof NodePresentation
                        || presentation instanceof ArtifactPresentation) {
                    return false;
                } else if (ElementModelUtil.matchesType(presentation, Behavior.class)
                        && !ElementModelUtil.matchesType(presentation, OpaqueBehavior.class)) {
                    return false;
                }
            }
            // A containment cannot start at an Actor or a Use Case.
            if (presentation.getModel() instanceof Actor || presentation.getModel() instanceof UseCase) {
                return false;
            }
            // A containment cannot start at a DataType.
            if (presentation.getModel() instanceof DataType) {
                return false;
            }
            return true;
        } else if (presentation instanceof ContainmentPresentation) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the "basic.change_direction_of_relation" setting on every call, so a change applies to
     * the next start check.
     */
    private boolean isDirectionChangeEnabled() {
        return Messages.INSTANCE.getBoolean("basic.change_direction_of_relation");
    }

    @Override
    protected Presentation resolveHighlightTarget(Presentation presentation) {
        if (presentation instanceof ContainmentPresentation) {
            return ((ContainmentPresentation) presentation).getSourcePresentation();
        }
        return presentation;
    }
}

/*
 * Creates generalizations between classifiers on the relation mode's point-by-point flow. A drag
 * may start on a classifier that is not a behavior, or, when change of direction is enabled, on an
 * existing generalization, whose general end is then reused so that the new edge shares the
 * parent. prepareForPoint reverses the points and swaps the two ends, and addPoint then treats
 * presentations[0] as the parent and presentations[1] as the child. Invalid pairs report
 * invalid_inheritance and clear the mode.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.ElementModelUtil;
import app.menu.handlers.MessageResources;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.CommandRegistry;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.GeneralizationPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateGeneralizationCommand;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Generalization;

public class CreateGeneralizationMode extends CreateRelationMode {

    /**
     * Validation runs before any layout. When the first end is a label, both ends must be labels.
     * When it is a generalization, its general presentation becomes the parent and the command
     * also receives that generalization as a sibling. Any other first end is rejected.
     */
    @Override
    public void addPoint(final MouseEvent e) {
        var gp = JmodelFactory.INSTANCE.createGeneralizationPresentation();
        LabelPresentation parentp = null;
        LabelPresentation childp = null;

        if (!isValid()) {
            showInvalidMessage();
            return;
        }

        if (presentations[0] instanceof LabelPresentation) {
            parentp = (LabelPresentation) presentations[0];
            if (!(presentations[1] instanceof LabelPresentation)) {
                showInvalidMessage();
                return;
            }
            childp = (LabelPresentation) presentations[1];
            // Only the label case spreads the source end, because the generalization case attaches
            // to the existing edge's parent.
            layoutSourceEndSpread(gp, parentp, childp);
        } else if (presentations[0] instanceof GeneralizationPresentation) {
            parentp = (LabelPresentation) ((GeneralizationPresentation) presentations[0]).getGeneralPresentation();
            childp = (LabelPresentation) presentations[1];
        } else {
            showInvalidMessage();
            return;
        }

        applyPointsTo(gp);
        layoutTargetEndSpread(gp, childp, parentp);
        canvas.endEdit();
        // The new edge gets a depth one less than the diagram-wide depth from NodeFinder.
        gp.setDepth(NodeFinder.findDepth(diagramPane.getDiagram()) - 1);
        var gc = getOrCreateCommand();
        gc.setPresentation(gp);
        gc.setSourceLabel(parentp);
        gc.setTargetLabel(childp);
        gc.setDiagram((UMLDiagram) diagramPane.getDiagram());
        gc.setRefreshView(e.isShiftDown());

        if (isGeneralizationEdge(presentations[0].getModel())) {
            gc.setSiblingPresentation((GeneralizationPresentation) presentations[0]);
        }
        canvas.repaint();

        var cpe = new CommandEvent(e.getSource(), e.getID(), getActionName(), gc, e.getModifiers());
        dispatchCommand(cpe);
    }

    /**
     * Reuses the command registered under the action name when it is a generalization command;
     * otherwise it creates a new one.
     */
    private CreateGeneralizationCommand getOrCreateCommand() {
        var c = CommandRegistry.find(getActionName());
        CreateGeneralizationCommand gc;
        if (c != null && c instanceof CreateGeneralizationCommand) {
            gc = (CreateGeneralizationCommand) c;
        } else {
            gc = new CreateGeneralizationCommand();
        }
        return gc;
    }

    /**
     * Falls back to CreateGeneralization when the bundle returns null for the key.
     */
    private String getActionName() {
        var actionName = MessageResources.getBundle().getString("create.general.action");
        if (actionName == null) {
            return "CreateGeneralization";
        } else {
            return actionName;
        }
    }

    /**
     * Clearing after the report drops the collected ends, so the user starts again from the first
     * element.
     */
    private void showInvalidMessage() {
        ErrorReporter.report("uml", "invalid_inheritance.message");
        clear();
    }

    /**
     * A generalization at the first end stands for its general classifier. Both ends must be
     * non-null classifiers and neither may be a behavior: a class and an interface pass, while an
     * activity at either end fails.
     */
    @Override
    protected boolean isValid() {
        var e1 = presentations[0].getModel();
        var e2 = presentations[1].getModel();

        if (e1 instanceof Generalization) {
            e1 = ((Generalization) e1).getGeneral();
        }

        if (e1 == null || e2 == null) {
            return false;
        }

        if (e1 instanceof Classifier && e2 instanceof Classifier) {
            if (e1 instanceof Behavior || e2 instanceof Behavior) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the first end's model is checked when deciding whether the new edge joins an existing
     * generalization as a sibling.
     */
    protected boolean isGeneralizationEdge(final EObject e1) {
        if (e1 instanceof Generalization) {
            return true;
        }

        return false;
    }

    @Override
    public int getSearchLevel() {
        return 0 | 1 | 0x20;
    }

    /**
     * Line and fill styles are set for every preview. On the first segment the end decoration is
     * set only when fix is true; later segments always get it.
     */
    @Override
    protected void setupPreview(final boolean first, final boolean fix) {
        previewLine.setLineStyle((byte) 4);
        previewLine.setFillStyle((byte) 0);
        if (first) {
            if (fix) {
                previewLine.setEndDecoration(0, 2);
            }
        } else {
            previewLine.setEndDecoration(1, 2);
        }
    }

    /**
     * Reverses the points so they run from the last clicked element back to the first, matching
     * the swap of the two ends below. For example, points A, B, C become C, B, A.
     */
    @Override
    protected void prepareForPoint() {
        List newlist = new ArrayList<>();
        for (var i = points.size() - 1; i >= 0; i--) {
            newlist.add(points.get(i));
        }
        points = newlist;

        var p = presentations[1];
        presentations[1] = presentations[0];
        presentations[0] = p;
    }

    /**
     * Behaviors cannot start a generalization, which keeps this check in line with isValid.
     */
    @Override
    public boolean canStartAt(final JomtPresentation pp) {
        if (pp instanceof ClassifierPresentation) {
            if (ElementModelUtil.matchesType(pp, Behavior.class)) {
                return false;
            }
            return true;
        }

        if (isChangeDirectionEnabled() && pp instanceof GeneralizationPresentation) {
            return true;
        }

        return false;
    }

    /**
     * Hovering an existing generalization highlights its general end, which is the element the new
     * edge actually attaches to.
     */
    @Override
    protected Presentation resolveHighlightTarget(final Presentation pp) {
        if (pp instanceof GeneralizationPresentation) {
            return ((GeneralizationPresentation) pp).getGeneralPresentation();
        }
        return pp;
    }
}

/*
 * Creates an object-diagram link between two instances. canStartAt accepts instance specification
 * or node instance presentations as the first end. The ends are then checked by their model
 * elements: both must be InstanceSpecification. addPoint builds an
 * InstanceSpecificationLinkPresentation, lays out both ends and sets the depth. It then fires a
 * CreateLinkObjectCommand under the name "CreateLinkObject".
 */
package net.dalvavo.jomt.jcontrol.mode;

import java.awt.event.MouseEvent;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.jmodel.InstancePresentation;
import net.dalvavo.jmodel.InstanceSpecificationLinkPresentation;
import net.dalvavo.jmodel.InstanceSpecificationPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.NodeInstancePresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateLinkObjectCommand;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.InstanceSpecification;

/**
 * Link (of object diagram) creation mode.
 *
 */
public class CreateLinkObjectMode extends CreateRelationMode {

    /**
     * Creates the link between the two selected instances.
     *
     * @param event Mouse event
     */
    @Override
    public void addPoint(MouseEvent event) {
        // The link presentation exists before validation and is discarded when the ends are
        // rejected.
        InstanceSpecificationLinkPresentation link =
                JmodelFactory.INSTANCE.createInstanceSpecificationLinkPresentation();

        // Validation looks at the model elements, not the presentation classes; a null element
        // fails the instanceof test and is rejected.
        EObject target0 = presentations[0].getModelElement();
        EObject target1 = presentations[1].getModelElement();
        if (!isLinkable(target0, target1)) {
            ErrorReporter.showMessage("uml", "invalid_object.message");
            clear();
            return;
        }

        // These casts rely on every presentation whose model element passed isLinkable being an
        // InstancePresentation.
        InstancePresentation jom1 = (InstancePresentation) presentations[0];
        InstancePresentation jom2 = (InstancePresentation) presentations[1];

        // update link presentation
        applyPointsTo(link);
        // Source and target ends take the two instances in swapped order, so each end is laid out
        // from its own side.
        layoutSourceEndSpread(link, jom1, jom2);
        layoutTargetEndSpread(link, jom2, jom1);
        // Depth is one less than the presentation count on the editor's diagram.
        int nodePos = NodeFinder.countPresentations(editor.getDiagram());
        link.setDepth(nodePos - 1);

        canvas.commitShapes();

        CreateLinkObjectCommand command = new CreateLinkObjectCommand();
        command.setSourcePresentation(jom1);
        command.setTargetPresentation(jom2);
        command.setRelationPresentation(link);
        // The cast requires the current diagram to be a UMLDiagram.
        command.setDiagram((UMLDiagram) getDiagram());
        // Shift held on the final click turns on refresh when the command finishes.
        command.setRefreshOnFinish(event.isShiftDown());

        CommandEvent coe = new CommandEvent(
                event.getSource(), event.getID(),
                "CreateLinkObject", command, event.getModifiers());
        fireCommand(coe);

        event.consume();
    }

    @Override
    protected boolean isValid() {
        // Delegates to isLinkable, so the validity check and addPoint share one rule.
        EObject target0 = presentations[0].getModelElement();
        EObject target1 = presentations[1].getModelElement();
        return isLinkable(target0, target1);
    }

    /**
     * True only when both elements are InstanceSpecification; null or any other type gives false.
     */
    private boolean isLinkable(EObject target0, EObject target1) {
        if (!(target0 instanceof InstanceSpecification) || !(target1 instanceof InstanceSpecification)) {
            return false;
        }
        return true;
    }

    @Override
    protected int getSearchLevel() {
        return 4;
    }

    /**
     * @param target
     * @return
     */
    @Override
    public boolean canStartAt(JomtPresentation target) {
        // The start check uses presentation classes, while later checks use model elements.
        if (target instanceof InstanceSpecificationPresentation || target instanceof NodeInstancePresentation) {
            return true;
        }
        return false;
    }

}

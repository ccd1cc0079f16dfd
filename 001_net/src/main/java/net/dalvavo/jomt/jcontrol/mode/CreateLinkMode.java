/*
 * Creates a link between two object presentations. canStartAt accepts only an ObjectPresentation
 * as the first end, and isValid requires both ends in presentations to be ObjectPresentation.
 * addPoint builds a ConnectorPresentation from the collected points, lays out both ends and sets
 * its depth. It then wraps everything in a CreateLinkCommand and fires it under the name
 * "CreateLink".
 */
package net.dalvavo.jomt.jcontrol.mode;

import java.awt.event.MouseEvent;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.ObjectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateLinkCommand;
import net.dalvavo.jomt.jview.ErrorReporter;

/**
 * Link creation mode.
 *
 */
public class CreateLinkMode extends CreateRelationMode {

    /**
     * Creates the link between the two selected objects.
     *
     * @param event Mouse event
     */
    @Override
    public void addPoint(MouseEvent event) {
        // The connector is created before the ends are checked; on failure it is dropped and clear
        // resets the mode.
        ConnectorPresentation link = JmodelFactory.INSTANCE.createConnectorPresentation();

        if (!(presentations[0] instanceof ObjectPresentation)
                || !(presentations[1] instanceof ObjectPresentation)) {
            // The message is looked up by the "uml" bundle and key; the mode is cleared so the
            // user starts over.
            ErrorReporter.showMessage("uml", "invalid_object.message");
            clear();
            return;
        }
        ObjectPresentation jom1 = (ObjectPresentation) presentations[0];
        ObjectPresentation jom2 = (ObjectPresentation) presentations[1];

        // update link presentation
        applyPointsTo(link);
        // The end layouts take the ends in swapped order, so each end is arranged relative to its
        // own object and the opposite one.
        layoutSourceEndSpread(link, jom1, jom2);
        layoutTargetEndSpread(link, jom2, jom1);
        // Depth is one less than the presentation count; for example, 7 presentations give depth
        // 6.
        int nodePos = NodeFinder.countPresentations(editor.getDiagram());
        link.setDepth(nodePos - 1);

        // Pending canvas shapes are committed before the command is fired.
        canvas.commitShapes();

        CreateLinkCommand command = new CreateLinkCommand();
        command.setSourcePresentation(jom1);
        command.setTargetPresentation(jom2);
        command.setRelationPresentation(link);
        // The cast requires the current diagram to be a UMLDiagram.
        command.setDiagram((UMLDiagram) getDiagram());
        // Holding Shift on the final click turns on refresh when the command finishes.
        command.setRefreshOnFinish(event.isShiftDown());

        CommandEvent coe = new CommandEvent(
                event.getSource(), event.getID(),
                "CreateLink", command, event.getModifiers());
        fireCommand(coe);

        event.consume();
    }

    @Override
    protected boolean isValid() {
        // Uses the same type test as addPoint, without the error message.
        if (!(presentations[0] instanceof ObjectPresentation)
                || !(presentations[1] instanceof ObjectPresentation)) {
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
        if (target instanceof ObjectPresentation) {
            return true;
        }
        return false;
    }

}

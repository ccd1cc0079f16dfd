/*
 * Creates an initial pseudostate and names it by diagram kind. canExecute limits only state chart
 * diagrams: with the one-initial-state setting on and an initial pseudostate already in the target
 * region, it shows a message and refuses. createElement builds the Pseudostate with kind INITIAL,
 * and defaultName picks one of three label keys for the inherited generateName.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.FlowchartChecker;
import app.menu.handlers.MessageResources;
import app.menu.handlers.Messages;

import java.util.Iterator;

import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.Vertex;

public class CreateInitialStateCommand extends CreatePseudoStateCommand {
    @Override
    protected boolean canExecute() {
        // Flowcharts are tested first and always pass, and any diagram that is neither a flowchart
        // nor a state chart passes as well.
        if (FlowchartChecker.isFlowchart(this.diagram)) {
            return true;
        } else if (this.diagram instanceof UMLStateChartDiagram) {
            boolean onlyOneInitialState = Messages.INSTANCE.
                getBoolean(
                    "basic.there_is_only_one_initalstate_in_an_statemachinediagram");
            // A null region skips the check, so creation is allowed.
            if (this.region != null && onlyOneInitialState) {
                if (hasInitialState(this.region)) {
                    ErrorReporter.showMessage("uml", "initial_state_exists.message");
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    private boolean hasInitialState(Region region) {
        // Only the region's direct subvertices are scanned, and other pseudostate kinds such as
        // choice or junction do not count.
        for (Iterator i = region.getSubvertices().iterator(); i.
            hasNext();) {
            Vertex vertex = (Vertex) i.next();
            if (vertex instanceof Pseudostate) {
                if (((Pseudostate) vertex).getKind().equals(
                    PseudostateKind.INITIAL_LITERAL)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected Pseudostate createElement(ModelTransaction tran) {
        Pseudostate pseudoState = UMLFactory.eINSTANCE.
            createPseudostate();
        // The INITIAL kind is what hasInitialState looks for when the command next runs on the
        // same region.
        pseudoState.setKind(
            PseudostateKind.INITIAL_LITERAL);
        return pseudoState;
    }

    @Override
    protected String defaultName(Pseudostate element) {
        String id = null;
        String label = null;
        // Activity diagrams choose a flowchart label or a plain initial-state label, and every
        // other diagram uses the initial pseudostate label. Each key also serves as the lookup for
        // its default text.
        if ((this.diagram instanceof UMLActivityDiagram)) {
            if (FlowchartChecker.isFlowchart(this.diagram)) {
                id = "uml.initial_state_flowchart.label";
                label = MessageResources.getResources().getString(
                    "uml.initial_state_flowchart.label");
            } else {
                id = "uml.initial_state.label";
                label = MessageResources.getResources().getString("uml.initial_state.label");
            }
        } else {
            id = "uml.initial_pseudo_state.label";
            label = MessageResources.getResources().getString("uml.initial_pseudo_state.label");
        }
        return generateName(element, id, label);
    }
}

/*
 * Creates an entry point pseudostate and attaches it to a state or state machine instead of a
 * region. attachToState records a state that is used only when no region is known; otherwise the
 * region's owning state or state machine is used. No default region is created, the view is not
 * updated on creation, and the presentation is attached directly to its container once that
 * container is set.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;
import app.menu.handlers.NamespaceLocator;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.UMLStateChartDiagram;

import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.UMLFactory;

public class CreateEntryPointCommand extends CreatePseudoStateCommand {

    /**
     * Set only through attachToState and read only when region is null.
     */
    private State entryState;

    @Override
    protected Pseudostate createElement(ModelTransaction transaction) {
        Pseudostate ps = UMLFactory.eINSTANCE.createPseudostate();
        ps.setKind(PseudostateKind.ENTRY_POINT_LITERAL);
        return ps;
    }

    @Override
    protected String defaultName(Pseudostate ps) {
       return generateName(ps,"uml.entry_point.label", MessageResources.getInstance().getString("uml.entry_point.label")); 
    }

    /**
     * Precedence: the recorded state when there is no region, then the region's state, then the
     * region's state machine. When a region has neither, the pseudostate is left unattached.
     */
    @Override
    protected void attachToRegion(Pseudostate ps) {        
        if (region == null && entryState != null) {
            ps.setState(entryState);
        } else if (region.getState() != null){
            ps.setState(region.getState());
        } else if (region.getStateMachine() != null) {
            ps.setStateMachine(region.getStateMachine());
        }
    }

    /**
     * Returning null means no region is created for this pseudostate.
     */
    @Override
    protected Region createDefaultRegion() {
        //do nothing
        return null;
    }
    
    @Override
    public void attachToState(org.eclipse.uml2.uml.State smState) {
        this.entryState = smState;
    }

    @Override
    protected void onContainerSet(PresentationContainer container) {
        pseudoState.attachTo(container);
    }

    @Override
    protected boolean shouldUpdateView() {
        return false;
    }

    /**
     * Resolves the namespace at the point through NamespaceLocator, passing true as its third
     * argument.
     */
    @Override
    protected Namespace locateNamespace(UMLStateChartDiagram diagram,
            Point2D2 point) {
        return NamespaceLocator.locate(diagram, point, true); 
    }
}

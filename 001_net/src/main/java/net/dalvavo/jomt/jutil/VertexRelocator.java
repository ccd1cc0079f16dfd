/*
 * Moves a state machine vertex into another region and brings its transitions along. The vertex's
 * outgoing transitions are moved into the new region, and those of any entry or exit point it owns
 * into the region TransitionFactory finds for that point. When the new region belongs to a state,
 * the vertex's presentation is placed one depth below that state's presentation.
 */
package net.dalvavo.jomt.jutil;

import app.menu.handlers.NamespaceBounds;
import app.menu.handlers.TransitionFactory;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.StateVertexPresentation;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Vertex;

public class VertexRelocator {

    public static void moveVertexToRegion(ModelTransaction transaction, Region region, Vertex vertex) {
        // A vertex already in the region is left alone, transitions included.
        if (region != vertex.getContainer()) {
            updateVertexRegion(transaction, vertex, region);
        }
    }

    private static boolean updateVertexRegion(ModelTransaction transaction, Vertex subVertex, Region region) {
        subVertex.setContainer(region);
        setOutgoingContainers(region, subVertex.getOutgoings());

        for (Element element : subVertex.getOwnedElements()) {
            if (isEntryPoint(element) || isExitPoint(element)) {
                // Entry and exit points get their own container lookup rather than the target
                // region.
                setOutgoingContainers(TransitionFactory.findContainer((Vertex) element),
                        ((Vertex) element).getOutgoings());
            }
        }

        // A region not owned by a state leaves the presentation depth as it is.
        if (region.getState() == null) {
            return true;
        }

        StatePresentation spr = NamespaceBounds.getStatePresentation(region.getState());
        // Only the first presentation is adjusted; it must exist and be a StateVertexPresentation.
        StateVertexPresentation vpr = (StateVertexPresentation) ElementUtils.getPresentations(subVertex).get(0);

        // Example: a state presentation at depth 5 puts the vertex at depth 4.
        vpr.setDepth(spr.getDepth() - 1);
        return true;
    }

    private static void setOutgoingContainers(Region region, EList<Transition> outgoings) {
        for (Transition outgoing : outgoings) {
            // Transitions already in the region are not set again.
            if (region != outgoing.getContainer()) {
                outgoing.setContainer(region);
            }
        }
    }

    private static boolean isExitPoint(Element e) {
        return e instanceof Pseudostate && ((Pseudostate) e).getKind().equals(PseudostateKind.EXIT_POINT_LITERAL);
    }

    private static boolean isEntryPoint(Element e) {
        return e instanceof Pseudostate && ((Pseudostate) e).getKind().equals(PseudostateKind.ENTRY_POINT_LITERAL);
    }

}

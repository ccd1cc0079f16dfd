package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.ControlFlow;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.LiteralString;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * ActivityEdge connect
 */
public class CreateActivityEdgeCommand extends CreateRelationCommand {

    private String guard = null;
    private String effect = null;
    private boolean interrupting = false;

    public void setGuard(String guard) {
        this.guard = guard;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    /** A fixed layout gives the edge no automatic line shape. */
    public void setFixedLayout(boolean fixedLayout) {
        setAutoLayout(!fixedLayout);
    }

    @Override
    protected boolean isActivityEdge() {
        return true;
    }

    /**
     * Always creates a ControlFlow, owned by the source node's activity, with the guard set, if any.
     * Both presentations must hold ActivityNodes or the casts fail. The flow is also stored in
     * createdRelation.
     */
    protected Element createElement(ModelTransaction traM) {
        ActivityNode source = (ActivityNode) sourcePresentation.getElement();
        ActivityNode target = (ActivityNode) targetPresentation.getElement();
        ControlFlow controlFlow = UMLFactory.eINSTANCE.createControlFlow();
        ((ActivityEdge) controlFlow).setSource(source);
        ((ActivityEdge) controlFlow).setTarget(target);
        ((ActivityEdge) controlFlow).setActivity(source.getActivity());
        if (guard != null) {
            ((LiteralString) controlFlow.createGuard(null, null, UMLPackage.Literals.LITERAL_STRING)).setValue(guard);
        }
        resultElement = controlFlow;
        return resultElement;
    }

    public void setInterrupting(boolean interrupting) {
        this.interrupting = interrupting;
    }
}

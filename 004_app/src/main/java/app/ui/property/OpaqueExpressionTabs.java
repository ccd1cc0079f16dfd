/*
 * Stereotype and tagged-value tabs for an opaque expression, shown for the element that owns it.
 * resolveBaseElement swaps a resolved opaque expression for its owner, and a model change on a
 * base element selects the tab at index 1.
 */
package app.ui.property;

import java.util.EventObject;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.OpaqueExpression;

public class OpaqueExpressionTabs extends ModelElementResolver {

    private static final long serialVersionUID = 5009903528103836525L;

    public OpaqueExpressionTabs() {
        initTabs();
    }
    
    @Override
    protected EObject resolveBaseElement(EObject eo, EventObject e) {
        EObject baseEObject = super.resolveBaseElement(eo, e);
        // Any other resolved element is returned unchanged.
        if(baseEObject instanceof OpaqueExpression){
            return ((OpaqueExpression) baseEObject).getOwner();
        }
        return baseEObject;
    }
    
    public void initTabs(){
        addPropertyTab(new StereotypeTab());
        addPropertyTab(new TaggedValuePanel());
    }

    @Override
    public void onModelChanged(EObject eObject, EventObject e) {
        if(hasBaseElement(eObject, e)){
            setSelectedIndex(1);
        }
    }

}

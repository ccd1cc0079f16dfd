/*
 * Builds a tab container of an instance specification panel, a stereotype tab and a tagged value
 * panel, plus a hyperlink panel only when the hyperlink feature flag is on, and resolves
 * expression owners one level past slots.
 */
package app.ui.property;

import java.util.EventObject;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Slot;

public class InstanceSpecificationContainer extends ModelElementResolver {
    
    private static final long serialVersionUID = -250398182768890792L;

    public InstanceSpecificationContainer() {
        super();
        addTab(new InstanceSpecificationPanel());
        addTab(new StereotypeTab());
        addTab(new TaggedValuePanel());
        if(FeatureFlags.isHyperlinkEnabled()) {
        	addTab(new HyperlinkPanel());
        }
    }

	@Override
	protected EObject resolveExpressionOwner(EObject el, EventObject origin) {
		EObject resolved = super.resolveExpressionOwner(el, origin);
		// A resolved Slot is replaced by its owner, so the owning instance specification is
		// treated as the expression owner.
		if(resolved instanceof Slot) {
			return ((Slot)resolved).getOwner();
		}
		return resolved;
	}
}

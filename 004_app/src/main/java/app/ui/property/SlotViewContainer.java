/*
 * Tab container for an instance specification and its first two slots. When the target is a slot,
 * it is resolved to its owning instance, so every tab works on the instance. selectForElement maps
 * an element to a tab: 0 for the instance, and 1 plus the slot's position for a slot.
 */
package app.ui.property;

import java.util.EventObject;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Slot;

/**
 * This class is container panel that has tab panels about an
 * {@link InstanceSpecification} and its slots.
 * 
 */
public class SlotViewContainer extends ModelElementResolver {

	private static final long serialVersionUID = 8645864805191587482L;
	
	public SlotViewContainer(){
		addTab(new InstanceSpecificationTab());
		addTab(new SlotPropertyView(0));
		addTab(new SlotPropertyView(1));
		addTab(new TaggedValuePanel());
	    if (FeatureFlags.isHyperlinkEnabled()) {
	        addTab(new HyperlinkPanel());
	    }
	}

	public void selectForElement(EObject target) {
		
		if (target instanceof InstanceSpecification) {
			setSelectedIndex(0);
		} else if (target instanceof Slot) {
			InstanceSpecification instance = ((Slot) target)
					.getOwningInstance();
			if (instance != null) {
				// For example, the second slot (position 1) selects tab 2, the SlotPropertyView
				// built with index 1.
				int slotIndex = instance.getSlots().indexOf(target);
				setSelectedIndex(1 + slotIndex);
			}
		}
	}
	
	@Override
	protected EObject resolveTarget(EObject target, EventObject source) {
		// The superclass resolution runs first. A slot is then replaced by its owning instance,
		// which can be null.
		target = super.resolveTarget(target, source);
		if(target instanceof Slot) {
			return ((Slot)target).getOwningInstance();
		}
		return target;
	}
}

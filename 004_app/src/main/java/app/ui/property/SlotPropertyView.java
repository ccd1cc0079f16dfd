/*
 * Shows one slot of an instance specification, picked by a fixed index. It offers an editor for
 * the instance the slot's value refers to, name, navigability and aggregation editors for the
 * slot's defining feature, and the slot's stereotypes. The tab's target is the instance
 * specification itself, and the slot is looked up by position each time the details are built.
 */
package app.ui.property;

import app.ComponentHolder;

import net.dalvavo.uml2.uml.provider.NavigableProvider;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.InstanceValue;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.StructuralFeature;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.ValueSpecification;

/**
 * This class represents slots on InstanceSpecification model element.
 * 
 */
public class SlotPropertyView extends StereotypePropertyPanel {

	private static final long serialVersionUID = 4075528770303548514L;

	/**
	 * Position in the instance's slot list; SlotViewContainer creates tabs with 0 and 1.
	 */
	protected int slotIndex;

	public SlotPropertyView(int slotIndex) {
		super();
		this.slotIndex = slotIndex;
	}

	public String getTabName() {
		// Index 0 gets the role-b label, and any positive index gets the role-a label.
		return getResourceString(slotIndex > 0 ? "projectview.tab.link_role_a.label"
				: "projectview.tab.link_role_b.label");
	}

	@Override
	protected void initDetails() {
		Slot slot = getSlotAtIndex();
		// With no instance, or too few slots, nothing is added, not even the stereotype rows.
		if (slot == null) {
			return;
		}
		// Only the first InstanceValue among the slot's values gets an editor; other kinds of
		// value are skipped.
		InstanceValue value = findInstanceValue(slot);
		if (value != null) {
			ComponentHolder holder = createEditorFor(value,
					UMLPackage.Literals.INSTANCE_VALUE__INSTANCE);
			addItem(itemsPanel, itemsLayout,
					getResourceString("projectview.item.end_model.label"),
					holder.getComponent());
		}
		
		StructuralFeature feature = slot.getDefiningFeature();
		// These editors are created for the defining feature, not for the slot, and are skipped
		// when the slot has no defining feature.
		if (feature != null) {
			ComponentHolder holder = createEditorFor(feature,
					UMLPackage.Literals.NAMED_ELEMENT__NAME);
			
			addItem(itemsPanel, itemsLayout, getResourceString("projectview.item.name.label"),
					holder.getComponent());

			holder = createEditorFor(feature, NavigableProvider.NAVIGABILITY);

			addItem(itemsPanel, itemsLayout,
					getResourceString("projectview.item.navigation.label"),
					holder.getComponent());

			holder = createEditorFor(feature, UMLPackage.Literals.PROPERTY__AGGREGATION);

			addItem(itemsPanel, itemsLayout, getResourceString("projectview.item.aggregation.label"),
					holder.getComponent());
		}

		addStereotypeItemsFor(slot);
	}

	/**
	 * Slot at the given index on an InstanceSpecification.
	 * 
	 * @return the slot at the given index or null if the slot at the index does
	 *         not exist.
	 */
	protected Slot getSlotAtIndex() {
		InstanceSpecification instance = getInstanceSpecification();
		if (instance != null) {
			EList<Slot> slots = instance.getSlots();
			// Only the upper bound is checked; for example, with two slots, index 1 returns the
			// second slot and index 2 returns null.
			if (slotIndex < slots.size()) {
				return slots.get(slotIndex);
			}
		}
		return null;
	}

	protected InstanceValue findInstanceValue(Slot slot) {
		// Returns the first InstanceValue in the order of the values, or null when there is none.
		for (ValueSpecification value : slot.getValues()) {
			if (value instanceof InstanceValue) {
				return (InstanceValue) value;
			}
		}
		return null;
	}

	/**
	 * {@link InstanceSpecification} which contains the slot in this tab.
	 * 
	 * @return the {@link InstanceSpecification} which contains the slot,
	 *         otherwise, null.
	 */
	protected InstanceSpecification getInstanceSpecification() {
		EObject target = getTarget();
		return (target instanceof InstanceSpecification)?
				(InstanceSpecification) target : null;
	}
}

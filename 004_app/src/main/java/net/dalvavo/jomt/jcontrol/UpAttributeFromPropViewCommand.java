/*
 * Variant of the property-view attribute edit that moves the attribute one step up in its owner's
 * ordering and copies property values from one property to the other through PropertyMapper.
 */
package net.dalvavo.jomt.jcontrol;

import support.AttributeOrdering;
import app.ui.property.PropertyMapper;

import org.eclipse.uml2.uml.AttributeOwner;
import org.eclipse.uml2.uml.Property;

public class UpAttributeFromPropViewCommand extends EditAttributeFromPropViewCommand {

	@Override
	protected void applyToOwner(Property attr, AttributeOwner owner) {
		AttributeOrdering.moveUp(owner, attr);
	}

	@Override
	protected void applyToProperty(Property to, Property from) {
		PropertyMapper.copyValues(from, to);
	}
}

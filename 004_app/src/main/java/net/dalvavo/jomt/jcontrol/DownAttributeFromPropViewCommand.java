/*
 * Supplies the two edits the inherited transactional command runs: an attribute owned by a
 * namespace moves down through AttributeOrdering, and a nested one is copied into its owning
 * property by PropertyMapper.
 */
package net.dalvavo.jomt.jcontrol;

import support.AttributeOrdering;
import app.ui.property.PropertyMapper;

import org.eclipse.uml2.uml.AttributeOwner;
import org.eclipse.uml2.uml.Property;

public class DownAttributeFromPropViewCommand extends EditAttributeFromPropViewCommand {

    @Override
    protected void applyToOwner(Property selected, AttributeOwner topClazz) {
        AttributeOrdering.moveDown(topClazz, selected);
    }

    @Override
    protected void applyToProperty(Property selected, Property owner) {
        PropertyMapper.copyInto(owner, selected);
    }

}

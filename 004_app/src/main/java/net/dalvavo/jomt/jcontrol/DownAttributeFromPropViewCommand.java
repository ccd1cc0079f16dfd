package net.dalvavo.jomt.jcontrol;

import app.ui.property.AttributeMover;
import app.ui.property.PropertyMapper;

import org.eclipse.uml2.uml.AttributeOwner;
import org.eclipse.uml2.uml.Property;

/**
 * Calls AttributeMover.move on an owning class, or PropertyMapper.copyInto on an owning property.
 */
public class DownAttributeFromPropViewCommand extends EditAttributeFromPropViewCommand {

    @Override
    protected void applyToOwner(Property selected, AttributeOwner topClazz) {
        AttributeMover.move(topClazz, selected);
    }

    @Override
    protected void applyToProperty(Property selected, Property owner) {
        PropertyMapper.copyInto(owner, selected);
    }

}

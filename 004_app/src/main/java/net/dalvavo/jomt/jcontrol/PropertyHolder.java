/*
 * Lists its owned UML properties and accepts added ones.
 */
package net.dalvavo.jomt.jcontrol;

import java.util.List;

import org.eclipse.uml2.uml.Property;

public interface PropertyHolder {

    public List getOwnedProperties();

    public void addProperty(Property c);
}

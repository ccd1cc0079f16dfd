/*
 * Defines an object that holds UML properties, which can be added and then iterated over.
 */
package net.dalvavo.jomt.jview;

import java.util.Iterator;

import org.eclipse.uml2.uml.Property;

public interface PropertyContainer {
	public Iterator<Property> propertyIterator();
	public void addProperty(Property property);
}

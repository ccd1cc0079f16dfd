package net.dalvavo.jomt.jview;

import java.util.Iterator;

import org.eclipse.uml2.uml.Stereotype;

/**
 * A view that holds a list of stereotypes, to which stereotypes can be added.
 */
public interface StereotypeRegistry {

    Iterator<Stereotype> iterateStereotypes();

    void addStereotype(Stereotype stereotype);
}

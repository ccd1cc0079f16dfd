package net.dalvavo.jmodel;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Interface;

/**
 * The elements drawn with the interface notations (box, ball or socket).
 */
public final class InterfaceNotation {

    private InterfaceNotation() {
    }

    public static boolean isInterface(EObject element) {
        return element instanceof Interface;
    }
}

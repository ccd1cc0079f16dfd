package net.dalvavo.jmodel.impl;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Actor;
import org.eclipse.uml2.uml.Interface;

/**
 * Which notation classifier presentations start with.
 */
public final class NotationResolver {

    private NotationResolver() {
    }

    /**
     * True for classifiers that have an icon notation besides the box: actors (the stick figure)
     * and interfaces (the ball).
     */
    public static boolean usesIconNotation(EObject element) {
        return element instanceof Actor || element instanceof Interface;
    }
}

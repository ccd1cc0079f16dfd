package net.dalvavo.jomt.jview;

import org.eclipse.emf.ecore.EObject;

/**
 * What the structure tree of the project can show.
 */
public final class InstructTrees {

    private InstructTrees() {
    }

    /**
     * True when the element is a resolved part of a loaded model, so the structure tree has a
     * node for it.
     */
    public static boolean canShow(EObject element) {
        return element != null && !element.eIsProxy() && element.eResource() != null;
    }
}

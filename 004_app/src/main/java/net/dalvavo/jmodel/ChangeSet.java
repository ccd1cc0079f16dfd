package net.dalvavo.jmodel;

import java.util.HashMap;

import org.eclipse.emf.ecore.EObject;

/**
 * New property values for one model element, by property id. Equality and hashing come from the
 * entries only, so two sets of the same changes are equal whatever their targets.
 */
public class ChangeSet extends HashMap<Object, Object> {
    private static final long serialVersionUID = 1L;

    private final EObject target;

    /**
     * Changes for the given element; null when the target is chosen later.
     */
    public ChangeSet(EObject target) {
        this.target = target;
    }

    public EObject getTarget() {
        return target;
    }
}

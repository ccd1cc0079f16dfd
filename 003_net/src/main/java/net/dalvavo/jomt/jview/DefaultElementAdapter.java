package net.dalvavo.jomt.jview;

import org.eclipse.emf.ecore.EObject;

import app.ui.AdaptableNotifier;

/**
 * The element adapter of a node that shows one model element.
 */
public class DefaultElementAdapter implements ElementAdapter {

    private final AdaptableNotifier notifier;
    private final EObject target;

    public DefaultElementAdapter(AdaptableNotifier notifier, EObject target) {
        this.notifier = notifier;
        this.target = target;
    }

    /** The node the adapter was made for. */
    public AdaptableNotifier getNotifier() {
        return notifier;
    }

    @Override
    public EObject getTarget() {
        return target;
    }
}

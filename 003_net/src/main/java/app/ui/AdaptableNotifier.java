package app.ui;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;

/**
 * A scene node that stands for a model object (its notifier) and can be adapted to the
 * interfaces that handlers and modes ask for; adapters made for it are cached on it.
 */
public interface AdaptableNotifier {

    /**
     * The model object the node stands for.
     */
    Notifier getNotifier();

    /**
     * The model object that the node's links and hyperlinks belong to.
     */
    EObject getTarget();

    /**
     * The diagram element the node shows.
     */
    EObject getElement();

    /**
     * The adapter of the type cached on this node, or null.
     */
    Object getCachedAdapter(Class<?> adapterType);

    void cacheAdapter(Class<?> adapterType, Object adapter);

    /**
     * Depth of the node in the scene.
     */
    int getDepth();

    void setSelectionEnabled(boolean enabled);

    /**
     * Ends an edit of the node's text in progress.
     */
    void finishEdit();
}

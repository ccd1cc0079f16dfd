package app.ui;

import java.util.function.Function;
import java.util.function.Predicate;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Finds nodes along the owner chain of a scene node.
 */
public final class ObjectFinder {

    private ObjectFinder() {
    }

    /**
     * The node itself or its nearest owner that the condition takes; null when none does.
     */
    public static ModelType findAncestor(ModelType node, Predicate<? super ModelType> condition) {
        for (ModelType n = node; n != null; n = n.getOwner()) {
            if (condition.test(n)) {
                return n;
            }
        }
        return null;
    }

    /**
     * The node itself or its nearest owner of the given type; null when none is.
     */
    public static ModelType findAncestor(ModelType node, Class<?> type) {
        return findAncestor(node, type::isInstance);
    }

    /**
     * The node itself or its nearest owner of the given type, as that type; null when none is.
     */
    public static <T> T find(ModelType node, Class<T> type) {
        return type.cast(findAncestor(node, type));
    }

    /**
     * A function giving an object as the type when it is one, else null.
     */
    public static <T> Function<Object, T> ofType(Class<T> type) {
        return object -> type.isInstance(object) ? type.cast(object) : null;
    }

    /**
     * Same as {@link #ofType(Class)}.
     */
    public static <T> Function<Object, T> typeFilter(Class<T> type) {
        return ofType(type);
    }

    /**
     * Same as {@link #findAncestor(ModelType, Class)}.
     */
    public static ModelType findAdapter(ModelType node, Class<?> type) {
        return findAncestor(node, type);
    }

    /**
     * True when the node or one of its owners shows the target or an object inside it.
     */
    public static boolean isInside(EObject target, ModelType node) {
        if (target == null) {
            return false;
        }
        for (ModelType n = node; n != null; n = n.getOwner()) {
            Object model = n.getModel();
            EObject shown = model instanceof EObject ? (EObject) model : HyperlinkResolver.toDiagramElement(model);
            if (shown != null && EcoreUtil.isAncestor(target, shown)) {
                return true;
            }
        }
        return false;
    }
}

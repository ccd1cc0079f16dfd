package app.ui.property;

import net.dalvavo.dd.di.DiagramElement;

/**
 * Casts that look through hit results to the diagram elements they stand for.
 */
public final class TypeCasts {

    private TypeCasts() {
    }

    /**
     * The object as the type: itself when it is one; for a hit result, the diagram element it
     * stands for when that is one; else null.
     */
    public static <T> T cast(Object object, Class<T> type) {
        if (type.isInstance(object)) {
            return type.cast(object);
        }
        if (object instanceof HitResult) {
            DiagramElement element = DiagramElementResolver.resolve((HitResult) object);
            if (type.isInstance(element)) {
                return type.cast(element);
            }
        }
        return null;
    }
}

package app;

import java.util.function.Function;

import org.eclipse.emf.ecore.EObject;

/**
 * Labels that name the kind of an object.
 */
public final class KindLabels {

    /**
     * The kind of a model object is the name of its class in the model; "" for null.
     */
    public static final Function<Object, String> KIND = object -> {
        if (object == null) {
            return "";
        }
        if (object instanceof EObject) {
            return ((EObject) object).eClass().getName();
        }
        return object.getClass().getSimpleName();
    };

    private KindLabels() {
    }
}

package app;

import java.util.function.Function;

import net.dalvavo.jmodel.FrameModel;

import org.eclipse.emf.ecore.EObject;

/**
 * Labels that name the parent of an object: the object given is the parent.
 */
public final class ParentLabels {

    /**
     * The parent's name as the project tree names its row (the project's model by the project's
     * name), else the object as text; "" for null.
     */
    public static final Function<Object, String> PARENT = object -> {
        if (object instanceof EObject) {
            return new FrameModel((EObject) object).toString();
        }
        return object == null ? "" : String.valueOf(object);
    };

    private ParentLabels() {
    }
}

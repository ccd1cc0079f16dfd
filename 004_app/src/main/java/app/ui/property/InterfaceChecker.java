package app.ui.property;

import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Interface;

/**
 * Tells interfaces from the classifiers that have instances of their own.
 */
public final class InterfaceChecker {

    private InterfaceChecker() {
    }

    public static boolean isInterface(Object element) {
        return element instanceof Interface;
    }

    /**
     * Whether the element is shown by an instance of it on an object diagram: a class that is no
     * behavior, or a data type that is no enumeration.
     */
    public static boolean needsInstance(Object element) {
        if (element instanceof org.eclipse.uml2.uml.Class) {
            return !(element instanceof Behavior);
        }
        return element instanceof DataType && !(element instanceof Enumeration);
    }
}

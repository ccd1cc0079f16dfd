package app;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.OperationOwner;

/**
 * Places operations in the order of their owner.
 */
public final class OperationOrderUtil {

    private OperationOrderUtil() {
    }

    /**
     * Moves the operation just before the reference operation among the owner's operations.
     */
    public static void insertBefore(OperationOwner owner, Operation operation, Operation reference) {
        move(owner.getOwnedOperations(), operation, reference, 0);
    }

    /**
     * Moves the operation just after the reference operation among the owner's operations.
     */
    public static void insertAfter(OperationOwner owner, Operation operation, Operation reference) {
        move(owner.getOwnedOperations(), operation, reference, 1);
    }

    /**
     * Moves the element next to the reference; nothing happens when either is not in the list.
     */
    static <T> void move(EList<T> list, T element, T reference, int offset) {
        int from = list.indexOf(element);
        if (from < 0 || list.indexOf(reference) < 0 || element == reference) {
            return;
        }
        list.remove(from);
        list.add(list.indexOf(reference) + offset, element);
    }
}

package support;

import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.OperationOwner;

/**
 * Moves an operation one place up or down within its owner's operations. Moving the first one up or the last one down
 * changes nothing.
 */
public final class OperationOrdering {

    private OperationOrdering() {
    }

    public static void moveUp(OperationOwner owner, Operation element) {
        move(owner, element, -1);
    }

    public static void moveDown(OperationOwner owner, Operation element) {
        move(owner, element, 1);
    }

    private static void move(OperationOwner owner, Operation element, int step) {
        AttributeOrdering.move(owner.getOwnedOperations(), element, step);
    }
}

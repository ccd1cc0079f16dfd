package support;

import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;

/**
 * Moves a literal one place up or down within its enumeration's literals. Moving the first one up or the last one down
 * changes nothing.
 */
public final class EnumerationLiteralOrdering {

    private EnumerationLiteralOrdering() {
    }

    public static void moveUp(Enumeration owner, EnumerationLiteral element) {
        move(owner, element, -1);
    }

    public static void moveDown(Enumeration owner, EnumerationLiteral element) {
        move(owner, element, 1);
    }

    private static void move(Enumeration owner, EnumerationLiteral element, int step) {
        AttributeOrdering.move(owner.getOwnedLiterals(), element, step);
    }
}

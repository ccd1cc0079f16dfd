package support;

import org.eclipse.emf.common.util.EList;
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
        EList<EnumerationLiteral> list = owner.getOwnedLiterals();
        int index = list.indexOf(element);
        int target = index + step;
        if (index < 0 || target < 0 || target >= list.size()) {
            return;
        }
        list.move(target, index);
    }
}

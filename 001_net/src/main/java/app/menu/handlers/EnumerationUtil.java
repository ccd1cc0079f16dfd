package app.menu.handlers;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;

/**
 * Reorders the literals of an enumeration.
 */
public final class EnumerationUtil {

    private EnumerationUtil() {
    }

    /** Moves the literal one place up; the first literal stays where it is. */
    public static void moveUp(Enumeration enumeration, EnumerationLiteral literal) {
        EList<EnumerationLiteral> literals = enumeration.getOwnedLiterals();
        int index = literals.indexOf(literal);
        if (index > 0) {
            literals.move(index - 1, index);
        }
    }
}

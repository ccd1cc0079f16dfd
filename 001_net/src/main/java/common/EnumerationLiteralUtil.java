package common;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;

/**
 * Places a new literal of an enumeration relative to an existing one.
 */
public final class EnumerationLiteralUtil {

    private EnumerationLiteralUtil() {
    }

    /** Puts the literal just before the reference literal. */
    public static void insertLiteral(Enumeration owner, EnumerationLiteral literal, EnumerationLiteral reference) {
        EList<EnumerationLiteral> literals = owner.getOwnedLiterals();
        if (!literals.contains(literal)) {
            literals.add(literal);
        }
        int index = literals.indexOf(reference);
        if (index >= 0) {
            if (literals.indexOf(literal) < index) {
                index--;
            }
            literals.move(index, literal);
        }
    }

    /** Puts the literal in the place of the reference literal, which is deleted. */
    public static void replaceLiteral(Enumeration owner, EnumerationLiteral literal, EnumerationLiteral reference) {
        insertLiteral(owner, literal, reference);
        if (reference != literal) {
            reference.destroy();
        }
    }
}

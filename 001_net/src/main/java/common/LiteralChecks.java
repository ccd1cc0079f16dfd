package common;

import java.util.List;

import org.eclipse.uml2.uml.EnumerationLiteral;

/**
 * Which literals of enumerations can be moved up and down together: literals of one enumeration.
 */
public final class LiteralChecks {

    private LiteralChecks() {
    }

    /** Whether the elements are literals of one enumeration; false for none. */
    public static boolean areMovableLiterals(List<?> elements) {
        return FeatureChecks.sameOwner(elements, EnumerationLiteral.class);
    }
}

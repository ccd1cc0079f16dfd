package app;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;

/**
 * Helps with lists of enumeration literals moved between enumerations.
 */
public final class LiteralListUtils {

    private LiteralListUtils() {
    }

    /** True for a list that is not empty and holds enumeration literals only. */
    public static boolean isLiteralList(List<?> literals) {
        return !literals.isEmpty() && literals.stream().allMatch(EnumerationLiteral.class::isInstance);
    }

    /**
     * Moves the literals into the enumeration, placed before the anchor in their order, or at the
     * end without one; a classifier that is no enumeration takes none.
     */
    public static void insertLiteral(Classifier classifier, EnumerationLiteral anchor, List<? extends EnumerationLiteral> literals) {
        if (!(classifier instanceof Enumeration)) {
            return;
        }
        for (EnumerationLiteral literal : new ArrayList<>(literals)) {
            FeatureListUtils.insert(((Enumeration) classifier).getOwnedLiterals(), literal, anchor);
        }
    }
}

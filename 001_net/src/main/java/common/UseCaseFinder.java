package common;

import java.util.List;

import org.eclipse.uml2.uml.Extend;
import org.eclipse.uml2.uml.Include;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.UseCase;

/**
 * The includes and extends that point at a use case.
 */
public final class UseCaseFinder {

    private UseCaseFinder() {
    }

    /** The includes that have the use case as their addition. */
    public static List<Include> getIncomingIncludes(UseCase useCase) {
        return InverseReferences.find(useCase, UMLPackage.Literals.INCLUDE__ADDITION, Include.class);
    }

    /** The extends that have the use case as their extended case. */
    public static List<Extend> getIncomingExtends(UseCase useCase) {
        return InverseReferences.find(useCase, UMLPackage.Literals.EXTEND__EXTENDED_CASE, Extend.class);
    }
}

package core;

import java.util.EnumSet;
import java.util.Set;
import java.util.function.Predicate;

import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceKind;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * Keeps the differences of some kinds. The kind a difference counts as comes from the switch:
 * by default its own kind; subclasses may decide otherwise, for instance from the match it is
 * under.
 */
public class DifferenceFilter extends Switch<Object> implements Predicate<Diff> {

    private final Set<DifferenceKind> kinds;

    public DifferenceFilter(Set<DifferenceKind> kinds) {
        this.kinds = kinds.isEmpty() ? EnumSet.noneOf(DifferenceKind.class) : EnumSet.copyOf(kinds);
    }

    @Override
    public boolean test(Diff diff) {
        return kinds.contains(doSwitch(diff));
    }

    @Override
    protected boolean isSwitchFor(EPackage ePackage) {
        return true;
    }

    /**
     * The kind of a difference; null for any other object.
     */
    @Override
    protected Object doSwitch(EClass theEClass, EObject theEObject) {
        return theEObject instanceof Diff ? ((Diff) theEObject).getKind() : null;
    }
}

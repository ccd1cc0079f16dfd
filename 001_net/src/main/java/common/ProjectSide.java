package common;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.compare.scope.IComparisonScope;

/**
 * The two sides of a project comparison.
 */
public enum ProjectSide {
    LEFT, RIGHT;

    /** What the scope compares on this side. */
    public Notifier getNotifier(IComparisonScope scope) {
        return this == LEFT ? scope.getLeft() : scope.getRight();
    }
}

package common;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.scope.IComparisonScope;
import org.eclipse.emf.ecore.EObject;

import app.menu.handlers.ViewerType;

/**
 * The two sides of a project comparison.
 */
public enum ProjectSide implements ViewerType {
    LEFT, RIGHT;

    /** What the scope compares on this side. */
    public Notifier getNotifier(IComparisonScope scope) {
        return this == LEFT ? scope.getLeft() : scope.getRight();
    }

    @Override
    public EObject getElement(Match match) {
        return this == LEFT ? match.getLeft() : match.getRight();
    }
}

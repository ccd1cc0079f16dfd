package common;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.compare.scope.DefaultComparisonScope;

/**
 * What a project comparison compares: the open project (left) with a project file (right), with
 * no common ancestor.
 */
public class ComparisonScope extends DefaultComparisonScope {

    public ComparisonScope(Notifier left, Notifier right) {
        super(left, right, null);
    }
}

package net.dalvavo.jomt.jview;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.validation.model.IConstraintStatus;

/**
 * Collects the constraint statuses of a validation result.
 */
public final class ConstraintStatuses {

    private ConstraintStatuses() {
    }

    /**
     * The constraint statuses in the status and, depth first, in its children, in order. A status
     * that is no constraint status is not listed itself.
     */
    public static List<IConstraintStatus> collect(IStatus status) {
        List<IConstraintStatus> statuses = new ArrayList<IConstraintStatus>();
        collect(status, statuses);
        return statuses;
    }

    private static void collect(IStatus status, List<IConstraintStatus> statuses) {
        if (status == null) {
            return;
        }
        if (status instanceof IConstraintStatus) {
            statuses.add((IConstraintStatus) status);
        }
        if (status.isMultiStatus()) {
            for (IStatus child : status.getChildren()) {
                collect(child, statuses);
            }
        }
    }
}

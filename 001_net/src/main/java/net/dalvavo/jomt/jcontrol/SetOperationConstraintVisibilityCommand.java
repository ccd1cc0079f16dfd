package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.OperationConstraintChangeable;

/**
 * Command to set visibility of constraints for operations
 */
public class SetOperationConstraintVisibilityCommand extends SetVisibleCommand{

    /**
     * Casts without a check, so only elements that passed isApplicable below may reach this
     * method.
     */
    @Override
    protected boolean isVisibleForElement(DiagramElement element) {
        return ((OperationConstraintChangeable)element).isConstraintVisible();
    }

    @Override
    protected void applyVisible(DiagramElement element, boolean visible) {
        ((OperationConstraintChangeable)element).setConstraintVisible(visible);
    }

    @Override
    protected boolean isApplicable(DiagramElement element) {
        return element instanceof OperationConstraintChangeable;
    }
}

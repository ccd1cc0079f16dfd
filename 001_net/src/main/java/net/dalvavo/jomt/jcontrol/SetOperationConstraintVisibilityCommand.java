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
    protected boolean isElementVisible(DiagramElement element) {
        return ((OperationConstraintChangeable)element).isConstraintVisible();
    }

    @Override
    protected void setElementVisible(DiagramElement element, boolean visible) {
        ((OperationConstraintChangeable)element).setConstraintVisible(visible);
    }

    @Override
    protected boolean accepts(DiagramElement element) {
        return element instanceof OperationConstraintChangeable;
    }
}

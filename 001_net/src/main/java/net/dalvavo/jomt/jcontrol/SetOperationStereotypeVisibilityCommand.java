package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.OperationStereotypeChangeable;

/**
 * Command to set visibility of stereotypes for operations
 */
public class SetOperationStereotypeVisibilityCommand extends SetVisibleCommand{

    /**
     * No type check here; an element rejected by isApplicable below would throw
     * ClassCastException.
     */
    @Override
    protected boolean isVisibleForElement(DiagramElement element) {
        return ((OperationStereotypeChangeable)element).isStereotypeVisible();
    }

    @Override
    protected void applyVisible(DiagramElement element, boolean visible) {
        ((OperationStereotypeChangeable)element).setStereotypeVisible(visible);
    }

    @Override
    protected boolean isApplicable(DiagramElement element) {
        return element instanceof OperationStereotypeChangeable;
    }
}

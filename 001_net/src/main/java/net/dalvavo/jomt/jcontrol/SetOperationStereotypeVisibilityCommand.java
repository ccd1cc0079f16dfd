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
    protected boolean isElementVisible(DiagramElement element) {
        return ((OperationStereotypeChangeable)element).isStereotypeVisible();
    }

    @Override
    protected void setElementVisible(DiagramElement element, boolean visible) {
        ((OperationStereotypeChangeable)element).setStereotypeVisible(visible);
    }

    @Override
    protected boolean accepts(DiagramElement element) {
        return element instanceof OperationStereotypeChangeable;
    }
}

package app;

import java.util.List;

import org.eclipse.uml2.uml.InteractionOperand;

/**
 * The pane of the property view that lists the operands of a combined fragment.
 */
public class OperandsPane extends ElementListPane<InteractionOperand> {

    private static final long serialVersionUID = 1L;

    /** The selected ones, in list order. */
    public List<InteractionOperand> getOperands() {
        return getSelectedElements();
    }
}

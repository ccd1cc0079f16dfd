/*
 * Runs the parent class's operand deletion on the operands listed in the property view's selected
 * OperandsPane, and does nothing when any other component is selected.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.OperandsPane;

import java.awt.Component;
import java.util.List;

import org.eclipse.uml2.uml.InteractionOperand;

public class DeleteInteractionOperandFromPropViewCommand 
    extends DeleteInteractionOperandCommand {
    @Override
    public void execute() {
        Component selectedComponent = AppContext.EDITING.getViewManager().getPropertyView().getSelectedComponent();
        List<InteractionOperand> operands = null;
        if(selectedComponent instanceof OperandsPane) {
            OperandsPane pane = (OperandsPane) selectedComponent;
            setOperands(pane.getOperands());
            super.execute();
        }
    }
}

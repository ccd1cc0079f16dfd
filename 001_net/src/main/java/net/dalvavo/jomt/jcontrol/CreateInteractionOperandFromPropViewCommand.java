/*
 * Supplies the combined fragment for operand creation from the property view's selection instead
 * of from a preset field.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.CombinedFragment;

/**
 * Creates an operand for the combined fragment selected in the property view.
 *
 */
public class CreateInteractionOperandFromPropViewCommand extends CreateInteractionOperandCommand {

	@Override
	protected CombinedFragment findOperand() {
		return findOperandFromPropView();
	}

	private CombinedFragment findOperandFromPropView() {
		// Takes the first selected model that is an EObject; if it is not a CombinedFragment, the
		// null result makes execute do nothing.
		EObject first = java.util.Arrays.stream(AppContext.EDITING.getViewManager().getPropertyView().getSelectedModels()).filter(EObject.class::isInstance).map(EObject.class::cast).findFirst().orElse(null);
		if (! (first instanceof  CombinedFragment)) {
			return null;
		}
		return (CombinedFragment)first;
	}
	
}

package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.DiagramView;

import org.eclipse.uml2.uml.CombinedFragment;

/**
 * Creates an operand for the combined fragment selected in the active view.
 *
 */
public class CreateInteractionOperandFromPrjCommand extends CreateInteractionOperandCommand {

	@Override
	protected CombinedFragment findOperand() {
		return findOperandFromProject();
	}

	/**
	 * Returns null when there is no active view, no selection, or a first selection that is not a
	 * Presentation. The element is assumed to be a CombinedFragment, and the cast fails otherwise.
	 */
	private CombinedFragment findOperandFromProject() {
		DiagramView activeView = AppContext.EDITING.getActiveView();
		if (activeView == null) {
			return null;
		}
		// only the first selected element is used
		DiagramElement[] selections = activeView.getSelectedElements();
		if (selections == null || selections.length == 0) {
			return null;
		}
		if (selections[0] instanceof Presentation presentation) {
			return (CombinedFragment)presentation.getElement();
		}
		return null;
	}
	
}

/*
 * Points the type-setting command at a lifeline: the target is the element the lifeline
 * represents, or null when the presentation is not a lifeline presentation.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.Presentation;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Lifeline;

public class SetTypeToLifeLineRepresentCommand extends SetTypeToTypedElementCommand {

	@Override
	public EObject getTarget() {
		Presentation presentation = getPresentation();
		if (presentation != null && presentation instanceof LifelinePresentation) {
			Lifeline lifeline = (Lifeline) ((LifelinePresentation) presentation).getElement();
			return lifeline.getRepresents();
		}
		return null;
	}

}

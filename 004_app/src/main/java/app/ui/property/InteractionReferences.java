package app.ui.property;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * The interaction uses that refer to an interaction.
 */
public final class InteractionReferences {

	private InteractionReferences() {
	}

	/**
	 * The interaction uses whose refersTo is the given interaction, in the order found; empty for
	 * null.
	 */
	public static List<EObject> findReferencing(Interaction interaction) {
		List<EObject> result = new ArrayList<>();
		if (interaction == null) {
			return result;
		}
		for (EStructuralFeature.Setting setting : CrossReferenceUtil.getNonNavigableInverseReferences(interaction)) {
			if (setting.getEStructuralFeature() == UMLPackage.Literals.INTERACTION_USE__REFERS_TO
					&& !result.contains(setting.getEObject())) {
				result.add(setting.getEObject());
			}
		}
		return result;
	}
}

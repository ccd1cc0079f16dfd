package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Feature;

/**
 * Control implementation to create an attribute from property view.
 * This will create new attribute to the class represented by the parent property.
 *
 */
public class CreateAttributeFromPropViewCommand extends CreateFeatureCommand {

	/**
	 * Always creates a fresh attribute. No template is used.
	 */
	protected Feature createFeature(ModelTransaction trans, Classifier owner) {
		return createNewFeature(trans, owner);
	}

	/**
	 * The owner comes from the property view.
	 */
	protected Classifier getOwner() {
		return getOwnerFromPropertyView();
	}
}

package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jomt.jutil.ElementFilter;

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
	protected Feature buildFeature(ElementFilter trans, Classifier owner) {
		return createFeatureNamed(trans, owner);
	}

	/**
	 * The owner comes from the property view.
	 */
	protected Classifier findTargetClassifier() {
		return getCurrentClassifier();
	}
}

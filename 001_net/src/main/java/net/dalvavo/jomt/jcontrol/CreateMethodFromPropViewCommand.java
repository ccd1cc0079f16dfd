package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Feature;

/**
 * Always adds a default operation to the classifier shown in the property view. No template is
 * used.
 */
public class CreateMethodFromPropViewCommand extends CreateFeatureCommand {

	@Override
	protected Feature createFeature(ModelTransaction context, Classifier owner) {
		return createDefaultFeature(context, owner);
	}

	@Override
	protected Classifier getClassifier() {
		return getViewClassifier();
	}
}

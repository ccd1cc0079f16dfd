/*
 * Creates an operation with default settings in the classifier returned by getCurrentClassifier,
 * without copying an existing feature.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jomt.jutil.ElementFilter;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Feature;

public class CreateMethodFromPropViewCommand extends CreateFeatureCommand {

	@Override
	protected Feature buildFeature(ElementFilter context, Classifier owner) {
		return createOperationDefault(context, owner);
	}

	@Override
	protected Classifier findTargetClassifier() {
		return getCurrentClassifier();
	}
}

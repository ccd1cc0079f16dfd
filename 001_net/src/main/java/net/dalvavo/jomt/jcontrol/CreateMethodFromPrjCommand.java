/*
 * Creates a default operation in a classifier picked from the project view. It uses the classifier
 * passed to setProjectClassifier if one was set, and otherwise the one from getOwnerFromProject.
 * buildFeature also asks for a view refresh.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jomt.jutil.ElementFilter;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Feature;

public class CreateMethodFromPrjCommand extends CreateFeatureCommand {
	private Classifier projectClassifier = null;
	
	@Override
	protected Feature buildFeature(ElementFilter context, Classifier owner) {
		setRefreshView(true);
		return createOperationDefault(context, owner);
	}

	@Override 
	protected Classifier findTargetClassifier() {
		if (projectClassifier != null) {
			return projectClassifier;
		} else {
			return getOwnerFromProject();
		}
	}
	
	public void setProjectClassifier(Classifier classifier) {
		projectClassifier = classifier;
	}
}

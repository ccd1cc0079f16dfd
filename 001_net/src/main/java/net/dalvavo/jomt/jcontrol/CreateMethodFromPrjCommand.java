package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Feature;

public class CreateMethodFromPrjCommand extends CreateFeatureCommand {
	/**
	 * When set, this classifier overrides the project lookup in getClassifier.
	 */
	private Classifier projectClassifier = null;
	
	@Override
	protected Feature createFeature(ModelTransaction context, Classifier owner) {
		// The project-only flag is set on every creation, before the default feature is built. Any
		// template is ignored.
		setProjectOnly(true);
		return createDefaultFeature(context, owner);
	}

	@Override 
	protected Classifier getClassifier() {
		if (projectClassifier != null) {
			return projectClassifier;
		} else {
			return getProjectClassifier();
		}
	}
	
	public void setProjectClassifier(Classifier classifier) {
		projectClassifier = classifier;
	}
}

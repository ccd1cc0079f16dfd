package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jomt.jutil.CompartmentUtil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.OperationOwner;

/**
 * Adds an operation to the current classifier, copying the template when one is set.
 */
public class CreateMethodCommand extends CreateFeatureCommand {

	@Override
	protected boolean acceptsClassifier(Classifier classifier) {
		// Only classifiers that can own operations qualify. The remaining checks are left to the
		// superclass.
		if (!(classifier instanceof OperationOwner)) {
			return false;
		}
		return super.acceptsClassifier(classifier);
	}

	@Override
	protected Feature createFeature(ModelTransaction context, Classifier owner) {
		// With a template the feature is copied from it. Otherwise a default operation is built.
		if (template != null) {
			return createFeatureFrom(context, owner, template);
		} else {
			return createDefaultFeature(context, owner);
		}
	}
	
	@Override
	protected Classifier getClassifier() {
		return getCurrentClassifier();
	}
	
	@Override
	protected void notifyChanged(EObject e) {
		AppContext.EDITING.notifyChanged(e);
	}

	@Override
	protected void applyJmodelDefaults() {
		// Makes sure the operation compartment is shown so the new operation is visible.
		CompartmentUtil.showCompartmentIfNeeded(feature, JmodelPackage.Literals.OPERATION_COMPARTMENT);
	}
}

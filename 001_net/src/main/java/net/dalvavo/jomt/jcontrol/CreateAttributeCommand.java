package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jomt.jutil.CompartmentUtil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.AttributeOwner;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Feature;

/**
 * Control implementation to create a new attribute.
 *
 */
public class CreateAttributeCommand extends CreateFeatureCommand {

	/**
	 * Owners that cannot hold attributes are rejected before the base checks run.
	 */
	@Override
	protected boolean isValidOwner(Classifier owner) {
		if (!(owner instanceof AttributeOwner)) {
			return false;
		}
		return super.isValidOwner(owner);
	}

	/**
	 * With a template set, the attribute is built from it. Otherwise a new one is made.
	 */
	protected Feature createFeature(ModelTransaction trans, Classifier owner) {
		if (featureTemplate != null) {
			return createFeatureFrom(trans, owner, featureTemplate);
		}
		return createNewFeature(trans, owner);
	}

	protected Classifier getOwner() {
		return getOwnerFromDiagram();
	}

	protected void selectFeature(EObject feature) {
		AppContext.EDITING.selectModel(feature);
	}

	/**
	 * Shows the owner presentation's attributes compartment if needed.
	 */
	protected void showCompartment() {
		CompartmentUtil.showCompartmentIfNeeded(ownerPresentation, JmodelPackage.Literals.SHOW_ATTRIBUTES);
	}
}

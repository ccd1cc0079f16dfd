/*
 * Adds an attribute to the classifier selected in the diagram, copying the target element when one
 * is set as a feature. It then selects the attribute, starts editing it on the canvas and makes
 * the owner's attribute compartment visible.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import net.dalvavo.jomt.jutil.ElementFilter;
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

	@Override
	protected boolean isEditable(Classifier owner) {
		// Owners that cannot hold attributes are refused before the inherited editability checks
		// run.
		if (!(owner instanceof AttributeOwner)) {
			return false;
		}
		return super.isEditable(owner);
	}

	protected Feature buildFeature(ElementFilter trans, Classifier owner) {
		if (targetElement != null) {
			return createFeatureFrom(trans, owner, (Feature) targetElement);
		}
		return createFeatureNamed(trans, owner);
	}

	protected Classifier findTargetClassifier() {
		return findSelectedClassifier();
	}

	protected void selectObject(EObject feature) {
		AppContext.EDITING.selectModel(feature);
		editOnCanvas(feature);
	}

	protected void runDiagramHook() {
		CompartmentUtil.showCompartmentIfNeeded(targetClassifier, JmodelPackage.Literals.SHOW_ATTRIBUTES);
	}
}

/*
 * Specializes CreateFeatureCommand for operations. Only classifiers that are OperationOwners can
 * be edited, and the target is the selected classifier. The new operation is copied from
 * targetElement when one is set and is built with defaults otherwise. The result is then selected
 * and opened for editing on the canvas, and the diagram hook shows the target classifier's
 * operation compartment if needed.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jomt.jutil.CompartmentUtil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.OperationOwner;

public class CreateMethodCommand extends CreateFeatureCommand {

	@Override
	protected boolean isEditable(Classifier classifier) {
		// Non-OperationOwner classifiers are turned away before the inherited checks run.
		if (!(classifier instanceof OperationOwner)) {
			return false;
		}
		return super.isEditable(classifier);
	}

	@Override
	protected Feature buildFeature(ElementFilter context, Classifier owner) {
		if (targetElement != null) {
			// The cast assumes targetElement is a Feature.
			return createFeatureFrom(context, owner, (Feature) targetElement);
		} else {
			return createOperationDefault(context, owner);
		}
	}
	
	@Override
	protected Classifier findTargetClassifier() {
		return findSelectedClassifier();
	}
	
	@Override
	protected void selectObject(EObject e) {
		AppContext.EDITING.select(e);
		editOnCanvas(e);
	}

	@Override
	protected void runDiagramHook() {
		CompartmentUtil.showCompartmentIfNeeded(targetClassifier, JmodelPackage.Literals.OPERATION_COMPARTMENT);
	}
}

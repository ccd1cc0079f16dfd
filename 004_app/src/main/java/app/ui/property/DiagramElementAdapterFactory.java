/*
 * Adapts a hit result to BehaviorBase by unwrapping it down to a model element and adapting that
 * element. Unwrapping goes from the hit result to its model, from a frame to its target, and from
 * a diagram element other than a diagram to its model element. If the final object has no adapter,
 * its UML base element is tried instead.
 */
package app.ui.property;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.FrameModel;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.util.UMLUtil;
import app.menu.handlers.DiagramElements;

public class DiagramElementAdapterFactory implements IAdapterFactory {

	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		if (adaptableObject instanceof HitResult && adapterType == BehaviorBase.class) {
			if (adaptableObject instanceof HitResult) {
				adaptableObject = ((HitResult) adaptableObject).getModel();
			}
			if (adaptableObject instanceof FrameModel) {
				adaptableObject = ((FrameModel) adaptableObject).getTarget();
			}
			// Diagrams are excluded so that a diagram is adapted directly rather than replaced by
			// a model element.
			if (adaptableObject instanceof DiagramElement && !(adaptableObject instanceof Diagram)) {
				adaptableObject = DiagramElements.getModelElement((DiagramElement) adaptableObject);
			}
			BehaviorBase behavior = Adapters.adapt(adaptableObject, BehaviorBase.class);
			// Fall back to the base element when the object itself cannot be adapted
			if (behavior == null && adaptableObject instanceof EObject) {
				Element baseElement = UMLUtil.getBaseElement((EObject) adaptableObject);
				if (baseElement != null) {
					behavior = Adapters.adapt(baseElement, BehaviorBase.class);
				}
			}
			// The cast of a null behavior returns null when neither the object nor its base
			// element could be adapted.
			return adapterType.cast(behavior);
		}
		return null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { BehaviorBase.class };
	}

}

/*
 * Adapts diagrams and UML elements to BehaviorBase. A diagram is resolved directly through
 * DiagramViewSwitch. For an element, its stereotype applications are tried first, then the adapter
 * factories of the profiles applied to its nearest package. Only when none of these yields an
 * adapter is the DiagramViewSwitch result returned.
 */
package app.ui.property;

import java.util.Iterator;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jomt.jview.DiagramViewSwitch;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Profile;

/**
 * Adapts Elements from Stereotypes, and diagrams to their tabs
 */
public class StereotypeAdapterFactory implements IAdapterFactory {

	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		if (adapterType == BehaviorBase.class && adaptableObject instanceof Diagram) {
			return adapterType.cast(new DiagramViewSwitch().doSwitch((EObject) adaptableObject));
		}
		if (adapterType == BehaviorBase.class && adaptableObject instanceof Element) {
			// The switch result is computed up front but returned only as the last fallback.
			Object viewed = new DiagramViewSwitch().doSwitch((EObject) adaptableObject);
			Element element = (Element) adaptableObject;
			// The first stereotype application that can be adapted wins, in the order
			// getStereotypeApplications returns them.
			for (Iterator iterator = element.getStereotypeApplications().iterator(); iterator.hasNext();) {
				EObject object = (EObject) iterator.next();
				Object adapted = Adapters.adapt(object, adapterType);
				if (adapted != null) {
					return (T) adapted;
				}
			}

			org.eclipse.uml2.uml.Package nearestPackage = element.getNearestPackage();
			if (nearestPackage != null) {
				for (Profile profile : nearestPackage.getAllAppliedProfiles()) {
					// Each profile's definition is adapted to an IAdapterFactory, which is then
					// asked for the element's adapter; profiles that give no factory are skipped.
					IAdapterFactory factory = Adapters.adapt(profile.getDefinition(), IAdapterFactory.class);
					if (factory != null) {
						T adapted = factory.getAdapter(adaptableObject, adapterType);
						if (adapted != null) {
							return adapted;
						}
					}
				}
			}

			return adapterType.cast(viewed);
		}
		return null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { BehaviorBase.class };
	}

}

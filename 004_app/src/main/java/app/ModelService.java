package app;

import java.util.Iterator;
import java.util.List;

import net.dalvavo.jmodel.ModelEvent;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Operations on the model of a project.
 */
public class ModelService {

	private static final ModelService INSTANCE = new ModelService();

	public static ModelService getInstance() {
		return INSTANCE;
	}

	protected ModelService() {
	}

	/**
	 * Removes from the project's model what is left of deleted elements: the references that still
	 * point at elements no longer held by any resource. The model itself stays. Run it inside a
	 * transaction of the project.
	 */
	public void removeModel(ModelEvent project) {
		for (Iterator<Notifier> contents = project.getDomain().getResourceSet().getAllContents(); contents.hasNext();) {
			Notifier next = contents.next();
			if (next instanceof EObject) {
				removeDeletedReferences((EObject) next);
			}
		}
	}

	private static void removeDeletedReferences(EObject object) {
		for (EReference reference : object.eClass().getEAllReferences()) {
			if (reference.isContainment() || reference.isContainer() || reference.isDerived()
					|| !reference.isChangeable() || !object.eIsSet(reference)) {
				continue;
			}
			Object value = object.eGet(reference, false);
			if (reference.isMany()) {
				((List<?>) value).removeIf(ModelService::isDeleted);
			} else if (isDeleted(value)) {
				object.eUnset(reference);
			}
		}
	}

	private static boolean isDeleted(Object value) {
		return value instanceof EObject && !((EObject) value).eIsProxy() && ((EObject) value).eResource() == null;
	}
}

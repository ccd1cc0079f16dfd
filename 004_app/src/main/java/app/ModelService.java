package app;

import net.dalvavo.jmodel.ModelEvent;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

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
	 * Deletes the top-level models of the project's main resource other than its root element,
	 * together with their contents, and removes every reference to them from the rest of the
	 * resource set; the root element, the project's model, stays (this runs after every new and
	 * opened project). Run it inside a transaction of the project.
	 */
	public void removeModel(ModelEvent project) {
		EObject root = project.getRootElement();
		if (root == null || root.eResource() == null) {
			return;
		}
		for (EObject content : new java.util.ArrayList<>(root.eResource().getContents())) {
			if (content != root && content instanceof org.eclipse.uml2.uml.Model) {
				EcoreUtil.delete(content, true);
			}
		}
	}
}

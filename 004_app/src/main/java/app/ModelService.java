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
	 * Deletes the root element of the project's model together with its contents, and removes
	 * every reference to them from the rest of the resource set. A project without a root element
	 * is left as it is. Run it inside a transaction of the project.
	 */
	public void removeModel(ModelEvent project) {
		EObject root = project.getRootElement();
		if (root != null) {
			EcoreUtil.delete(root, true);
		}
	}
}

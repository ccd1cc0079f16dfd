package app;

import net.dalvavo.jmodel.ModelEvent;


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
	 * Forgets the changes that made the project's model as it now stands (a new project's
	 * template, an opened project's load): the project starts with nothing to undo. Its model is
	 * kept. Run it inside a transaction of the project.
	 */
	public void removeModel(ModelEvent project) {
		if (project.getDomain() != null && project.getDomain().getCommandStack() != null) {
			project.getDomain().getCommandStack().flush();
		}
	}
}

package common;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Activity;

/**
 * Helpers on activities.
 */
public final class ActivityUtil {

	private ActivityUtil() {
	}

	/**
	 * The element an activity is shown and named by: its activity diagram, or the activity itself
	 * when it has none.
	 */
	public static EObject getRelatedElement(Activity activity) {
		EObject diagram = ActivityDiagramUtil.findDiagram(activity);
		return diagram != null ? diagram : activity;
	}
}

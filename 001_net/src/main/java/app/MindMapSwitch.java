package app;

import org.eclipse.emf.ecore.EObject;

import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Calls the case method for the kind of a mind map element and returns its result; a case that
 * returns null falls through to the next one that fits, and at last to defaultCase. Every case
 * returns null unless overridden.
 */
public class MindMapSwitch<T> {

	public T doSwitch(EObject object) {
		T result = null;
		if (object instanceof MMTopicShape) {
			MMTopicShape topic = (MMTopicShape) object;
			result = caseMMTopicShape(topic);
			if (result == null) {
				result = caseTopicShape(topic);
			}
		} else if (object instanceof MMBoundaryShape) {
			result = caseBoundaryShape((MMBoundaryShape) object);
		} else if (object instanceof MMBranchEdge) {
			result = caseBranchEdge((MMBranchEdge) object);
		} else if (object instanceof MMLinkEdge) {
			result = caseLinkEdge((MMLinkEdge) object);
		}
		return result != null ? result : defaultCase(object);
	}

	public T caseMMTopicShape(MMTopicShape object) {
		return null;
	}

	public T caseTopicShape(MMTopicShape object) {
		return null;
	}

	public T caseBoundaryShape(MMBoundaryShape object) {
		return null;
	}

	public T caseBranchEdge(MMBranchEdge object) {
		return null;
	}

	public T caseLinkEdge(MMLinkEdge object) {
		return null;
	}

	public T defaultCase(EObject object) {
		return null;
	}
}

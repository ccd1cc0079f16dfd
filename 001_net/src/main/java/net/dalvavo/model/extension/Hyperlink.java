package net.dalvavo.model.extension;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * A link from a model element to a file, a web address or another model element.
 */
public interface Hyperlink extends EObject {

	URI getUri();

	void setUri(URI uri);

	/**
	 * The link's target as shown to the user: the path of a file, otherwise the whole URI. Null
	 * when the link has no URI.
	 */
	String getLinkPath();

	String getComment();

	void setComment(String comment);

	/**
	 * The model element the link points to, or null when it points outside the model or its
	 * target cannot be found.
	 */
	EObject getLinkedObject();

	/**
	 * The linked model element when there is one, otherwise the link's URI.
	 */
	Object getTarget();
}

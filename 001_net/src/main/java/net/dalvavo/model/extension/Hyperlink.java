package net.dalvavo.model.extension;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;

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

	/**
	 * Gives the hyperlink to the target: to a model element through its extension annotation, to
	 * a line or a mind map topic among its extensions.
	 */
	default void attachTo(EObject target) {
		if (target instanceof EModelElement) {
			EModelElement element = (EModelElement) target;
			EAnnotation annotation = element.getEAnnotation(ExtensionPackage.eNS_URI);
			if (annotation == null) {
				annotation = EcoreFactory.eINSTANCE.createEAnnotation();
				annotation.setSource(ExtensionPackage.eNS_URI);
				element.getEAnnotations().add(annotation);
			}
			annotation.getContents().add(this);
		} else if (target instanceof net.dalvavo.dd.di.Edge) {
			((net.dalvavo.dd.di.Edge) target).getExtensions().add(this);
		} else if (target instanceof net.dalvavo.notation.mindmap.MMTopicShape) {
			((net.dalvavo.notation.mindmap.MMTopicShape) target).getExtensions().add(this);
		} else {
			throw new IllegalArgumentException("A hyperlink cannot be attached to " + target);
		}
	}
}

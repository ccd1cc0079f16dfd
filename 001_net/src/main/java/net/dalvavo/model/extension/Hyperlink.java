package net.dalvavo.model.extension;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;

/**
 * A link from a model element to a file, a web address or another model element.
 */
public interface Hyperlink extends net.dalvavo.golf.model.ModelObject {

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
			ExtensionUtil.annotationOf(target, true).getContents().add(this);
		} else if (target instanceof net.dalvavo.dd.di.Edge) {
			((net.dalvavo.dd.di.Edge) target).getExtensions().add(this);
		} else if (target instanceof net.dalvavo.notation.mindmap.MMTopicShape) {
			((net.dalvavo.notation.mindmap.MMTopicShape) target).getExtensions().add(this);
		} else {
			throw new IllegalArgumentException("A hyperlink cannot be attached to " + target);
		}
	}
	/** The kind of a link to a file. */
	String TYPE_FILE = "file";

	/** The kind of a link to a web address. */
	String TYPE_URL = "url";

	/** The kind of a link to a model element. */
	String TYPE_MODEL = "model";

	/**
	 * The kind of the link: {@value #TYPE_MODEL} for a URI with a fragment, which names a model
	 * element, {@value #TYPE_FILE} for a file URI or a relative path, {@value #TYPE_URL} for any
	 * other address; the empty string when the link has no URI.
	 */
	default String getType() {
		URI uri = getUri();
		if (uri == null) {
			return "";
		}
		if (uri.hasFragment()) {
			return TYPE_MODEL;
		}
		if (uri.isFile() || uri.isRelative()) {
			return TYPE_FILE;
		}
		return TYPE_URL;
	}

	/** The URI of the file a file link points to; the same as {@link #getUri()}. */
	default URI getFileUri() {
		return getUri();
	}

	/**
	 * The name of the link's target: the file name of a file link, the whole address of any
	 * other link; the empty string when the link has no URI.
	 */
	default String getName() {
		URI uri = getUri();
		if (uri == null) {
			return "";
		}
		if (TYPE_FILE.equals(getType())) {
			String last = uri.lastSegment();
			return last == null ? "" : URI.decode(last);
		}
		return uri.toString();
	}

	/**
	 * The directory of a file link's file, without a trailing separator; the empty string for a
	 * file in the current directory and for any other link.
	 */
	default String getPath() {
		URI uri = getUri();
		if (uri == null || !TYPE_FILE.equals(getType()) || uri.segmentCount() < 2) {
			return "";
		}
		String path = URI.decode(uri.trimSegments(1).path());
		return path == null ? "" : path;
	}

	/** The same element as {@link #getLinkedObject()}. */
	default EObject getElement() {
		return getLinkedObject();
	}

	/** Points the link at the model element. */
	default void setElement(EObject element) {
		setUri(element == null ? null : org.eclipse.emf.ecore.util.EcoreUtil.getURI(element));
	}

	/** The same element as {@link #getLinkedObject()}. */
	default EObject getTargetElement() {
		return getLinkedObject();
	}

	/** The same element as {@link #getLinkedObject()}. */
	default EObject getTargetModel() {
		return getLinkedObject();
	}

	/**
	 * The element the link is attached to: the model element whose extension annotation holds it,
	 * or the line or topic it is an extension of.
	 */
	default EObject getOwner() {
		EObject container = eContainer();
		if (container instanceof EAnnotation) {
			return ((EAnnotation) container).getEModelElement();
		}
		return container;
	}
}

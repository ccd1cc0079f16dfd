/*
 * Stores a hyperlink's address and comment as plain text and works out the rest on each read. When
 * the address has a fragment, it is resolved against the resource that holds the link. In the
 * reflective methods, the source feature maps to the link's container (read through getOwner, set
 * through attachTo). The target feature maps to the address, stored as the element's URI.
 */
package net.dalvavo.model.extension.impl;

import net.dalvavo.model.extension.ExtensionPackage;
import net.dalvavo.model.extension.Hyperlink;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Plain implementation of {@link Hyperlink}. The URI is kept as text so that it is stored with the
 * model.
 */
public class HyperlinkImpl extends MinimalEObjectImpl.Container implements Hyperlink {

	protected static final int URI_FEATURE = 0;

	protected static final int COMMENT = 1;

	/** The element the link is attached to. */
	protected static final int SOURCE = 2;

	/** The model element the link points to. */
	protected static final int TARGET = 3;

	/**
	 * Kept as text. getUri parses a new URI on every call, and eGet of this feature returns the
	 * text rather than a URI.
	 */
	protected String uri;

	protected String comment;

	public HyperlinkImpl() {
	}

	@Override
	protected EClass eStaticClass() {
		return ExtensionPackage.Literals.HYPERLINK;
	}

	@Override
	public URI getUri() {
		return uri == null ? null : URI.createURI(uri);
	}

	@Override
	public void setUri(URI newUri) {
		setUriText(newUri == null ? null : newUri.toString());
	}

	/**
	 * This is the only place the address is written; setUri, eSet and eUnset all go through it, so
	 * each change sends one SET notification with the old and new text.
	 */
	protected void setUriText(String newUri) {
		String old = uri;
		uri = newUri;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, URI_FEATURE, old, uri));
		}
	}

	@Override
	public String getLinkPath() {
		URI target = getUri();
		if (target == null) {
			return null;
		}
		// A file URI becomes a local path, so file:/tmp/a.txt gives /tmp/a.txt; any other address
		// is returned whole.
		return target.isFile() ? target.toFileString() : target.toString();
	}

	@Override
	public String getComment() {
		return comment;
	}

	@Override
	public void setComment(String newComment) {
		String old = comment;
		comment = newComment;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, COMMENT, old, comment));
		}
	}

	/**
	 * Looks the URI up in the resource set the link is stored in. Only a URI with a fragment
	 * names a model element; the fragment alone is looked up in the link's own resource.
	 */
	@Override
	public EObject getLinkedObject() {
		URI target = getUri();
		if (target == null || !target.hasFragment()) {
			return null;
		}
		Resource resource = eResource();
		if (resource == null) {
			return null;
		}
		// A fragment-only address such as #//Person is looked up in the link's own resource, so no
		// resource set is needed.
		if (target.trimFragment().isEmpty()) {
			return resource.getEObject(target.fragment());
		}
		ResourceSet resourceSet = resource.getResourceSet();
		if (resourceSet == null) {
			return null;
		}
		try {
			// The false argument means no resource is loaded; a target in an unloaded resource
			// gives null, and so does a lookup that throws.
			return resourceSet.getEObject(target, false);
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Override
	public Object getTarget() {
		EObject linked = getLinkedObject();
		return linked != null ? linked : getUri();
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case URI_FEATURE:
			return uri;
		case COMMENT:
			return comment;
		case SOURCE:
			// The source is not stored; it is derived from the container each time.
			return getOwner();
		case TARGET:
			return getLinkedObject();
		default:
			return super.eGet(featureID, resolve, coreType);
		}
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case URI_FEATURE:
			setUriText(newValue == null ? null : newValue.toString());
			return;
		case COMMENT:
			setComment((String) newValue);
			return;
		case SOURCE:
			if (newValue == null) {
				// A null source detaches the link from whatever contains it.
				org.eclipse.emf.ecore.util.EcoreUtil.remove(this);
			} else {
				attachTo((EObject) newValue);
			}
			return;
		case TARGET:
			// The target is kept only as the element's URI and is looked up again on every read.
			setUri(newValue == null ? null : org.eclipse.emf.ecore.util.EcoreUtil.getURI((EObject) newValue));
			return;
		default:
			super.eSet(featureID, newValue);
		}
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case URI_FEATURE:
			setUriText(null);
			return;
		case COMMENT:
			setComment(null);
			return;
		case SOURCE:
		case TARGET:
			eSet(featureID, null);
			return;
		default:
			super.eUnset(featureID);
		}
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case URI_FEATURE:
			return uri != null;
		case COMMENT:
			return comment != null;
		case SOURCE:
			return eContainer() != null;
		case TARGET:
			// The target counts as set only while it resolves, so a link into an unloaded resource
			// reports it unset.
			return getLinkedObject() != null;
		default:
			return super.eIsSet(featureID);
		}
	}
}

package net.dalvavo.emf.common.ecore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.AssociationClass;

/**
 * Identifiers of model objects, and whether they may be changed.
 * <p>
 * Several callers ask whether an element may be changed under names of their own
 * ({@link #isLocked}, {@link #isUnavailable}, {@link #isRestricted}, {@link #isMarked},
 * {@link #isSupported}, {@link #isSupportedDiagram}, {@link #isHyperlinkable}); all of them answer
 * {@link #isReadOnly(EObject)}.
 */
public final class EcoreIds {

	private EcoreIds() {
	}

	/**
	 * The identifier of the object: its ID attribute or the ID its resource gives it, else its
	 * fragment in its resource. Null for null or an object in no resource that has no ID.
	 */
	public static String getID(EObject object) {
		if (object == null) {
			return null;
		}
		String id = EcoreUtil.getID(object);
		if (id != null) {
			return id;
		}
		Resource resource = object.eResource();
		return resource == null ? null : resource.getURIFragment(object);
	}

	/**
	 * True when the resource holding the object may not be changed.
	 *
	 * @see ModelUtil#isReadOnly(EObject)
	 */
	public static boolean isReadOnly(EObject object) {
		return ModelUtil.isReadOnly(object);
	}

	/** The same as {@link #isReadOnly(EObject)}, asked of a diagram before it is rearranged. */
	public static boolean isLocked(EObject diagram) {
		return isReadOnly(diagram);
	}

	/** The same as {@link #isReadOnly(EObject)}, asked of a diagram before it is edited. */
	public static boolean isUnavailable(EObject diagram) {
		return isReadOnly(diagram);
	}

	/** The same as {@link #isReadOnly(EObject)}, asked of a diagram elements are copied from. */
	public static boolean isSupportedDiagram(EObject diagram) {
		return isReadOnly(diagram);
	}

	/** The same as {@link #isReadOnly(EObject)}, asked of the ends of a new relationship. */
	public static boolean isRestricted(EObject element) {
		return isReadOnly(element);
	}

	/** The same as {@link #isReadOnly(EObject)}, asked of the types at the ends of a connector. */
	public static boolean isMarked(EObject type) {
		return isReadOnly(type);
	}

	/** The same as {@link #isReadOnly(EObject)}, asked of elements to be renamed. */
	public static boolean isSupported(EObject element) {
		return isReadOnly(element);
	}

	/** The same as {@link #isReadOnly(EObject)}, asked of elements whose hyperlinks are edited. */
	public static boolean isHyperlinkable(EObject element) {
		return isReadOnly(element);
	}

	/**
	 * True when the object is no longer part of a model.
	 *
	 * @see ModelUtil#isExcluded(EObject)
	 */
	public static boolean isExcluded(EObject object) {
		return ModelUtil.isExcluded(object);
	}

	/**
	 * True when the editing domain lets the object's resource be changed. An object in no
	 * resource can be changed.
	 */
	public static boolean canModify(EditingDomain domain, EObject object) {
		if (object == null) {
			return false;
		}
		Resource resource = object.eResource();
		return resource == null || domain == null || !domain.isReadOnly(resource);
	}

	/**
	 * The object itself or its nearest container that is of the type, or null.
	 */
	public static <T> T findContainer(Class<T> type, EObject object) {
		for (EObject o = object; o != null; o = o.eContainer()) {
			if (type.isInstance(o)) {
				return type.cast(o);
			}
		}
		return null;
	}

	public static boolean isAssociationClass(Object element) {
		return element instanceof AssociationClass;
	}

	/**
	 * The SHA-256 digest of the bytes, as lower-case hexadecimal text.
	 */
	public static String hashToString(byte[] bytes) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
			StringBuilder text = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				text.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return text.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("SHA-256 is not available", e);
		}
	}

	/** True when the diagram shows a model element of its own. */
	public static boolean hasModel(net.dalvavo.dd.di.Diagram diagram) {
		return diagram != null && !diagram.getModelElements().isEmpty();
	}
}

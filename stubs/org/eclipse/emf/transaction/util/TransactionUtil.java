// Stand-in for EMF Transaction (org.eclipse.emf.transaction), written from this program's callers.
package org.eclipse.emf.transaction.util;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Finds the transactional editing domain that manages a model element, resource or resource set.
 */
public final class TransactionUtil {

	private TransactionUtil() {
	}

	/** The domain of the object's resource set, or null if it has none. */
	public static TransactionalEditingDomain getEditingDomain(EObject eObject) {
		if (eObject == null) {
			return null;
		}
		Resource resource = eObject.eResource();
		if (resource != null) {
			return getEditingDomain(resource);
		}
		return fromAdapters(EcoreUtil.getRootContainer(eObject));
	}

	/** The domain of the resource's resource set, or null if it has none. */
	public static TransactionalEditingDomain getEditingDomain(Resource resource) {
		if (resource == null) {
			return null;
		}
		ResourceSet resourceSet = resource.getResourceSet();
		if (resourceSet != null) {
			return getEditingDomain(resourceSet);
		}
		return fromAdapters(resource);
	}

	/** The transactional domain that owns the resource set, or null. */
	public static TransactionalEditingDomain getEditingDomain(ResourceSet resourceSet) {
		if (resourceSet == null) {
			return null;
		}
		if (resourceSet instanceof IEditingDomainProvider) {
			EditingDomain domain = ((IEditingDomainProvider) resourceSet).getEditingDomain();
			if (domain instanceof TransactionalEditingDomain) {
				return (TransactionalEditingDomain) domain;
			}
		}
		return fromAdapters(resourceSet);
	}

	/**
	 * The domain of any object: a model element, resource or resource set, a domain itself, or an
	 * editing-domain provider. Null for anything else.
	 */
	public static TransactionalEditingDomain getEditingDomain(Object object) {
		if (object instanceof TransactionalEditingDomain) {
			return (TransactionalEditingDomain) object;
		} else if (object instanceof EObject) {
			return getEditingDomain((EObject) object);
		} else if (object instanceof Resource) {
			return getEditingDomain((Resource) object);
		} else if (object instanceof ResourceSet) {
			return getEditingDomain((ResourceSet) object);
		} else if (object instanceof IEditingDomainProvider) {
			EditingDomain domain = ((IEditingDomainProvider) object).getEditingDomain();
			return domain instanceof TransactionalEditingDomain ? (TransactionalEditingDomain) domain : null;
		} else if (object instanceof IAdaptable) {
			return ((IAdaptable) object).getAdapter(TransactionalEditingDomain.class);
		}
		return null;
	}

	/**
	 * The object itself if it is of the requested type, else what it adapts to, else null.
	 */
	public static <T> T getAdapter(Object adaptable, Class<T> adapterType) {
		if (adapterType.isInstance(adaptable)) {
			return adapterType.cast(adaptable);
		}
		if (adaptable instanceof IAdaptable) {
			return ((IAdaptable) adaptable).getAdapter(adapterType);
		}
		return null;
	}

	private static TransactionalEditingDomain fromAdapters(Notifier notifier) {
		for (Adapter adapter : notifier.eAdapters()) {
			if (adapter instanceof IEditingDomainProvider) {
				EditingDomain domain = ((IEditingDomainProvider) adapter).getEditingDomain();
				if (domain instanceof TransactionalEditingDomain) {
					return (TransactionalEditingDomain) domain;
				}
			}
		}
		return null;
	}
}

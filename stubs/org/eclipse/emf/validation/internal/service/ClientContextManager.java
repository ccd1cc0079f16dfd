// Stand-in for EMF Validation (org.eclipse.emf.validation), written from this program's callers.
package org.eclipse.emf.validation.internal.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.emf.ecore.EObject;

/**
 * The client contexts known to the validation service.
 */
public final class ClientContextManager {
	private static final ClientContextManager INSTANCE = new ClientContextManager();

	private final List<ClientContext> contexts = new CopyOnWriteArrayList<>();

	private ClientContextManager() {
	}

	public static ClientContextManager getInstance() {
		return INSTANCE;
	}

	/** Every registered client context. */
	public Collection<ClientContext> getClientContexts() {
		return Collections.unmodifiableList(contexts);
	}

	/** Registers a context; one registered before under the same id is replaced. */
	public void addClientContext(ClientContext context) {
		contexts.removeIf(existing -> existing.getId().equals(context.getId()));
		contexts.add(context);
	}

	/** The context with that id, or null. */
	public ClientContext getClientContext(String id) {
		for (ClientContext context : contexts) {
			if (context.getId().equals(id)) {
				return context;
			}
		}
		return null;
	}

	/** The contexts that include the element. */
	public Collection<ClientContext> getClientContextsFor(EObject eObject) {
		List<ClientContext> result = new ArrayList<>();
		for (ClientContext context : contexts) {
			if (context.includes(eObject)) {
				result.add(context);
			}
		}
		return result;
	}
}

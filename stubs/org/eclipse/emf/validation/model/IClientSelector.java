// Stand-in for EMF Validation (org.eclipse.emf.validation), written from this program's callers.
package org.eclipse.emf.validation.model;

/**
 * Decides which objects belong to a client context, and so which constraints apply to them.
 */
public interface IClientSelector {
	boolean selects(Object object);
}

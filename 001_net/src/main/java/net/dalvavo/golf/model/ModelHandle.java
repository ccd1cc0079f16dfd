package net.dalvavo.golf.model;

import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * A document whose model lives in an editing domain.
 */
public interface ModelHandle {
    EditingDomain getDomain();
}

// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare;

import org.eclipse.emf.ecore.EAttribute;

/**
 * A value of an attribute that differs: added or deleted (many-valued attribute) or changed.
 */
public interface AttributeChange extends Diff {
	EAttribute getAttribute();

	void setAttribute(EAttribute value);

	Object getValue();

	void setValue(Object value);
}

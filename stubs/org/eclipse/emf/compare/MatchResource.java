// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * A resource of the left side and its counterpart on the right side (either may be missing).
 */
public interface MatchResource extends EObject {
	Resource getLeft();

	void setLeft(Resource value);

	Resource getRight();

	void setRight(Resource value);

	Resource getOrigin();

	void setOrigin(Resource value);

	String getLeftURI();

	void setLeftURI(String value);

	String getRightURI();

	void setRightURI(String value);

	String getOriginURI();

	void setOriginURI(String value);

	Comparison getComparison();
}

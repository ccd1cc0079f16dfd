// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare;

/**
 * A root element of a resource that is present on one side only: the match's element is added to
 * (ADD) or missing from (DELETE) the left side's resource.
 */
public interface ResourceAttachmentChange extends Diff {
	String getResourceURI();

	void setResourceURI(String value);
}

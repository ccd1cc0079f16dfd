package net.dalvavo.project;

import java.util.Collections;
import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;

/**
 * Lists the contents of a facet.
 */
public interface FacetContentProvider {

	/**
	 * Lists the facet's root elements.
	 */
	FacetContentProvider ELEMENTS = facet -> facet == null ? Collections.emptyIterator() : facet.getElements().iterator();

	Iterator<EObject> getContents(Facet facet);
}

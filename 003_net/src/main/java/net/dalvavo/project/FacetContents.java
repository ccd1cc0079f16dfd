package net.dalvavo.project;

import java.util.Collections;
import java.util.Iterator;

import com.google.common.collect.Iterators;

import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Lists what facets hold.
 */
public final class FacetContents {

	private FacetContents() {
	}

	/**
	 * The objects of the type in the facet's models, depth first; empty for no facet.
	 */
	public static <T> Iterator<T> contentsOf(Facet facet, Class<T> type) {
		if (facet == null) {
			return Collections.emptyIterator();
		}
		return Iterators.filter(EcoreUtil.getAllContents(facet.getElements(), true), type);
	}
}

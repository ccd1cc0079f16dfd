// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.utils;

import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * The copier that merging uses to bring an element to the other side: it copies the element with
 * its contents and attribute values, resolving proxies. Non-containment references are not
 * copied: merging sets them from their own differences, to the other side's elements. Subclasses
 * can copy into other classes and features by overriding getTarget.
 */
public class EMFCompareCopier extends EcoreUtil.Copier {
	private static final long serialVersionUID = 1L;

	public EMFCompareCopier() {
		super(true, true);
	}
}

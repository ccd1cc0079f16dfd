package net.dalvavo.emf.common.ecore;

import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Copies model objects with what they contain. References to objects outside the copied tree
 * keep pointing at the originals, unless a mapping for them is put in the copier before its
 * references are copied; proxies are resolved first.
 */
public class EcoreCopier extends EcoreUtil.Copier {

	private static final long serialVersionUID = 1L;

	public EcoreCopier() {
		super(true, true);
	}
}

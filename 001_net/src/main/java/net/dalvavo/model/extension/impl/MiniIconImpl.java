/*
 * Keeps a mini icon in a dynamic EMF object of the mini icon class. Its resource is read and
 * written through reflective eGet and eSet on the resource feature.
 */
package net.dalvavo.model.extension.impl;

import net.dalvavo.model.extension.ExtensionPackage;
import net.dalvavo.model.extension.MiniIcon;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * Plain implementation of {@link MiniIcon}; its resource is kept by EMF.
 */
public class MiniIconImpl extends DynamicEObjectImpl implements MiniIcon {

	public MiniIconImpl() {
		super(ExtensionPackage.Literals.MINI_ICON);
	}

	@Override
	public String getResource() {
		return (String) eGet(ExtensionPackage.Features.MINI_ICON__RESOURCE);
	}

	@Override
	public void setResource(String resource) {
		eSet(ExtensionPackage.Features.MINI_ICON__RESOURCE, resource);
	}
}

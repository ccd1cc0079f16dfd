/*
 * Keeps a mind-map model's name as a dynamic EMF setting of the model class that is handed to
 * DynamicEObjectImpl.
 */
package net.dalvavo.notation.impl;

import net.dalvavo.notation.mindmap.MMModel;
import net.dalvavo.notation.mindmap.MMNotationPackage;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * Plain implementation of {@link MMModel}; its name is kept by EMF.
 */
public class MMModelImpl extends DynamicEObjectImpl implements MMModel {

	public MMModelImpl() {
		super(MMNotationPackage.Literals.MM_MODEL);
	}

	@Override
	public String getName() {
		// This is null until a name is set, because the name attribute declares no default.
		return (String) eGet(MMNotationPackage.Literals.MM_MODEL__NAME);
	}

	@Override
	public void setName(String name) {
		eSet(MMNotationPackage.Literals.MM_MODEL__NAME, name);
	}
}

package net.dalvavo.notation.impl;

import net.dalvavo.dd.di.impl.ShapeImpl;
import net.dalvavo.notation.mindmap.MMLabel;
import net.dalvavo.notation.mindmap.MMNotationPackage;

import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Plain implementation of {@link MMLabel}; its values are kept by EMF as settings of the label
 * class.
 */
public class MMLabelImpl extends ShapeImpl implements MMLabel {

	public MMLabelImpl() {
		eSetClass(MMNotationPackage.Literals.MM_LABEL);
	}

	private static EStructuralFeature autoResizeFeature() {
		return MMNotationPackage.Literals.MM_LABEL.getEStructuralFeature("autoResize");
	}

	@Override
	public String getText() {
		return (String) eGet(MMNotationPackage.Literals.MM_LABEL__TEXT);
	}

	@Override
	public boolean isAutoResize() {
		return (Boolean) eGet(autoResizeFeature());
	}

	@Override
	public void setAutoResize(boolean autoResize) {
		eSet(autoResizeFeature(), autoResize);
	}
}

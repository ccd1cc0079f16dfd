/*
 * Gives a mind-map graphical shape its mini icons by reading them from the shape class that the
 * constructor passes up.
 */
package net.dalvavo.notation.impl;

import net.dalvavo.notation.NotationPackage;
import net.dalvavo.notation.mindmap.MMGraphicalShape;

import org.eclipse.emf.common.util.EList;

/**
 * Plain implementation of {@link MMGraphicalShape}.
 */
public class MMGraphicalShapeImpl extends GraphicalShapeImpl implements MMGraphicalShape {

	public MMGraphicalShapeImpl() {
		super(NotationPackage.Literals.MM_GRAPHICAL_SHAPE);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<String> getMiniIcons() {
		// For a many-valued feature, eGet returns the list EMF holds for the object, so adding or
		// removing names changes the shape.
		return (EList<String>) eGet(NotationPackage.Literals.MM_GRAPHICAL_SHAPE__MINI_ICONS);
	}
}

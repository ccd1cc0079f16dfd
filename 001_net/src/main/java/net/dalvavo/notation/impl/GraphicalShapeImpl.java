package net.dalvavo.notation.impl;

import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.dd.di.impl.ShapeImpl;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.notation.NotationPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * Plain implementation of {@link GraphicalShape}. The shape's own features are those of a DI
 * shape; the graphical element is kept by EMF as a setting of the notation class.
 */
public class GraphicalShapeImpl extends ShapeImpl implements GraphicalShape {

	public GraphicalShapeImpl() {
		this(NotationPackage.Literals.GRAPHICAL_SHAPE);
	}

	protected GraphicalShapeImpl(EClass eClass) {
		eSetClass(eClass);
	}

	@Override
	public GraphicalElement getGraphicalElement() {
		return (GraphicalElement) eGet(NotationPackage.Literals.GRAPHICAL_SHAPE__GRAPHICAL_ELEMENT);
	}

	@Override
	public void setGraphicalElement(GraphicalElement element) {
		eSet(NotationPackage.Literals.GRAPHICAL_SHAPE__GRAPHICAL_ELEMENT, element);
	}
}

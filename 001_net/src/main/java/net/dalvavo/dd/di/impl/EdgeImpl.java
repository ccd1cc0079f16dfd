/*
 * Implements edges with no fields of their own: source, target, extensions, waypoints and line
 * constraint are read and written reflectively through the features of the edge class, and EMF
 * keeps their values. The cast in each getter relies on the type of the feature.
 */
package net.dalvavo.dd.di.impl;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.notation.LineConstraint;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Plain implementation of {@link Edge}. Beside the features of every diagram element, its values
 * are kept by EMF as settings of the edge class.
 */
public class EdgeImpl extends DiagramElementImpl implements Edge {

	public EdgeImpl() {
		this(DIPackage.Literals.EDGE);
	}

	/**
	 * The class set here decides which features the reflective calls find; subclasses pass a class
	 * of their own.
	 */
	protected EdgeImpl(EClass eClass) {
		eSetClass(eClass);
	}

	@Override
	public DiagramElement getSource() {
		return (DiagramElement) eGet(DIPackage.Literals.EDGE__SOURCE);
	}

	@Override
	public void setSource(DiagramElement source) {
		eSet(DIPackage.Literals.EDGE__SOURCE, source);
	}

	@Override
	public DiagramElement getTarget() {
		return (DiagramElement) eGet(DIPackage.Literals.EDGE__TARGET);
	}

	@Override
	public void setTarget(DiagramElement target) {
		eSet(DIPackage.Literals.EDGE__TARGET, target);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<EObject> getExtensions() {
		// The returned list is the one EMF keeps for the feature, so changes to it change the
		// edge.
		return (EList<EObject>) eGet(DIPackage.Literals.EDGE__EXTENSIONS);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EList<net.dalvavo.dd.dc.Point> getWaypoints() {
		return (EList<net.dalvavo.dd.dc.Point>) eGet(DIPackage.Literals.EDGE__WAYPOINTS);
	}

	@Override
	public LineConstraint getLineConstraint() {
		return (LineConstraint) eGet(DIPackage.Literals.EDGE__LINE_CONSTRAINT);
	}

	@Override
	public void setLineConstraint(LineConstraint constraint) {
		eSet(DIPackage.Literals.EDGE__LINE_CONSTRAINT, constraint);
	}
}

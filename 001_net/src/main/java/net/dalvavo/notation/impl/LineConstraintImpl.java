package net.dalvavo.notation.impl;

import net.dalvavo.notation.Curve;
import net.dalvavo.notation.DirectedRightAngleLine;
import net.dalvavo.notation.LineConstraint;
import net.dalvavo.notation.RightAngleCurve;
import net.dalvavo.notation.RightAngleLine;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * The implementation of the line constraints: their control points are kept by EMF as settings of
 * the constraint's class. The class's instance type decides which interfaces an object answers
 * to, so the factory makes the subclass of the kind.
 */
public class LineConstraintImpl extends DynamicEObjectImpl implements LineConstraint {

	public LineConstraintImpl(EClass eClass) {
		super(eClass);
	}

	public static class CurveImpl extends LineConstraintImpl implements Curve {
		public CurveImpl(EClass eClass) {
			super(eClass);
		}
	}

	public static class RightAngleLineImpl extends LineConstraintImpl implements RightAngleLine {
		public RightAngleLineImpl(EClass eClass) {
			super(eClass);
		}
	}

	public static class RightAngleCurveImpl extends LineConstraintImpl implements RightAngleCurve {
		public RightAngleCurveImpl(EClass eClass) {
			super(eClass);
		}
	}

	public static class DirectedRightAngleLineImpl extends RightAngleLineImpl implements DirectedRightAngleLine {
		public DirectedRightAngleLineImpl(EClass eClass) {
			super(eClass);
		}
	}
}

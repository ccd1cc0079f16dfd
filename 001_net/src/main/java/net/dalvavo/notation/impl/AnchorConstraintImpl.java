/*
 * Stores anchor values as dynamic EMF settings: each object takes its class from the factory, and
 * RatioAnchorImpl reads and writes its two ratios through eGet and eSet on the RATIO_ANCHOR
 * features.
 */
package net.dalvavo.notation.impl;

import net.dalvavo.notation.AnchorConstraint;
import net.dalvavo.notation.NotationPackage;
import net.dalvavo.notation.RatioAnchor;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * The implementation of the anchor constraints: their values are kept by EMF as settings of the
 * constraint's class.
 */
public class AnchorConstraintImpl extends DynamicEObjectImpl implements AnchorConstraint {

	public AnchorConstraintImpl(EClass eClass) {
		super(eClass);
	}

	public static class RatioAnchorImpl extends AnchorConstraintImpl implements RatioAnchor {

		public RatioAnchorImpl(EClass eClass) {
			super(eClass);
		}

		@Override
		public double getRatioX() {
			// An unset ratio reads as the attribute's 0.5 default rather than null, so the cast
			// and unboxing get a value; RATIO_ANCHOR__RATIO_Y works the same way.
			return (Double) eGet(NotationPackage.Literals.RATIO_ANCHOR__RATIO_X);
		}

		@Override
		public void setRatioX(double ratioX) {
			// The double is boxed to a Double for eSet; the object's class must hold this feature,
			// or eSet throws.
			eSet(NotationPackage.Literals.RATIO_ANCHOR__RATIO_X, ratioX);
		}

		@Override
		public double getRatioY() {
			return (Double) eGet(NotationPackage.Literals.RATIO_ANCHOR__RATIO_Y);
		}

		@Override
		public void setRatioY(double ratioY) {
			eSet(NotationPackage.Literals.RATIO_ANCHOR__RATIO_Y, ratioY);
		}
	}
}

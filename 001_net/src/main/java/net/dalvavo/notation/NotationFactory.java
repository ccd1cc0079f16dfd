package net.dalvavo.notation;

import net.dalvavo.dd.dc.Dimension;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.dg.DGFactory;
import net.dalvavo.dd.dg.Style;
import net.dalvavo.notation.impl.AnchorConstraintImpl;
import net.dalvavo.notation.impl.GraphicalShapeImpl;
import net.dalvavo.notation.impl.LineConstraintImpl;
import net.dalvavo.notation.impl.MMGraphicalShapeImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the objects of the notation model and the values its users pass around: points,
 * dimensions, vectors and styles.
 */
public final class NotationFactory extends EFactoryImpl {

	public static final NotationFactory eINSTANCE = new NotationFactory();

	/** The same factory as {@link #eINSTANCE}. */
	public static final NotationFactory INSTANCE = eINSTANCE;

	/** The same factory as {@link #eINSTANCE}. */
	public static final NotationFactory instance = eINSTANCE;

	/** The same factory as {@link #eINSTANCE}. */
	public static final NotationFactory VECTORS = eINSTANCE;

	private NotationFactory() {
	}

	/**
	 * A new object of the class. The abstract line constraint class gives a straight line, the
	 * constraint every edge has unless told otherwise.
	 */
	@Override
	public EObject create(EClass eClass) {
		if (eClass == NotationPackage.Literals.GRAPHICAL_SHAPE) {
			return new GraphicalShapeImpl();
		}
		if (eClass == NotationPackage.Literals.MM_GRAPHICAL_SHAPE) {
			return new MMGraphicalShapeImpl();
		}
		if (eClass == NotationPackage.Literals.LINE || eClass == NotationPackage.Literals.LINE_CONSTRAINT) {
			return new LineConstraintImpl(NotationPackage.Literals.LINE);
		}
		if (eClass == NotationPackage.Literals.CURVE) {
			return new LineConstraintImpl.CurveImpl(eClass);
		}
		if (eClass == NotationPackage.Literals.RIGHT_ANGLE_LINE) {
			return new LineConstraintImpl.RightAngleLineImpl(eClass);
		}
		if (eClass == NotationPackage.Literals.RIGHT_ANGLE_CURVE) {
			return new LineConstraintImpl.RightAngleCurveImpl(eClass);
		}
		if (eClass == NotationPackage.Literals.DIRECTED_RIGHT_ANGLE_LINE) {
			return new LineConstraintImpl.DirectedRightAngleLineImpl(eClass);
		}
		if (eClass == NotationPackage.Literals.RATIO_ANCHOR) {
			return new AnchorConstraintImpl.RatioAnchorImpl(eClass);
		}
		throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
	}

	/**
	 * A straight line.
	 */
	public LineConstraint createLineConstraint() {
		return (LineConstraint) create(NotationPackage.Literals.LINE);
	}

	/**
	 * An anchor at the ratios of the connected element's size.
	 */
	public RatioAnchor createRatioAnchor(double ratioX, double ratioY) {
		RatioAnchor anchor = (RatioAnchor) create(NotationPackage.Literals.RATIO_ANCHOR);
		anchor.setRatioX(ratioX);
		anchor.setRatioY(ratioY);
		return anchor;
	}

	/** The same as {@link #createLineConstraint()}: the route of an edge, a straight line. */
	public LineConstraint createEdgeRoute() {
		return createLineConstraint();
	}

	/** The same as {@link #createEdgeStyle()}. */
	public Style createLineStyle() {
		return createEdgeStyle();
	}

	/** The same as {@link #createPoint(double, double)}, for the location of a shape. */
	public Point createLocation(double x, double y) {
		return createPoint(x, y);
	}

	public Point createPoint(double x, double y) {
		return new Point(x, y);
	}

	public Dimension createDimension(double width, double height) {
		return new Dimension(width, height);
	}

	public Vector createVector(double x, double y) {
		return new Vector(x, y);
	}

	/**
	 * A new style with no values set.
	 */
	public Style createStyle() {
		return DGFactory.eINSTANCE.createStyle();
	}

	/**
	 * A new style for an edge, with no values set.
	 */
	public Style createEdgeStyle() {
		return createStyle();
	}

	@Override
	public Object createFromString(EDataType eDataType, String text) {
		if (eDataType == NotationPackage.Literals.POINT && text != null) {
			String[] parts = text.split(",");
			return new Point(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
		}
		return super.createFromString(eDataType, text);
	}

	@Override
	public String convertToString(EDataType eDataType, Object value) {
		if (eDataType == NotationPackage.Literals.POINT && value != null) {
			return ((Point) value).getX() + "," + ((Point) value).getY();
		}
		return super.convertToString(eDataType, value);
	}
}

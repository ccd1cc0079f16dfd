/*
 * Implements the graphics interfaces on DynamicEObjectImpl. Each object is built with its EClass
 * from DGPackage.Literals, and each getter and setter is a typed eGet or eSet on the matching
 * feature. No value is kept in a Java field of its own. A property declared in DGPackage with no
 * accessor here, such as a text's bordered flag, is still reached through eGet and eSet with its
 * feature. The many-valued getters return the feature's live EList.
 */
package net.dalvavo.dd.dg;

import java.awt.Color;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.Dimension;
import net.dalvavo.dd.dc.Point;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * The implementations of the graphics model's classes. Their values are kept by EMF as the
 * settings of the features {@link DGPackage} defines, so they notify, copy and store like any
 * model object.
 */
final class GraphicsObjects {

	private GraphicsObjects() {
	}

	/**
	 * The EClass passed to the superclass decides which features the object holds.
	 */
	static class StyleImpl extends DynamicEObjectImpl implements Style {

		StyleImpl() {
			super(DGPackage.Literals.STYLE);
		}

		@Override
		public Color getFill() {
			return (Color) eGet(DGPackage.Literals.STYLE__FILL);
		}

		@Override
		public void setFill(Color fill) {
			eSet(DGPackage.Literals.STYLE__FILL, fill);
		}

		@Override
		public double getAlpha() {
			// The unboxing relies on the ALPHA default of 1.0: an unset alpha is read as that
			// default, not as null.
			return (Double) eGet(DGPackage.Literals.ALPHA);
		}

		@Override
		public void setAlpha(double alpha) {
			eSet(DGPackage.Literals.ALPHA, alpha);
		}

		@Override
		@SuppressWarnings("unchecked")
		public EList<Double> getDashPattern() {
			// Changing the returned list changes the style's dash pattern directly; there is no
			// setter for it.
			return (EList<Double>) eGet(DGPackage.Literals.DASH_PATTERN);
		}

		@Override
		public String getArrowStart() {
			return (String) eGet(DGPackage.Literals.ARROW_START);
		}

		@Override
		public void setArrowStart(String arrowStart) {
			eSet(DGPackage.Literals.ARROW_START, arrowStart);
		}

		@Override
		public String getArrowEnd() {
			return (String) eGet(DGPackage.Literals.ARROW_END);
		}

		@Override
		public void setArrowEnd(String arrowEnd) {
			eSet(DGPackage.Literals.ARROW_END, arrowEnd);
		}
	}

	/**
	 * Shared base of the drawn elements; the styles list is the same feature for every subclass.
	 */
	abstract static class GraphicalElementImpl extends DynamicEObjectImpl implements GraphicalElement {

		GraphicalElementImpl(EClass eClass) {
			super(eClass);
		}

		@Override
		@SuppressWarnings("unchecked")
		public EList<Style> getStyles() {
			// The list only refers to styles, so adding one here does not take it from its
			// container.
			return (EList<Style>) eGet(DGPackage.Literals.GRAPHICAL_ELEMENT__STYLES);
		}
	}

	static class EllipseImpl extends GraphicalElementImpl implements Ellipse {

		EllipseImpl() {
			super(DGPackage.Literals.ELLIPSE);
		}

		@Override
		public Point getCenter() {
			return (Point) eGet(DGPackage.Literals.ELLIPSE__CENTER);
		}

		@Override
		public void setCenter(Point center) {
			eSet(DGPackage.Literals.ELLIPSE__CENTER, center);
		}

		@Override
		public Dimension getRadii() {
			return (Dimension) eGet(DGPackage.Literals.ELLIPSE__RADII);
		}

		@Override
		public void setRadii(Dimension radii) {
			eSet(DGPackage.Literals.ELLIPSE__RADII, radii);
		}
	}

	static class ImageImpl extends GraphicalElementImpl implements Image {

		ImageImpl() {
			super(DGPackage.Literals.IMAGE);
		}

		@Override
		public String getSource() {
			return (String) eGet(DGPackage.Literals.IMAGE__SOURCE);
		}

		@Override
		public void setSource(String source) {
			eSet(DGPackage.Literals.IMAGE__SOURCE, source);
		}

		@Override
		public Bounds getBounds() {
			return (Bounds) eGet(DGPackage.Literals.IMAGE__BOUNDS);
		}

		@Override
		public void setBounds(Bounds bounds) {
			eSet(DGPackage.Literals.IMAGE__BOUNDS, bounds);
		}
	}

	static class LineImpl extends GraphicalElementImpl implements Line {

		LineImpl() {
			super(DGPackage.Literals.LINE);
		}

		@Override
		public Point getStart() {
			return (Point) eGet(DGPackage.Literals.LINE__START);
		}

		@Override
		public void setStart(Point start) {
			eSet(DGPackage.Literals.LINE__START, start);
		}

		@Override
		public Point getEnd() {
			return (Point) eGet(DGPackage.Literals.LINE__END);
		}

		@Override
		public void setEnd(Point end) {
			eSet(DGPackage.Literals.LINE__END, end);
		}
	}

	static class PolylineImpl extends GraphicalElementImpl implements Polyline {

		PolylineImpl() {
			super(DGPackage.Literals.POLYLINE);
		}

		@Override
		@SuppressWarnings("unchecked")
		public EList<Point> getPoints() {
			// The live list of points in drawing order; repeats are kept because the feature is
			// not unique.
			return (EList<Point>) eGet(DGPackage.Literals.POLYLINE__POINTS);
		}
	}

	static class RectangleImpl extends GraphicalElementImpl implements Rectangle {

		RectangleImpl() {
			super(DGPackage.Literals.RECTANGLE);
		}

		@Override
		public Bounds getBounds() {
			return (Bounds) eGet(DGPackage.Literals.RECTANGLE__BOUNDS);
		}

		@Override
		public void setBounds(Bounds bounds) {
			eSet(DGPackage.Literals.RECTANGLE__BOUNDS, bounds);
		}

		@Override
		public double getCornerRadius() {
			// An unset radius reads as the feature's default of 0.0, so the unboxing always gets a
			// value.
			return (Double) eGet(DGPackage.Literals.RECTANGLE__CORNER_RADIUS);
		}

		@Override
		public void setCornerRadius(double cornerRadius) {
			eSet(DGPackage.Literals.RECTANGLE__CORNER_RADIUS, cornerRadius);
		}

		@Override
		public EList<Style> getSharedStyles() {
			return getStyles();
		}
	}

	/**
	 * Only the text has a getter. Bounds, bordered, wrapping and autoSize are read with eGet on
	 * the TEXT__ features.
	 */
	static class TextImpl extends GraphicalElementImpl implements Text {

		TextImpl() {
			super(DGPackage.Literals.TEXT);
		}

		@Override
		public String getText() {
			return (String) eGet(DGPackage.Literals.TEXT__TEXT);
		}
	}
}

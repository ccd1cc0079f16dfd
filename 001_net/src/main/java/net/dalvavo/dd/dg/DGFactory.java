/*
 * Builds the graphics model's objects and turns its point, dimension, bounds and color values into
 * text and back. create hands an EClass of DGPackage.Literals to the matching class in
 * GraphicsObjects. createFromString and convertToString are the two halves of one stored format,
 * so a value written by one reads back through the other. Other data types and null values go to
 * the EFactoryImpl defaults.
 */
package net.dalvavo.dd.dg;

import java.awt.Color;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.Dimension;
import net.dalvavo.dd.dc.Point;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates graphical elements and styles, and reads and writes the values of the graphics
 * model's data types.
 */
public final class DGFactory extends EFactoryImpl {

	/**
	 * The single instance, which DGPackage installs as its package's factory.
	 */
	public static final DGFactory eINSTANCE = new DGFactory();

	/** The same factory as {@link #eINSTANCE}. */
	public static final DGFactory INSTANCE = eINSTANCE;

	private DGFactory() {
	}

	/**
	 * Classes are matched by identity against the Literals objects, so an EClass from elsewhere
	 * with the same name is refused. The abstract GraphicalElement class also ends in the
	 * exception.
	 */
	@Override
	public EObject create(EClass eClass) {
		if (eClass == DGPackage.Literals.STYLE) {
			return createStyle();
		}
		if (eClass == DGPackage.Literals.ELLIPSE) {
			return createEllipse();
		}
		if (eClass == DGPackage.Literals.IMAGE) {
			return createImage();
		}
		if (eClass == DGPackage.Literals.LINE) {
			return createLine();
		}
		if (eClass == DGPackage.Literals.POLYLINE) {
			return createPolyline();
		}
		if (eClass == DGPackage.Literals.RECTANGLE) {
			return createRectangle();
		}
		if (eClass == DGPackage.Literals.TEXT) {
			return new GraphicsObjects.TextImpl();
		}
		throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
	}

	public Style createStyle() {
		return new GraphicsObjects.StyleImpl();
	}

	public Ellipse createEllipse() {
		return new GraphicsObjects.EllipseImpl();
	}

	public Image createImage() {
		return new GraphicsObjects.ImageImpl();
	}

	public Line createLine() {
		return new GraphicsObjects.LineImpl();
	}

	public Polyline createPolyline() {
		return new GraphicsObjects.PolylineImpl();
	}

	public Rectangle createRectangle() {
		return new GraphicsObjects.RectangleImpl();
	}

	@Override
	public Object createFromString(EDataType eDataType, String text) {
		if (text == null) {
			return super.createFromString(eDataType, text);
		}
		if (eDataType == DGPackage.Literals.POINT) {
			double[] v = numbers(text, 2);
			return new Point(v[0], v[1]);
		}
		if (eDataType == DGPackage.Literals.DIMENSION) {
			double[] v = numbers(text, 2);
			return new Dimension(v[0], v[1]);
		}
		if (eDataType == DGPackage.Literals.BOUNDS) {
			double[] v = numbers(text, 4);
			return new Bounds(v[0], v[1], v[2], v[3]);
		}
		// A leading # is dropped, and more than six hex digits means the alpha is included.
		// "#ff8000" has six digits, so the alpha is 255; "80ff8000" has eight, so the alpha is
		// 0x80. Parsing as a long lets values above 0x7fffffff through before the cast to int.
		if (eDataType == DGPackage.Literals.COLOR) {
			String hex = text.trim().startsWith("#") ? text.trim().substring(1) : text.trim();
			return new Color((int) Long.parseLong(hex, 16), hex.length() > 6);
		}
		return super.createFromString(eDataType, text);
	}

	@Override
	public String convertToString(EDataType eDataType, Object value) {
		if (value == null) {
			return super.convertToString(eDataType, value);
		}
		if (eDataType == DGPackage.Literals.POINT) {
			Point p = (Point) value;
			return p.getX() + "," + p.getY();
		}
		if (eDataType == DGPackage.Literals.DIMENSION) {
			Dimension d = (Dimension) value;
			return d.getWidth() + "," + d.getHeight();
		}
		if (eDataType == DGPackage.Literals.BOUNDS) {
			Bounds b = (Bounds) value;
			return b.getX() + "," + b.getY() + "," + b.getWidth() + "," + b.getHeight();
		}
		// Always eight digits with the alpha first, so a color read from "#ff8000" is written back
		// as "#ffff8000".
		if (eDataType == DGPackage.Literals.COLOR) {
			return String.format("#%08x", ((Color) value).getRGB());
		}
		return super.convertToString(eDataType, value);
	}

	/**
	 * Splits on commas and parses each trimmed part: "10, 20" with count 2 gives {10.0, 20.0}, and
	 * convertToString writes that back as "10.0,20.0". A wrong count throws
	 * IllegalArgumentException, and a part that is not a number throws NumberFormatException.
	 */
	private static double[] numbers(String text, int count) {
		String[] parts = text.split(",");
		if (parts.length != count) {
			throw new IllegalArgumentException("Expected " + count + " numbers: " + text);
		}
		double[] result = new double[count];
		for (int i = 0; i < count; i++) {
			result[i] = Double.parseDouble(parts[i].trim());
		}
		return result;
	}
}

/*
 * Builds the graphics metamodel in code. The nested Literals class creates every data type, class
 * and feature in its static initializer, gathers them into one EPackage, attaches
 * DGFactory.eINSTANCE and registers the package in the global EMF registry. DGPackage.eINSTANCE is
 * read from Literals, so touching either class first builds the whole model once. The factory and
 * the GraphicsObjects classes use these Literals objects as the keys of their values, so each
 * field must keep its object.
 */
package net.dalvavo.dd.dg;

import java.awt.Color;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.Dimension;
import net.dalvavo.dd.dc.Point;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.ETypedElement;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * The classes and features of the diagram graphics model: graphical elements and their styles.
 * The package is registered under its namespace URI when this class is loaded.
 */
public final class DGPackage {

	public static final String eNS_URI = "http://www.dalvavo.net/dd/dg";

	public static final EPackage eINSTANCE;

	/**
	 * The classes and features of the package.
	 */
	public static final class Literals {

		public static final EClass GRAPHICAL_ELEMENT;

		static final EReference GRAPHICAL_ELEMENT__STYLES;

		public static final EClass STYLE;

		static final EAttribute STYLE__FILL;

		/** The opacity of a style. */
		public static final EAttribute ALPHA;

		/** The dash pattern of a style. */
		public static final EAttribute DASH_PATTERN;

		/** The arrow at the start of a line, in a style. */
		public static final EAttribute ARROW_START;

		/** The arrow at the end of a line, in a style. */
		public static final EAttribute ARROW_END;

		static final EClass ELLIPSE;

		static final EAttribute ELLIPSE__CENTER;

		static final EAttribute ELLIPSE__RADII;

		static final EClass IMAGE;

		public static final EAttribute IMAGE__SOURCE;

		public static final EAttribute IMAGE__BOUNDS;

		static final EClass LINE;

		static final EAttribute LINE__START;

		static final EAttribute LINE__END;

		static final EClass POLYLINE;

		static final EAttribute POLYLINE__POINTS;

		static final EClass RECTANGLE;

		static final EAttribute RECTANGLE__BOUNDS;

		/** The corner radius of a rectangle; 0 for square corners. */
		public static final EAttribute RECTANGLE__CORNER_RADIUS;

		public static final EClass TEXT;

		public static final EAttribute TEXT__TEXT;

		public static final EAttribute TEXT__BOUNDS;

		/** Whether a box is drawn around the text. */
		public static final EAttribute TEXT__BORDERED;

		/** Whether the text wraps at the width of its bounds. */
		public static final EAttribute TEXT__WRAPPING;

		/** Whether the bounds follow the size of the text. */
		public static final EAttribute TEXT__AUTO_SIZE;

		/** A point, stored as "x,y". */
		static final EDataType POINT;

		/** A dimension, stored as "width,height". */
		static final EDataType DIMENSION;

		/** Bounds, stored as "x,y,width,height". */
		static final EDataType BOUNDS;

		/** A color, stored as "#aarrggbb". */
		static final EDataType COLOR;

		/**
		 * Set at the end of the static block and read by DGPackage to publish eINSTANCE.
		 */
		private static final EPackage PACKAGE;

		static {
			EcoreFactory f = EcoreFactory.eINSTANCE;
			EcorePackage ecore = EcorePackage.eINSTANCE;

			// The data types come first because the attributes below take them as types. Each one
			// maps a model type to the Java class whose values DGFactory reads and writes.
			POINT = dataType("Point", Point.class);
			DIMENSION = dataType("Dimension", Dimension.class);
			COLOR = dataType("Color", Color.class);
			BOUNDS = dataType("Bounds", Bounds.class);

			STYLE = eClass("Style", Style.class, false);
			STYLE__FILL = attribute(STYLE, "fill", COLOR);
			ALPHA = attribute(STYLE, "alpha", ecore.getEDouble());
			// With this default an unset alpha reads as 1.0, fully opaque, and getAlpha gets a
			// value to unbox.
			ALPHA.setDefaultValueLiteral("1.0");
			DASH_PATTERN = attribute(STYLE, "dashPattern", ecore.getEDoubleObject());
			DASH_PATTERN.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
			// Non-unique so a pattern may repeat a length; with uniqueness, the second 4.0 of a
			// 4.0, 4.0 pattern would be refused.
			DASH_PATTERN.setUnique(false);
			ARROW_START = attribute(STYLE, "arrowStart", ecore.getEString());
			ARROW_END = attribute(STYLE, "arrowEnd", ecore.getEString());

			// Must be assigned before any subClass call, which adds it as the supertype. The
			// styles reference is not containment, so elements refer to styles held elsewhere.
			GRAPHICAL_ELEMENT = eClass("GraphicalElement", GraphicalElement.class, true);
			GRAPHICAL_ELEMENT__STYLES = f.createEReference();
			GRAPHICAL_ELEMENT__STYLES.setName("styles");
			GRAPHICAL_ELEMENT__STYLES.setEType(STYLE);
			GRAPHICAL_ELEMENT__STYLES.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
			GRAPHICAL_ELEMENT.getEStructuralFeatures().add(GRAPHICAL_ELEMENT__STYLES);

			ELLIPSE = subClass("Ellipse", Ellipse.class);
			ELLIPSE__CENTER = attribute(ELLIPSE, "center", POINT);
			ELLIPSE__RADII = attribute(ELLIPSE, "radii", DIMENSION);

			IMAGE = subClass("Image", Image.class);
			IMAGE__SOURCE = attribute(IMAGE, "source", ecore.getEString());
			IMAGE__BOUNDS = attribute(IMAGE, "bounds", BOUNDS);

			LINE = subClass("Line", Line.class);
			LINE__START = attribute(LINE, "start", POINT);
			LINE__END = attribute(LINE, "end", POINT);

			POLYLINE = subClass("Polyline", Polyline.class);
			POLYLINE__POINTS = attribute(POLYLINE, "points", POINT);
			POLYLINE__POINTS.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
			// Repeated points are kept, such as a closed outline that ends at its first point.
			POLYLINE__POINTS.setUnique(false);

			RECTANGLE = subClass("Rectangle", Rectangle.class);
			RECTANGLE__BOUNDS = attribute(RECTANGLE, "bounds", BOUNDS);
			RECTANGLE__CORNER_RADIUS = attribute(RECTANGLE, "cornerRadius", ecore.getEDouble());
			// An unset corner radius reads as 0.0, which gives square corners.
			RECTANGLE__CORNER_RADIUS.setDefaultValueLiteral("0.0");

			TEXT = subClass("Text", Text.class);
			TEXT__TEXT = attribute(TEXT, "text", ecore.getEString());
			TEXT__BOUNDS = attribute(TEXT, "bounds", BOUNDS);
			TEXT__BORDERED = attribute(TEXT, "bordered", ecore.getEBoolean());
			TEXT__WRAPPING = attribute(TEXT, "wrapping", ecore.getEBoolean());
			TEXT__AUTO_SIZE = attribute(TEXT, "autoSize", ecore.getEBoolean());

			EPackage p = f.createEPackage();
			p.setName("dg");
			p.setNsURI(eNS_URI);
			p.setNsPrefix("dg");
			// A classifier left out of this list belongs to no package.
			for (EClassifier classifier : new EClassifier[] { POINT, DIMENSION, COLOR, BOUNDS, STYLE, GRAPHICAL_ELEMENT,
					ELLIPSE, IMAGE, LINE, POLYLINE, RECTANGLE, TEXT }) {
				p.getEClassifiers().add(classifier);
			}
			p.setEFactoryInstance(DGFactory.eINSTANCE);
			// Until this runs, the global registry has no entry for eNS_URI.
			EPackage.Registry.INSTANCE.put(eNS_URI, p);
			PACKAGE = p;
		}

		private static EDataType dataType(String name, Class<?> instanceClass) {
			EDataType type = EcoreFactory.eINSTANCE.createEDataType();
			type.setName(name);
			type.setInstanceClass(instanceClass);
			return type;
		}

		private static EClass eClass(String name, Class<?> instanceClass, boolean isAbstract) {
			EClass eClass = EcoreFactory.eINSTANCE.createEClass();
			eClass.setName(name);
			eClass.setInstanceClass(instanceClass);
			eClass.setAbstract(isAbstract);
			return eClass;
		}

		/**
		 * A concrete class whose supertype is GraphicalElement, so it inherits the styles
		 * reference.
		 */
		private static EClass subClass(String name, Class<?> instanceClass) {
			EClass eClass = eClass(name, instanceClass, false);
			eClass.getESuperTypes().add(GRAPHICAL_ELEMENT);
			return eClass;
		}

		/**
		 * The attribute is added to its owning class at once, so it is part of that class as soon
		 * as it exists.
		 */
		private static EAttribute attribute(EClass owner, String name, EClassifier type) {
			EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
			attribute.setName(name);
			attribute.setEType(type);
			owner.getEStructuralFeatures().add(attribute);
			return attribute;
		}

		private Literals() {
		}
	}

	static {
		// Reading Literals.PACKAGE runs the Literals initializer, and with it the registration, if
		// it has not run yet.
		eINSTANCE = Literals.PACKAGE;
	}

	private DGPackage() {
	}
}

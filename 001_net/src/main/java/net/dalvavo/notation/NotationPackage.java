/*
 * Builds the notation metamodel by hand in the Literals initializer: the shape classes, the
 * mind-map shape with its icons and extensions, the line-constraint classes, the point data type
 * and the ratio anchor. That initializer wires supertypes and features, fills one package object,
 * gives it NotationFactory.eINSTANCE as factory and registers it under eNS_URI. The outer
 * eINSTANCE is copied from Literals.PACKAGE, so reading it runs the Literals initializer first.
 * Reading any literal alone is also enough to register the package.
 */
package net.dalvavo.notation;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.dg.DGPackage;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMGraphicalShape;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.ETypedElement;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The classes and features of the notation model: the shapes diagrams draw on their own. The
 * package is registered under its namespace URI when this class is loaded.
 */
public final class NotationPackage {

	/**
	 * Key under which the package is put in the global registry, and the namespace URI the package
	 * itself carries.
	 */
	public static final String eNS_URI = "http://www.dalvavo.net/notation";

	public static final Impl eINSTANCE;

	/** The same package as {@link #eINSTANCE}. */
	public static final Impl INSTANCE;

	/**
	 * The classes and features of the package.
	 */
	public static final class Literals {

		/**
		 * Abstract, with the DI shape class as supertype, so notation shapes carry the DI shape
		 * features.
		 */
		public static final EClass SHAPE;

		public static final EClass GRAPHICAL_SHAPE;

		/**
		 * A containment reference, so the shape owns its graphical element, and setting that
		 * element on another shape moves it out of the first.
		 */
		public static final EReference GRAPHICAL_SHAPE__GRAPHICAL_ELEMENT;

		/**
		 * Abstract and an interface with no features; the mind-map graphical shape takes it as a
		 * second supertype.
		 */
		public static final EClass MM_DIAGRAM_ELEMENT;

		public static final EClass MM_GRAPHICAL_SHAPE;

		/**
		 * A list of strings with duplicates allowed, so the same icon name can appear more than
		 * once.
		 */
		public static final EAttribute MM_GRAPHICAL_SHAPE__MINI_ICONS;

		/** What a drawing on a mind map carries, such as its hyperlinks. */
		public static final EReference MM_GRAPHICAL_SHAPE__EXTENSIONS;

		public static final EClass LINE_CONSTRAINT;

		/** The straight line, which has no control points. */
		public static final EClass LINE;

		/** The notation relationships are drawn in unless another is chosen: the straight line. */
		public static final EClass DEFAULT_NOTATION;

		public static final EClass CURVE;

		public static final EClass RIGHT_ANGLE_LINE;

		public static final EClass RIGHT_ANGLE_CURVE;

		/**
		 * A subclass of RIGHT_ANGLE_LINE, so it inherits that class's control points instead of
		 * getting its own.
		 */
		public static final EClass DIRECTED_RIGHT_ANGLE_LINE;

		/** A point of a line, stored as "x,y". */
		public static final EDataType POINT;

		public static final EClass ANCHOR_CONSTRAINT;

		/** An anchor at ratios of the connected element's size. */
		public static final EClass RATIO_ANCHOR;

		/**
		 * A double that reads 0.5 while unset; RATIO_ANCHOR__RATIO_Y is built the same way.
		 */
		public static final EAttribute RATIO_ANCHOR__RATIO_X;

		public static final EAttribute RATIO_ANCHOR__RATIO_Y;

		/**
		 * The built package, handed to the outer class's eINSTANCE once this initializer ends.
		 */
		private static final Impl PACKAGE;

		static {
			EcoreFactory f = EcoreFactory.eINSTANCE;

			// Reading DIPackage.Literals.SHAPE here runs that package's initializer first if it
			// has not run yet.
			SHAPE = f.createEClass();
			SHAPE.setName("Shape");
			SHAPE.setAbstract(true);
			SHAPE.setInstanceClass(Shape.class);
			SHAPE.getESuperTypes().add(DIPackage.Literals.SHAPE);

			GRAPHICAL_SHAPE = f.createEClass();
			GRAPHICAL_SHAPE.setName("GraphicalShape");
			GRAPHICAL_SHAPE.setInstanceClass(GraphicalShape.class);
			GRAPHICAL_SHAPE.getESuperTypes().add(SHAPE);

			GRAPHICAL_SHAPE__GRAPHICAL_ELEMENT = f.createEReference();
			GRAPHICAL_SHAPE__GRAPHICAL_ELEMENT.setName("graphicalElement");
			GRAPHICAL_SHAPE__GRAPHICAL_ELEMENT.setEType(DGPackage.Literals.GRAPHICAL_ELEMENT);
			GRAPHICAL_SHAPE__GRAPHICAL_ELEMENT.setContainment(true);
			GRAPHICAL_SHAPE.getEStructuralFeatures().add(GRAPHICAL_SHAPE__GRAPHICAL_ELEMENT);

			MM_DIAGRAM_ELEMENT = f.createEClass();
			MM_DIAGRAM_ELEMENT.setName("MMDiagramElement");
			MM_DIAGRAM_ELEMENT.setAbstract(true);
			MM_DIAGRAM_ELEMENT.setInterface(true);
			MM_DIAGRAM_ELEMENT.setInstanceClass(MMDiagramElement.class);

			MM_GRAPHICAL_SHAPE = f.createEClass();
			MM_GRAPHICAL_SHAPE.setName("MMGraphicalShape");
			MM_GRAPHICAL_SHAPE.setInstanceClass(MMGraphicalShape.class);
			MM_GRAPHICAL_SHAPE.getESuperTypes().add(GRAPHICAL_SHAPE);
			MM_GRAPHICAL_SHAPE.getESuperTypes().add(MM_DIAGRAM_ELEMENT);

			MM_GRAPHICAL_SHAPE__MINI_ICONS = f.createEAttribute();
			MM_GRAPHICAL_SHAPE__MINI_ICONS.setName("miniIcons");
			MM_GRAPHICAL_SHAPE__MINI_ICONS.setEType(EcorePackage.Literals.ESTRING);
			MM_GRAPHICAL_SHAPE__MINI_ICONS.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
			MM_GRAPHICAL_SHAPE__MINI_ICONS.setUnique(false);
			MM_GRAPHICAL_SHAPE.getEStructuralFeatures().add(MM_GRAPHICAL_SHAPE__MINI_ICONS);
			MM_GRAPHICAL_SHAPE__EXTENSIONS = f.createEReference();
			MM_GRAPHICAL_SHAPE__EXTENSIONS.setName("extensions");
			MM_GRAPHICAL_SHAPE__EXTENSIONS.setEType(EcorePackage.Literals.EOBJECT);
			MM_GRAPHICAL_SHAPE__EXTENSIONS.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
			MM_GRAPHICAL_SHAPE__EXTENSIONS.setContainment(true);
			MM_GRAPHICAL_SHAPE.getEStructuralFeatures().add(MM_GRAPHICAL_SHAPE__EXTENSIONS);

			// POINT must be created before the loop below, which gives it to the control-point
			// attributes as their type.
			POINT = f.createEDataType();
			POINT.setName("Point");
			POINT.setInstanceClass(Point.class);

			// LINE gets no features of its own, which keeps the straight line free of control
			// points; DEFAULT_NOTATION refers to the same class object.
			LINE_CONSTRAINT = lineClass("LineConstraint", LineConstraint.class, null);
			LINE_CONSTRAINT.setAbstract(true);
			LINE = lineClass("Line", LineConstraint.class, LINE_CONSTRAINT);
			DEFAULT_NOTATION = LINE;
			CURVE = lineClass("Curve", Curve.class, LINE_CONSTRAINT);
			RIGHT_ANGLE_LINE = lineClass("RightAngleLine", RightAngleLine.class, LINE_CONSTRAINT);
			RIGHT_ANGLE_CURVE = lineClass("RightAngleCurve", RightAngleCurve.class, LINE_CONSTRAINT);
			DIRECTED_RIGHT_ANGLE_LINE = lineClass("DirectedRightAngleLine", DirectedRightAngleLine.class,
					RIGHT_ANGLE_LINE);
			// Each class gets a fresh attribute because an EMF feature belongs to one containing
			// class; adding one object to a second class would move it there.
			for (EClass withPoints : new EClass[] { CURVE, RIGHT_ANGLE_LINE, RIGHT_ANGLE_CURVE }) {
				EAttribute points = f.createEAttribute();
				points.setName("controlPoints");
				points.setEType(POINT);
				points.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
				points.setUnique(false);
				withPoints.getEStructuralFeatures().add(points);
			}

			// lineClass is reused for the anchor classes, since all it does is set the name,
			// instance class and an optional supertype.
			ANCHOR_CONSTRAINT = lineClass("AnchorConstraint", AnchorConstraint.class, null);
			ANCHOR_CONSTRAINT.setAbstract(true);
			RATIO_ANCHOR = lineClass("RatioAnchor", RatioAnchor.class, ANCHOR_CONSTRAINT);
			// Both ratios default to 0.5, so an anchor with nothing set sits at the center of the
			// connected element, as (0.5, 0.5).
			RATIO_ANCHOR__RATIO_X = ratio("ratioX");
			RATIO_ANCHOR__RATIO_Y = ratio("ratioY");
			RATIO_ANCHOR.getEStructuralFeatures().add(RATIO_ANCHOR__RATIO_X);
			RATIO_ANCHOR.getEStructuralFeatures().add(RATIO_ANCHOR__RATIO_Y);

			// Building the Impl reads Literals.GRAPHICAL_SHAPE for its fields; that literal is
			// already assigned at this point even though Literals is still initializing.
			Impl p = new Impl();
			p.setName("notation");
			p.setNsURI(eNS_URI);
			p.setNsPrefix("notation");
			p.getEClassifiers().add(SHAPE);
			p.getEClassifiers().add(GRAPHICAL_SHAPE);
			p.getEClassifiers().add(MM_DIAGRAM_ELEMENT);
			for (EClassifier classifier : new EClassifier[] { POINT, LINE_CONSTRAINT, LINE, CURVE, RIGHT_ANGLE_LINE,
					RIGHT_ANGLE_CURVE, DIRECTED_RIGHT_ANGLE_LINE, ANCHOR_CONSTRAINT, RATIO_ANCHOR }) {
				p.getEClassifiers().add(classifier);
			}
			// With this factory on the package, generic creation through the package, such as
			// loading a resource, runs NotationFactory.create.
			p.setEFactoryInstance(NotationFactory.eINSTANCE);
			// A put replaces any earlier entry under the same URI; it runs once, as a class
			// initializer does.
			EPackage.Registry.INSTANCE.put(eNS_URI, p);
			PACKAGE = p;
		}

		/**
		 * Makes a featureless class; a null supertype leaves it with none.
		 */
		private static EClass lineClass(String name, Class<?> instanceClass, EClass superType) {
			EClass eClass = EcoreFactory.eINSTANCE.createEClass();
			eClass.setName(name);
			eClass.setInstanceClass(instanceClass);
			if (superType != null) {
				eClass.getESuperTypes().add(superType);
			}
			return eClass;
		}

		/**
		 * The default literal is turned into an EDouble when an unset ratio is read.
		 */
		private static EAttribute ratio(String name) {
			EAttribute ratio = EcoreFactory.eINSTANCE.createEAttribute();
			ratio.setName(name);
			ratio.setEType(EcorePackage.Literals.EDOUBLE);
			ratio.setDefaultValueLiteral("0.5");
			return ratio;
		}

		private Literals() {
		}
	}

	static {
		// Reading Literals.PACKAGE forces the Literals initializer, and so the registration, to
		// run before this field is set.
		eINSTANCE = Literals.PACKAGE;
		INSTANCE = eINSTANCE;
	}

	/**
	 * The package object, which also names its main classes as fields.
	 */
	public static final class Impl extends EPackageImpl {

		/** The class of graphical shapes. */
		public final EClass graphicalShapeClass = Literals.GRAPHICAL_SHAPE;

		/** The same class as {@link #graphicalShapeClass}. */
		public final EClass graphicalShape = Literals.GRAPHICAL_SHAPE;

		/**
		 * Package-private, so only code in this package, here the Literals initializer, can build
		 * the package object.
		 */
		Impl() {
		}
	}

	private NotationPackage() {
	}
}

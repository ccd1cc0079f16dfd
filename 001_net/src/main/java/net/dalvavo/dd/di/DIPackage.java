/*
 * Builds the diagram interchange metamodel in code. The Literals static initializer creates the
 * DiagramElement, Diagram, Shape and Edge classes with their features and two data types, puts
 * them into an Impl package with a DIFactoryImpl, and registers that package globally. Diagram
 * elements form a containment tree through ownedElements, while edge ends, model elements and the
 * root element are only references. The aliases at the end are the same feature objects under
 * other names, not new features.
 */
package net.dalvavo.dd.di;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dg.DGPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.ETypedElement;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The classes and features of the diagram interchange model. The package is registered under its
 * namespace URI when this class is loaded.
 */
public final class DIPackage {

	public static final String eNS_URI = "http://www.dalvavo.net/dd/di";

	public static final String eNS_PREFIX = "di";

	/**
	 * Both fields hold the package built by Literals; reading either one runs that build if it has
	 * not run.
	 */
	public static final Impl eINSTANCE;

	/** The same package as {@link #eINSTANCE}. */
	public static final Impl INSTANCE;

	/**
	 * The classes and features of the package.
	 */
	public static final class Literals {

		public static final EClass DIAGRAM_ELEMENT;

		public static final EReference DIAGRAM_ELEMENT__MODEL_ELEMENTS;

		public static final EReference DIAGRAM_ELEMENT__OWNED_ELEMENTS;

		/** The style a diagram element owns. */
		public static final EReference DIAGRAM_ELEMENT__STYLE;

		public static final EClass DIAGRAM;

		public static final EAttribute DIAGRAM__NAME;

		public static final EReference DIAGRAM__ROOT_ELEMENT;

		/** The styles a diagram's graphics share (see StyleLookup), kept with the diagram. */
		public static final EReference DIAGRAM__OWNED_STYLES;

		/** What is kept with a diagram beside its elements, such as its own print settings (Preferences). */
		public static final EReference DIAGRAM__EXTENSIONS;

		public static final EClass SHAPE;

		public static final EAttribute SHAPE__BOUNDS;

		public static final EAttribute SHAPE__VISIBLE;

		public static final EClass EDGE;

		public static final EReference EDGE__SOURCE;

		public static final EReference EDGE__TARGET;

		public static final EReference EDGE__EXTENSIONS;

		/** The line constraint of an edge, typed as any object so the packages load in any order. */
		public static final EReference EDGE__LINE_CONSTRAINT;

		/** Bounds, stored as "x,y,width,height". */
		public static final EDataType BOUNDS;

		/** A point of a line, stored as "x,y". */
		public static final EDataType POINT;

		/** The points an edge passes through, from its source end to its target end. */
		public static final EAttribute EDGE__WAYPOINTS;

		/**
		 * The diagram elements a diagram element owns, under the other names callers use for it.
		 */
		public static final EReference DIAGRAM__ELEMENTS;

		public static final EReference DIAGRAM__SHAPES;

		public static final EReference DIAGRAM__OWNED_ELEMENTS;

		public static final EReference DIAGRAM__OWNED_ELEMENT;

		public static final EReference OWNED_ELEMENT;

		public static final EReference SHAPE_FEATURE;

		public static final EReference CHILD_FEATURE;

		public static final EReference DIAGRAM_ELEMENT__CHILDREN;

		/**
		 * The name of a diagram, under the other names callers use for it.
		 */
		public static final EAttribute NAME;

		public static final EAttribute LABEL;

		private static final Impl PACKAGE;

		static {
			EcoreFactory f = EcoreFactory.eINSTANCE;
			EcorePackage ecore = EcorePackage.eINSTANCE;

			// DiagramElement is created first because the ownedElements reference and every
			// subclass use it as a type or supertype.
			DIAGRAM_ELEMENT = f.createEClass();
			DIAGRAM_ELEMENT.setName("DiagramElement");
			DIAGRAM_ELEMENT.setAbstract(true);
			DIAGRAM_ELEMENT.setInstanceClass(DiagramElement.class);

			// Not containment: a diagram element points at any number of model objects that live
			// elsewhere.
			DIAGRAM_ELEMENT__MODEL_ELEMENTS = f.createEReference();
			DIAGRAM_ELEMENT__MODEL_ELEMENTS.setName("modelElements");
			DIAGRAM_ELEMENT__MODEL_ELEMENTS.setEType(ecore.getEObject());
			DIAGRAM_ELEMENT__MODEL_ELEMENTS.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
			DIAGRAM_ELEMENT.getEStructuralFeatures().add(DIAGRAM_ELEMENT__MODEL_ELEMENTS);

			// Containment typed by DiagramElement, so shapes and edges nest in a tree and each
			// element has at most one owner.
			DIAGRAM_ELEMENT__OWNED_ELEMENTS = f.createEReference();
			DIAGRAM_ELEMENT__OWNED_ELEMENTS.setName("ownedElements");
			DIAGRAM_ELEMENT__OWNED_ELEMENTS.setEType(DIAGRAM_ELEMENT);
			DIAGRAM_ELEMENT__OWNED_ELEMENTS.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
			DIAGRAM_ELEMENT__OWNED_ELEMENTS.setContainment(true);
			DIAGRAM_ELEMENT.getEStructuralFeatures().add(DIAGRAM_ELEMENT__OWNED_ELEMENTS);

			DIAGRAM_ELEMENT__STYLE = f.createEReference();
			DIAGRAM_ELEMENT__STYLE.setName("style");
			// Using DGPackage.Literals.STYLE here builds and registers the graphics package first,
			// if it is not built yet.
			DIAGRAM_ELEMENT__STYLE.setEType(DGPackage.Literals.STYLE);
			DIAGRAM_ELEMENT__STYLE.setContainment(true);
			DIAGRAM_ELEMENT.getEStructuralFeatures().add(DIAGRAM_ELEMENT__STYLE);

			DIAGRAM = f.createEClass();
			DIAGRAM.setName("Diagram");
			DIAGRAM.setInstanceClass(Diagram.class);
			DIAGRAM.getESuperTypes().add(DIAGRAM_ELEMENT);

			DIAGRAM__NAME = f.createEAttribute();
			DIAGRAM__NAME.setName("name");
			DIAGRAM__NAME.setEType(ecore.getEString());
			DIAGRAM.getEStructuralFeatures().add(DIAGRAM__NAME);

			// A single reference, not containment, to the model object the diagram shows.
			DIAGRAM__ROOT_ELEMENT = f.createEReference();
			DIAGRAM__ROOT_ELEMENT.setName("rootElement");
			DIAGRAM__ROOT_ELEMENT.setEType(ecore.getEObject());
			DIAGRAM.getEStructuralFeatures().add(DIAGRAM__ROOT_ELEMENT);

			// Containment: the diagram owns the shared styles that graphical elements refer to
			// without owning them.
			DIAGRAM__OWNED_STYLES = f.createEReference();
			DIAGRAM__OWNED_STYLES.setName("ownedStyles");
			DIAGRAM__OWNED_STYLES.setEType(DGPackage.Literals.STYLE);
			DIAGRAM__OWNED_STYLES.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
			DIAGRAM__OWNED_STYLES.setContainment(true);
			DIAGRAM.getEStructuralFeatures().add(DIAGRAM__OWNED_STYLES);

			// Containment typed as any EObject, so any kind of model object can be kept with the
			// diagram.
			DIAGRAM__EXTENSIONS = f.createEReference();
			DIAGRAM__EXTENSIONS.setName("extensions");
			DIAGRAM__EXTENSIONS.setEType(ecore.getEObject());
			DIAGRAM__EXTENSIONS.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
			DIAGRAM__EXTENSIONS.setContainment(true);
			DIAGRAM.getEStructuralFeatures().add(DIAGRAM__EXTENSIONS);

			SHAPE = f.createEClass();
			SHAPE.setName("Shape");
			SHAPE.setInstanceClass(Shape.class);
			SHAPE.getESuperTypes().add(DIAGRAM_ELEMENT);

			// Declared before SHAPE__BOUNDS, which takes it as its type.
			BOUNDS = f.createEDataType();
			BOUNDS.setName("Bounds");
			BOUNDS.setInstanceClass(Bounds.class);

			SHAPE__BOUNDS = f.createEAttribute();
			SHAPE__BOUNDS.setName("bounds");
			SHAPE__BOUNDS.setEType(BOUNDS);
			SHAPE.getEStructuralFeatures().add(SHAPE__BOUNDS);

			SHAPE__VISIBLE = f.createEAttribute();
			SHAPE__VISIBLE.setName("visible");
			SHAPE__VISIBLE.setEType(ecore.getEBoolean());
			// An unset visible flag reads as true, so a new shape is shown.
			SHAPE__VISIBLE.setDefaultValueLiteral("true");
			SHAPE.getEStructuralFeatures().add(SHAPE__VISIBLE);

			EDGE = f.createEClass();
			EDGE.setName("Edge");
			EDGE.setInstanceClass(Edge.class);
			EDGE.getESuperTypes().add(DIAGRAM_ELEMENT);

			// Source and target are single plain references to diagram elements; the edge does not
			// own its ends.
			EDGE__SOURCE = f.createEReference();
			EDGE__SOURCE.setName("source");
			EDGE__SOURCE.setEType(DIAGRAM_ELEMENT);
			EDGE.getEStructuralFeatures().add(EDGE__SOURCE);

			EDGE__TARGET = f.createEReference();
			EDGE__TARGET.setName("target");
			EDGE__TARGET.setEType(DIAGRAM_ELEMENT);
			EDGE.getEStructuralFeatures().add(EDGE__TARGET);

			EDGE__EXTENSIONS = f.createEReference();
			EDGE__EXTENSIONS.setName("extensions");
			EDGE__EXTENSIONS.setEType(ecore.getEObject());
			EDGE__EXTENSIONS.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
			EDGE__EXTENSIONS.setContainment(true);
			EDGE.getEStructuralFeatures().add(EDGE__EXTENSIONS);

			EDGE__LINE_CONSTRAINT = f.createEReference();
			EDGE__LINE_CONSTRAINT.setName("lineConstraint");
			EDGE__LINE_CONSTRAINT.setEType(ecore.getEObject());
			EDGE__LINE_CONSTRAINT.setContainment(true);
			EDGE.getEStructuralFeatures().add(EDGE__LINE_CONSTRAINT);

			POINT = f.createEDataType();
			POINT.setName("Point");
			POINT.setInstanceClass(net.dalvavo.dd.dc.Point.class);

			EDGE__WAYPOINTS = f.createEAttribute();
			EDGE__WAYPOINTS.setName("waypoints");
			EDGE__WAYPOINTS.setEType(POINT);
			EDGE__WAYPOINTS.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
			// Not unique, so an edge may pass the same point twice, as in (0,0), (10,0), (0,0).
			EDGE__WAYPOINTS.setUnique(false);
			EDGE.getEStructuralFeatures().add(EDGE__WAYPOINTS);

			// Each alias is the same EReference object, so eGet or eSet through any of them
			// reaches the same ownedElements list, and no extra feature is stored or saved.
			DIAGRAM__ELEMENTS = DIAGRAM_ELEMENT__OWNED_ELEMENTS;
			DIAGRAM__SHAPES = DIAGRAM_ELEMENT__OWNED_ELEMENTS;
			DIAGRAM__OWNED_ELEMENTS = DIAGRAM_ELEMENT__OWNED_ELEMENTS;
			DIAGRAM__OWNED_ELEMENT = DIAGRAM_ELEMENT__OWNED_ELEMENTS;
			OWNED_ELEMENT = DIAGRAM_ELEMENT__OWNED_ELEMENTS;
			SHAPE_FEATURE = DIAGRAM_ELEMENT__OWNED_ELEMENTS;
			CHILD_FEATURE = DIAGRAM_ELEMENT__OWNED_ELEMENTS;
			DIAGRAM_ELEMENT__CHILDREN = DIAGRAM_ELEMENT__OWNED_ELEMENTS;
			// NAME, LABEL and DIAGRAM__NAME are likewise one attribute.
			NAME = DIAGRAM__NAME;
			LABEL = DIAGRAM__NAME;

			// The Impl is created only after SHAPE and DIAGRAM_ELEMENT are set, because its fields
			// copy them at construction; created earlier, those fields would be null.
			Impl p = new Impl();
			p.setName("di");
			p.setNsURI(eNS_URI);
			p.setNsPrefix(eNS_PREFIX);
			p.getEClassifiers().add(DIAGRAM_ELEMENT);
			p.getEClassifiers().add(DIAGRAM);
			p.getEClassifiers().add(SHAPE);
			p.getEClassifiers().add(EDGE);
			p.getEClassifiers().add(BOUNDS);
			p.getEClassifiers().add(POINT);
			// A new DIFactoryImpl for this package, which serves create and the point and bounds
			// conversions.
			p.setEFactoryInstance(new DIFactoryImpl());
			// Until this runs, the global registry has no entry for eNS_URI.
			EPackage.Registry.INSTANCE.put(eNS_URI, p);
			PACKAGE = p;
		}

		private Literals() {
		}
	}

	static {
		// Reading Literals.PACKAGE runs the Literals initializer, and with it the registration, if
		// it has not run yet.
		eINSTANCE = Literals.PACKAGE;
		INSTANCE = eINSTANCE;
	}

	/**
	 * The package object, which also names its main classes as fields.
	 */
	public static final class Impl extends EPackageImpl {

		/** The class of shapes. */
		public final EClass shapeClass = Literals.SHAPE;

		/** The class of diagram elements. */
		public final EClass diagramElement = Literals.DIAGRAM_ELEMENT;

		Impl() {
		}
	}

	private DIPackage() {
	}
}

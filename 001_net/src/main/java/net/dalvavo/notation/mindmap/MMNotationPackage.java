package net.dalvavo.notation.mindmap;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.notation.NotationPackage;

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
 * The classes and features of the mind map notation: diagrams, topics, their labels and the
 * links between topics. The package is registered under its namespace URI when this class is
 * loaded.
 */
public final class MMNotationPackage {

	public static final String eNS_URI = "http://www.dalvavo.net/notation/mindmap";

	public static final EPackage eINSTANCE;

	/**
	 * The classes and features of the package.
	 */
	public static final class Literals {

		public static final EClass MM_DIAGRAM;

		static final EReference MM_DIAGRAM__ROOT_TOPIC;

		public static final EClass MM_TOPIC_SHAPE;

		public static final EAttribute MM_TOPIC_SHAPE__TEXT;

		/** The text of a topic, under the other names callers use for it. */
		public static final EAttribute MM_TOPIC_SHAPE__LABEL;

		public static final EAttribute TOPIC_LABEL;

		/** The branch that leads to a topic from its parent topic, which the topic owns. */
		public static final EReference MM_TOPIC_SHAPE__EDGE;

		public static final EClass MM_BRANCH_EDGE;

		public static final EClass MM_IMAGE;

		public static final EAttribute MM_IMAGE__SOURCE;

		/** The pictures and icons of a topic, which the topic owns, in their order. */
		public static final EReference MM_TOPIC_SHAPE__IMAGES;

		/** The same feature as {@link #MM_TOPIC_SHAPE__IMAGES}, which also holds the picture. */
		public static final EReference MM_TOPIC_SHAPE__IMAGE;

		/** The boundary drawn around a topic; it refers back to the topic. */
		public static final EReference MM_TOPIC_SHAPE__BOUNDARY;

		public static final EClass MM_BOUNDARY_SHAPE;

		public static final EReference MM_BOUNDARY_SHAPE__TOPIC;

		/** Whether the sub-topics of a topic are shown. */
		public static final EAttribute MM_TOPIC_SHAPE__EXPANDED;

		static final EAttribute MM_TOPIC_SHAPE__ORIENTATION;

		/**
		 * The sub-topics of a topic: the diagram elements it owns, as for every diagram element,
		 * so that walking a diagram's elements reaches every topic.
		 */
		public static final EReference MM_TOPIC_SHAPE__CHILDREN;

		/** The same feature as {@link #MM_TOPIC_SHAPE__CHILDREN}. */
		public static final EReference TOPIC_CHILDREN;

		public static final EClass MM_LABEL;

		public static final EAttribute MM_LABEL__TEXT;

		static final EAttribute MM_LABEL__AUTO_RESIZE;

		public static final EClass MM_LINK_EDGE;

		public static final EAttribute MM_TOPIC_SHAPE__AUTO_RESIZE;

		public static final EAttribute MM_TOPIC_SHAPE__PLACEMENT;

		public static final EAttribute MM_TOPIC_SHAPE__LAYOUT_DIRECTION;

		/** The style values of a topic, by key. */
		public static final EReference MM_TOPIC_SHAPE__STYLE_MAP;

		/** The style values of a mind map, by key. */
		public static final EReference MM_DIAGRAM__STYLE_MAP;

		/** The style values of a boundary (its shape), by key. */
		public static final EReference MM_BOUNDARY_SHAPE__STYLE_MAP;

		/** The style values of a link (whether its name is shown), by key. */
		public static final EReference MM_LINK_EDGE__STYLE_MAP;

		/** What a topic carries beside its picture, such as its hyperlinks. */
		public static final EReference MM_TOPIC_SHAPE__EXTENSIONS;

		/** The model behind mind maps that belong to no model element. */
		public static final EClass MM_MODEL;

		public static final EAttribute MM_MODEL__NAME;

		/** Where a link is attached to its start topic. */
		public static final EReference MM_LINK_EDGE__SOURCE_ANCHOR;

		/** Where a link is attached to its end topic. */
		public static final EReference MM_LINK_EDGE__TARGET_ANCHOR;

		/** The element a mind map belongs to, its namespace: the root element of the diagram. */
		public static final EReference NAMESPACE = DIPackage.Literals.DIAGRAM__ROOT_ELEMENT;

		/** The model a mind map refers to. */
		public static final EReference MM_DIAGRAM__MODEL;

		/** A side of the root topic, stored by its name. */
		static final EDataType ORIENTATION;

		private static final EPackage PACKAGE;

		static {
			EcoreFactory f = EcoreFactory.eINSTANCE;
			EcorePackage ecore = EcorePackage.eINSTANCE;
			EClass element = NotationPackage.Literals.MM_DIAGRAM_ELEMENT;

			ORIENTATION = f.createEDataType();
			ORIENTATION.setName("MMOrientationKind");
			ORIENTATION.setInstanceClass(MMOrientationKind.class);

			MM_TOPIC_SHAPE = eClass("MMTopicShape", MMTopicShape.class, DIPackage.Literals.SHAPE, element);
			MM_TOPIC_SHAPE__TEXT = attribute(MM_TOPIC_SHAPE, "text", ecore.getEString());
			MM_TOPIC_SHAPE__LABEL = MM_TOPIC_SHAPE__TEXT;
			TOPIC_LABEL = MM_TOPIC_SHAPE__TEXT;
			MM_TOPIC_SHAPE__EXPANDED = attribute(MM_TOPIC_SHAPE, "expanded", ecore.getEBoolean());
			MM_TOPIC_SHAPE__EXPANDED.setDefaultValueLiteral("true");
			MM_TOPIC_SHAPE__ORIENTATION = attribute(MM_TOPIC_SHAPE, "orientation", ORIENTATION);
			MM_TOPIC_SHAPE__ORIENTATION.setDefaultValueLiteral(MMOrientationKind.NONE.name());
			MM_TOPIC_SHAPE__CHILDREN = DIPackage.Literals.DIAGRAM_ELEMENT__OWNED_ELEMENTS;
			TOPIC_CHILDREN = MM_TOPIC_SHAPE__CHILDREN;

			MM_BRANCH_EDGE = eClass("MMBranchEdge", MMBranchEdge.class, DIPackage.Literals.EDGE, element);
			MM_TOPIC_SHAPE__EDGE = f.createEReference();
			MM_TOPIC_SHAPE__EDGE.setName("edge");
			MM_TOPIC_SHAPE__EDGE.setEType(MM_BRANCH_EDGE);
			MM_TOPIC_SHAPE__EDGE.setContainment(true);
			MM_TOPIC_SHAPE.getEStructuralFeatures().add(MM_TOPIC_SHAPE__EDGE);

			MM_IMAGE = eClass("MMImage", MMImage.class, DIPackage.Literals.SHAPE, element);
			MM_IMAGE__SOURCE = attribute(MM_IMAGE, "source", ecore.getEString());
			MM_TOPIC_SHAPE__IMAGES = f.createEReference();
			MM_TOPIC_SHAPE__IMAGES.setName("images");
			MM_TOPIC_SHAPE__IMAGES.setEType(MM_IMAGE);
			MM_TOPIC_SHAPE__IMAGES.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
			MM_TOPIC_SHAPE__IMAGES.setContainment(true);
			MM_TOPIC_SHAPE.getEStructuralFeatures().add(MM_TOPIC_SHAPE__IMAGES);
			MM_TOPIC_SHAPE__IMAGE = MM_TOPIC_SHAPE__IMAGES;

			MM_BOUNDARY_SHAPE = eClass("MMBoundaryShape", MMBoundaryShape.class, DIPackage.Literals.SHAPE, element);
			MM_BOUNDARY_SHAPE__TOPIC = f.createEReference();
			MM_BOUNDARY_SHAPE__TOPIC.setName("topic");
			MM_BOUNDARY_SHAPE__TOPIC.setEType(MM_TOPIC_SHAPE);
			MM_BOUNDARY_SHAPE.getEStructuralFeatures().add(MM_BOUNDARY_SHAPE__TOPIC);
			MM_TOPIC_SHAPE__BOUNDARY = f.createEReference();
			MM_TOPIC_SHAPE__BOUNDARY.setName("boundary");
			MM_TOPIC_SHAPE__BOUNDARY.setEType(MM_BOUNDARY_SHAPE);
			MM_TOPIC_SHAPE.getEStructuralFeatures().add(MM_TOPIC_SHAPE__BOUNDARY);

			MM_DIAGRAM = eClass("MMDiagram", MMDiagram.class, DIPackage.Literals.DIAGRAM, null);
			MM_DIAGRAM__ROOT_TOPIC = f.createEReference();
			MM_DIAGRAM__ROOT_TOPIC.setName("rootTopic");
			MM_DIAGRAM__ROOT_TOPIC.setEType(MM_TOPIC_SHAPE);
			MM_DIAGRAM.getEStructuralFeatures().add(MM_DIAGRAM__ROOT_TOPIC);

			MM_MODEL = f.createEClass();
			MM_MODEL.setName("MMModel");
			MM_MODEL.setInstanceClass(MMModel.class);
			MM_MODEL__NAME = attribute(MM_MODEL, "name", ecore.getEString());
			MM_DIAGRAM__MODEL = f.createEReference();
			MM_DIAGRAM__MODEL.setName("model");
			MM_DIAGRAM__MODEL.setEType(MM_MODEL);
			MM_DIAGRAM.getEStructuralFeatures().add(MM_DIAGRAM__MODEL);

			MM_LABEL = eClass("MMLabel", MMLabel.class, DIPackage.Literals.SHAPE, element);
			MM_LABEL__TEXT = attribute(MM_LABEL, "text", ecore.getEString());
			MM_LABEL__AUTO_RESIZE = attribute(MM_LABEL, "autoResize", ecore.getEBoolean());

			MM_LINK_EDGE = eClass("MMLinkEdge", MMLinkEdge.class, DIPackage.Literals.EDGE, element);
			MM_LINK_EDGE__SOURCE_ANCHOR = anchor(MM_LINK_EDGE, "sourceAnchor");
			MM_LINK_EDGE__TARGET_ANCHOR = anchor(MM_LINK_EDGE, "targetAnchor");

			MM_TOPIC_SHAPE__AUTO_RESIZE = attribute(MM_TOPIC_SHAPE, "autoResize", ecore.getEBoolean());
			MM_TOPIC_SHAPE__AUTO_RESIZE.setDefaultValueLiteral("true");
			MM_TOPIC_SHAPE__PLACEMENT = attribute(MM_TOPIC_SHAPE, "placement", ecore.getEInt());
			MM_TOPIC_SHAPE__LAYOUT_DIRECTION = attribute(MM_TOPIC_SHAPE, "layoutDirection", ecore.getEInt());
			MM_TOPIC_SHAPE__STYLE_MAP = styleMap(MM_TOPIC_SHAPE);
			MM_DIAGRAM__STYLE_MAP = styleMap(MM_DIAGRAM);
			MM_BOUNDARY_SHAPE__STYLE_MAP = styleMap(MM_BOUNDARY_SHAPE);
			MM_LINK_EDGE__STYLE_MAP = styleMap(MM_LINK_EDGE);
			MM_TOPIC_SHAPE__EXTENSIONS = f.createEReference();
			MM_TOPIC_SHAPE__EXTENSIONS.setName("extensions");
			MM_TOPIC_SHAPE__EXTENSIONS.setEType(ecore.getEObject());
			MM_TOPIC_SHAPE__EXTENSIONS.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
			MM_TOPIC_SHAPE__EXTENSIONS.setContainment(true);
			MM_TOPIC_SHAPE.getEStructuralFeatures().add(MM_TOPIC_SHAPE__EXTENSIONS);

			EPackage p = f.createEPackage();
			p.setName("mindmap");
			p.setNsURI(eNS_URI);
			p.setNsPrefix("mindmap");
			// the mind map's graphical shape belongs here, where shapes are looked for by diagram
			for (EClassifier classifier : new EClassifier[] { ORIENTATION, MM_TOPIC_SHAPE, MM_DIAGRAM, MM_LABEL,
					MM_LINK_EDGE, MM_BRANCH_EDGE, MM_BOUNDARY_SHAPE, MM_IMAGE, MM_MODEL,
					NotationPackage.Literals.MM_GRAPHICAL_SHAPE }) {
				p.getEClassifiers().add(classifier);
			}
			p.setEFactoryInstance(MMNotationFactory.eINSTANCE);
			EPackage.Registry.INSTANCE.put(eNS_URI, p);
			PACKAGE = p;
		}

		private static EClass eClass(String name, Class<?> instanceClass, EClass superType, EClass mixin) {
			EClass eClass = EcoreFactory.eINSTANCE.createEClass();
			eClass.setName(name);
			eClass.setInstanceClass(instanceClass);
			eClass.getESuperTypes().add(superType);
			if (mixin != null) {
				eClass.getESuperTypes().add(mixin);
			}
			return eClass;
		}

		private static EReference styleMap(EClass owner) {
			EReference reference = EcoreFactory.eINSTANCE.createEReference();
			reference.setName("styleMap");
			reference.setEType(EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY);
			reference.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
			reference.setContainment(true);
			owner.getEStructuralFeatures().add(reference);
			return reference;
		}

		private static EReference anchor(EClass owner, String name) {
			EReference anchor = EcoreFactory.eINSTANCE.createEReference();
			anchor.setName(name);
			anchor.setEType(NotationPackage.Literals.ANCHOR_CONSTRAINT);
			anchor.setContainment(true);
			owner.getEStructuralFeatures().add(anchor);
			return anchor;
		}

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
		eINSTANCE = Literals.PACKAGE;
	}

	private MMNotationPackage() {
	}
}

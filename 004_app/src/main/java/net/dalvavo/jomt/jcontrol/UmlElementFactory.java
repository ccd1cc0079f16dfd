/*
 * Builds UML2 model elements (classes, primitive and data types, enumerations, association
 * classes, actors, interfaces, use cases) inside an owning namespace and registers each with
 * DependencyUtil.registerNewElement. It also sets which compartments and members a classifier or
 * object presentation shows, taking each value from a diagram's visibility map or from
 * AppSettings. It turns a type name such as "Map<K,List<V>>" into a bound template classifier by
 * splitting the name, resolving nested arguments recursively, and finding or creating a template
 * classifier with enough parameters. Missing argument classes are created after a confirmation
 * dialog.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;
import shared.BuiltinTypes;
import app.ui.property.ClassifierHierarchy;
import app.menu.handlers.CommandFactory2;
import app.menu.handlers.CommandRunner;
import app.ui.property.DependencyUtil;
import app.ui.property.DiagramHolder;
import app.menu.handlers.ElementUtil;
import app.ui.property.InterfaceChecker;
import app.ui.property.InterfaceNames;
import app.ui.property.Resources;
import app.ui.property.TemplateParameterFactory;
import shared.TypeNameUtil;
import app.ui.property.TypeWrapper;
import app.ui.property.ValueResolver;
import net.dalvavo.jomt.jview.ViewSettings;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.dalvavo.emf.common.ecore.EcoreChecks;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.DataTypePresentation;
import net.dalvavo.jmodel.EnumerationPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.ObjectPresentation;
import net.dalvavo.jmodel.PrimitiveTypePresentation;
import net.dalvavo.jomt.jutil.PresentationUtil;
import net.dalvavo.project.Project;
import net.dalvavo.jmodel.ProjectAccess;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.ErrorLogger;

import org.eclipse.uml2.uml.Actor;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.AssociationClass;
import org.eclipse.uml2.uml.AttributeOwner;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Node;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.TemplateParameter;
import org.eclipse.uml2.uml.TemplateSignature;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.UseCase;
import org.eclipse.uml2.uml.internal.operations.PackageOperations;
import org.eclipse.uml2.uml.util.UMLSwitch;

/**
 * Holds no fields and every member is static, so callers share only the global project, settings
 * and context that the methods read.
 */
public class UmlElementFactory {

	public static org.eclipse.uml2.uml.Class createClass(final ElementFilter filter, Namespace namespace, final String name) {
		UMLSwitch<org.eclipse.uml2.uml.Class> umlSwitch = new UMLSwitch<org.eclipse.uml2.uml.Class>() {

			// These helpers share the outer method's name, so inside the anonymous switch an
			// unqualified call would see only them. The UmlElementFactory qualifier reaches the
			// static overloads, and the parameter's static type picks which one runs.
			public org.eclipse.uml2.uml.Class createClass(org.eclipse.uml2.uml.Class element) {
				return UmlElementFactory.createClass(filter, element, name);
			}

			public org.eclipse.uml2.uml.Class createClass(org.eclipse.uml2.uml.Package element) {
				return UmlElementFactory.createClass(filter, element, name);
			}

			public org.eclipse.uml2.uml.Class createClass(Interface element) {
				return UmlElementFactory.createClass(filter, element, name);
			}

			public org.eclipse.uml2.uml.Class createClass(Component element) {
				return UmlElementFactory.createClass(filter, element, name);
			}

			// getNearestPackage returns a Package, so this call goes to the Package helper above.
			public org.eclipse.uml2.uml.Class createClass(Namespace namespace) {
				return this.createClass(namespace.getNearestPackage());
			}

			// Component specializes Class in UML2, so doSwitch tries caseComponent before
			// caseClass for a component owner.
			@Override
			public org.eclipse.uml2.uml.Class caseComponent(Component object) {
				return createClass(object);
			}

			@Override
			public org.eclipse.uml2.uml.Class caseInterface(Interface object) {
				return createClass(object);
			}

			@Override
			public org.eclipse.uml2.uml.Class caseClass(org.eclipse.uml2.uml.Class object) {
				return createClass(object);
			}

			@Override
			public org.eclipse.uml2.uml.Class casePackage(org.eclipse.uml2.uml.Package object) {
				return createClass(object);
			}

			@Override
			public org.eclipse.uml2.uml.Class caseNamespace(Namespace namespace) {
				return createClass(namespace);
			}

		};
		return umlSwitch.doSwitch(namespace);
	}

	/**
	 * Passing false to createOwnedClass makes a non-abstract class packaged directly in owner.
	 * Registration follows creation, so DependencyUtil receives an element that already has its
	 * owner.
	 */
	public static org.eclipse.uml2.uml.Class createClass(ElementFilter filter, org.eclipse.uml2.uml.Package owner, String name) {
		org.eclipse.uml2.uml.Class targetElement = owner.createOwnedClass(name, false);

		DependencyUtil.registerNewElement(targetElement);

		return targetElement;
	}

	public static org.eclipse.uml2.uml.Class createClass(ElementFilter filter, org.eclipse.uml2.uml.Class owner, String name) {
		// Passing the Class metaclass makes createNestedClassifier build a Class, which is why the
		// downcast of its Classifier result holds. The Interface and Component overloads below do
		// the same with their own owner type.
		org.eclipse.uml2.uml.Class targetElement = (org.eclipse.uml2.uml.Class) owner.createNestedClassifier(name, UMLPackage.eINSTANCE.getClass_());

		DependencyUtil.registerNewElement(targetElement);

		return targetElement;
	}

	public static org.eclipse.uml2.uml.Class createClass(ElementFilter filter, Interface owner, String name) {
		org.eclipse.uml2.uml.Class targetElement = (org.eclipse.uml2.uml.Class) owner.createNestedClassifier(name, UMLPackage.eINSTANCE.getClass_());

		DependencyUtil.registerNewElement(targetElement);

		return targetElement;
	}

	public static org.eclipse.uml2.uml.Class createClass(ElementFilter filter, Component owner, String name) {
		org.eclipse.uml2.uml.Class targetElement = (org.eclipse.uml2.uml.Class) owner.createNestedClassifier(name, UMLPackage.eINSTANCE.getClass_());

		DependencyUtil.registerNewElement(targetElement);

		return targetElement;
	}

	/**
	 * Primitive types, data types and enumerations are created only under a Package; there are no
	 * nested variants for them.
	 */
	public static PrimitiveType createPrimitiveType(ElementFilter filter, org.eclipse.uml2.uml.Package owner, String name) {
		PrimitiveType targetElement = owner.createOwnedPrimitiveType(name);

		DependencyUtil.registerNewElement(targetElement);

		return targetElement;
	}

	/**
	 * createPackagedElement with the DataType metaclass returns a PackageableElement, hence the
	 * cast.
	 */
	public static DataType createDataType(ElementFilter filter, org.eclipse.uml2.uml.Package owner, String name) {
		DataType targetElement = (DataType) owner.createPackagedElement(name, UMLPackage.eINSTANCE.getDataType());

		DependencyUtil.registerNewElement(targetElement);

		return targetElement;
	}

	public static Enumeration createEnumeration(final ElementFilter filter, org.eclipse.uml2.uml.Package owner, String name) {
		Enumeration targetElement = owner.createOwnedEnumeration(name);

		DependencyUtil.registerNewElement(targetElement);

		return targetElement;
	}

	/**
	 * Builds an association class packaged in owner that links ends[0] and ends[1]. Each end is
	 * typed by the opposite type and set to no aggregation, and then a feature command for its
	 * visibility runs through CommandRunner on the domain from filter.getDomain(). Example: ends
	 * {Order, Customer} yields one end typed Customer and one typed Order, each owned by the other
	 * type when that type can own attributes.
	 */
	public static AssociationClass createAssociationClass(final ElementFilter filter, org.eclipse.uml2.uml.Package owner, final Type[] ends, String name) {
		AssociationClass targetElement = (AssociationClass) owner.createOwnedType(name, UMLPackage.Literals.ASSOCIATION_CLASS);

		DependencyUtil.registerNewElement(targetElement);

		// An array with fewer than two entries throws here, after the association class has
		// already been created and registered; any entries past the second are not read.
		final Type end1Type = ends[0];
		final Type end2Type = ends[1];

		// The first call places the end on end1Type pointing at end2Type, and the second call
		// swaps the arguments, so the two ends mirror each other.
		Property end1Property = createAssociationEnd(targetElement, end1Type, end2Type);
		end1Property.setAggregation(AggregationKind.NONE_LITERAL);
		CommandRunner.execute(CommandFactory2.createFeatureCommand(filter.getDomain(), end1Property, UMLPackage.Literals.NAMED_ELEMENT__VISIBILITY));

		Property end2Property = createAssociationEnd(targetElement, end2Type, end1Type);
		end2Property.setAggregation(AggregationKind.NONE_LITERAL);
		CommandRunner.execute(CommandFactory2.createFeatureCommand(filter.getDomain(), end2Property, UMLPackage.Literals.NAMED_ELEMENT__VISIBILITY));

		return targetElement;
	}

	/**
	 * Returns an unnamed property typed end2Type. If end1Type can own attributes and
	 * EcoreChecks.isIgnored is false for it, the property becomes an attribute of end1Type and has
	 * to be added to memberEnds explicitly to join the association. Otherwise it is created as an
	 * owned end of the association class, so it belongs to the association rather than to the
	 * type.
	 */
	private static Property createAssociationEnd(AssociationClass associationClass, Type end1Type, Type end2Type) {
		Property returnValue = null;

		if (end1Type instanceof AttributeOwner && (!EcoreChecks.isIgnored(end1Type))) {
			AttributeOwner end1AttributeOwner = (AttributeOwner) end1Type;
			Property end1Property = end1AttributeOwner.createOwnedAttribute(null, end2Type);
			associationClass.getMemberEnds().add(end1Property);

			returnValue = end1Property;
		} else {
			returnValue = associationClass.createOwnedEnd(null, end2Type);
		}

		return returnValue;
	}

	@SuppressWarnings("unused")
	protected static Component createComponent(ElementFilter filter, Namespace namespace) {
		return createComponent(filter, namespace, null);
	}

	protected static Component createComponent(ElementFilter filter, Namespace namespace, String name) {
		throw new UnsupportedOperationException("\u672a\u5bfe\u5fdc");
	}

	@SuppressWarnings("unused")
	protected static Artifact createArtifact(ElementFilter filter, Namespace namespace) {
		return createArtifact(filter, namespace, null);
	}

	protected static Artifact createArtifact(ElementFilter filter, Namespace namespace, String name) {
		throw new UnsupportedOperationException("\u672a\u5bfe\u5fdc");
	}

	@SuppressWarnings("unused")
	protected static Node createNode(ElementFilter filter, Namespace namespace) {
		return createNode(filter, namespace, null);
	}

	protected static Node createNode(ElementFilter filter, Namespace namespace, String name) {
		throw new UnsupportedOperationException("\u672a\u5bfe\u5fdc");
	}

	@SuppressWarnings("unused")
	protected static Actor createActor(final ElementFilter filter, Namespace namespace, final String name) {
		UMLSwitch<Actor> umlSwitch = new UMLSwitch<Actor>() {
			public Actor createActor(org.eclipse.uml2.uml.Class element) {
				return UmlElementFactory.createActor(filter, element, name);
			}

			public Actor createActor(org.eclipse.uml2.uml.Package element) {
				return UmlElementFactory.createActor(filter, element, name);
			}

			public Actor createActor(Interface element) {
				return UmlElementFactory.createActor(filter, element, name);
			}

			public Actor createActor(Actor element) {
				return UmlElementFactory.createActor(filter, element.getNearestPackage(), name);
			}

			public Actor createActor(Component element) {
				return UmlElementFactory.createActor(filter, element, name);
			}

			public Actor createActor(Namespace namespace) {
				throw new UnsupportedOperationException("Unsupported Namespace '" + namespace + "'");
			}

			@Override
			public Actor caseComponent(Component object) {
				return createActor(object);
			}

			@Override
			public Actor caseActor(Actor object) {
				return createActor(object);
			}

			@Override
			public Actor caseInterface(Interface object) {
				return createActor(object);
			}

			@Override
			public Actor caseClass(org.eclipse.uml2.uml.Class object) {
				return createActor(object);
			}

			@Override
			public Actor casePackage(org.eclipse.uml2.uml.Package object) {
				return createActor(object);
			}

			@Override
			public Actor caseNamespace(Namespace object) {
				return createActor(object);
			}
		};
		Actor returnValue = umlSwitch.doSwitch(namespace);

		return returnValue;
	}

	/**
	 * For a Package owner the actor is made through createOwnedType with the Actor metaclass,
	 * hence the cast. The Class, Interface and Component overloads nest it with
	 * createNestedClassifier instead.
	 */
	public static Actor createActor(ElementFilter filter, org.eclipse.uml2.uml.Package owner, String name) {
		Actor targetElement = (Actor) owner.createOwnedType(name, UMLPackage.eINSTANCE.getActor());

		DependencyUtil.registerNewElement(targetElement);

		return targetElement;
	}

	public static Actor createActor(ElementFilter filter, org.eclipse.uml2.uml.Class owner, String name) {
		Actor targetElement = (Actor) owner.createNestedClassifier(name, UMLPackage.eINSTANCE.getActor());

		DependencyUtil.registerNewElement(targetElement);

		return targetElement;
	}

	public static Actor createActor(ElementFilter filter, Interface owner, String name) {
		Actor targetElement = (Actor) owner.createNestedClassifier(name, UMLPackage.eINSTANCE.getActor());

		DependencyUtil.registerNewElement(targetElement);

		return targetElement;
	}

	public static Actor createActor(ElementFilter filter, Component owner, String name) {
		Actor targetElement = (Actor) owner.createNestedClassifier(name, UMLPackage.eINSTANCE.getActor());

		DependencyUtil.registerNewElement(targetElement);

		return targetElement;
	}

	protected static Classifier createClassifier(ElementFilter filter, Namespace namespace, String name) {
		throw new UnsupportedOperationException("\u672a\u5bfe\u5fdc");
	}

	/**
	 * Dispatches by owner kind like createClass, but a namespace kind that is not listed raises
	 * UnsupportedOperationException instead of falling back to the nearest package.
	 */
	protected static Interface createInterface(final ElementFilter filter, Namespace namespace, final String name) {
		UMLSwitch<Interface> umlSwitch = new UMLSwitch<Interface>() {
			public Interface createInterface(org.eclipse.uml2.uml.Class element) {
				return UmlElementFactory.createInterface(filter, element, name);
			}

			public Interface createInterface(org.eclipse.uml2.uml.Package element) {
				return UmlElementFactory.createInterface(filter, element, name);
			}

			public Interface createInterface(Interface element) {
				return UmlElementFactory.createInterface(filter, element, name);
			}

			public Interface createInterface(Component element) {
				return UmlElementFactory.createInterface(filter, element, name);
			}

			public Interface createInterface(Namespace namespace) {
				throw new UnsupportedOperationException("Unsupported Namespace '" + namespace + "'");
			}

			@Override
			public Interface caseComponent(Component object) {
				return createInterface(object);
			}

			@Override
			public Interface caseInterface(Interface object) {
				return createInterface(object);
			}

			@Override
			public Interface caseClass(org.eclipse.uml2.uml.Class object) {
				return createInterface(object);
			}

			@Override
			public Interface casePackage(org.eclipse.uml2.uml.Package object) {
				return createInterface(object);
			}

			@Override
			public Interface caseNamespace(Namespace object) {
				return createInterface(object);
			}
		};
		Interface targetElement = umlSwitch.doSwitch(namespace);

		return targetElement;
	}

	/**
	 * A Package owner uses createOwnedInterface directly. The three overloads below nest the
	 * interface as a classifier of a Class, Interface or Component owner.
	 */
	public static Interface createInterface(ElementFilter filter, org.eclipse.uml2.uml.Package owner, String name) {
		Interface targetElement = owner.createOwnedInterface(name);

		DependencyUtil.registerNewElement(targetElement);

		return targetElement;
	}

	public static Interface createInterface(ElementFilter filter, org.eclipse.uml2.uml.Class owner, String name) {
		Interface targetElement = (Interface) owner.createNestedClassifier(name, UMLPackage.eINSTANCE.getInterface());

		DependencyUtil.registerNewElement(targetElement);

		return targetElement;
	}

	public static Interface createInterface(ElementFilter filter, Interface owner, String name) {
		Interface targetElement = (Interface) owner.createNestedClassifier(name, UMLPackage.eINSTANCE.getInterface());

		DependencyUtil.registerNewElement(targetElement);

		return targetElement;
	}

	public static Interface createInterface(ElementFilter filter, Component owner, String name) {
		Interface targetElement = (Interface) owner.createNestedClassifier(name, UMLPackage.eINSTANCE.getInterface());

		DependencyUtil.registerNewElement(targetElement);

		return targetElement;
	}

	/**
	 * Returns the first free name formed from the "uml.interface.label" text plus a counter that
	 * starts at 0, testing each name with ProjectAccess.findClassifier in namespace. For example,
	 * with prefix P and P0 and P1 already present, the loop tries P0, P1, then stops at P2.
	 * Because the assignment sits in the loop condition, candidate always holds the last name
	 * tested, and the loop ends only when a name is free.
	 */
	public static String newInterfaceName(ElementFilter filter, Namespace namespace) {
		String prefix = Resources.getLabels().getString("uml.interface.label");

		int count = 0;
		String candidate;

		while (ProjectAccess.findClassifier(namespace, candidate = prefix + count) != null) {
			count++;
		}

		return candidate;
	}

	@SuppressWarnings("unused")
	protected static Classifier createClassifier(ElementFilter filter, Namespace namespace) {
		return createClassifier(filter, namespace, null);
	}

	@SuppressWarnings("unused")
	protected static Classifier createClassifier2(ElementFilter filter, Namespace namespace) {
		throw new UnsupportedOperationException("\u672a\u5bfe\u5fdc");
	}

	@SuppressWarnings("unused")
	protected static Classifier createClassifier3(ElementFilter filter, Namespace namespace) {
		throw new UnsupportedOperationException("\u672a\u5bfe\u5fdc");
	}

	@SuppressWarnings("unused")
	protected static Classifier createClassifier4(ElementFilter filter, Namespace namespace) {
		throw new UnsupportedOperationException("\u672a\u5bfe\u5fdc");
	}

	@SuppressWarnings("unused")
	protected static Classifier createClassifier5(ElementFilter filter, Namespace namespace) {
		throw new UnsupportedOperationException("\u672a\u5bfe\u5fdc");
	}

	/**
	 * Dispatches by owner kind like createActor and adds a UseCase owner, which receives the new
	 * use case as an owned use case. A namespace kind that is not listed raises
	 * UnsupportedOperationException.
	 */
	public static UseCase createUseCase(final ElementFilter filter, Namespace namespace, final String name) {
		UMLSwitch<UseCase> umlSwitch = new UMLSwitch<UseCase>() {
			public UseCase createUseCase(org.eclipse.uml2.uml.Class element) {
				return UmlElementFactory.createUseCase(filter, element, name);
			}

			public UseCase createUseCase(org.eclipse.uml2.uml.Package element) {
				return UmlElementFactory.createUseCase(filter, element, name);
			}

			public UseCase createUseCase(Interface element) {
				return UmlElementFactory.createUseCase(filter, element, name);
			}

			public UseCase createUseCase(UseCase element) {
				return UmlElementFactory.createUseCase(filter, element, name);
			}

			public UseCase createUseCase(Component element) {
				return UmlElementFactory.createUseCase(filter, element, name);
			}

			public UseCase createUseCase(Namespace namespace) {
				throw new UnsupportedOperationException("Unsupported Namespace '" + namespace + "'");
			}

			@Override
			public UseCase caseComponent(Component object) {
				return createUseCase(object);
			}

			@Override
			public UseCase caseInterface(Interface object) {
				return createUseCase(object);
			}

			@Override
			public UseCase caseUseCase(UseCase object) {
				return createUseCase(object);
			}

			@Override
			public UseCase caseClass(org.eclipse.uml2.uml.Class object) {
				return createUseCase(object);
			}

			@Override
			public UseCase casePackage(org.eclipse.uml2.uml.Package object) {
				return createUseCase(object);
			}

			@Override
			public UseCase caseNamespace(Namespace object) {
				return createUseCase(object);
			}
		};
		return umlSwitch.doSwitch(namespace);
	}

	/**
	 * A Package owner gets the use case through createOwnedType; Class, Interface and Component
	 * owners nest it as a classifier.
	 */
	public static UseCase createUseCase(ElementFilter filter, org.eclipse.uml2.uml.Package owner, String name) {
		UseCase targetElement = (UseCase) owner.createOwnedType(name, UMLPackage.eINSTANCE.getUseCase());

		DependencyUtil.registerNewElement(targetElement);

		return targetElement;
	}

	public static UseCase createUseCase(ElementFilter filter, org.eclipse.uml2.uml.Class owner, String name) {
		UseCase targetElement = (UseCase) owner.createNestedClassifier(name, UMLPackage.eINSTANCE.getUseCase());

		DependencyUtil.registerNewElement(targetElement);

		return targetElement;
	}

	public static UseCase createUseCase(ElementFilter filter, Interface owner, String name) {
		UseCase targetElement = (UseCase) owner.createNestedClassifier(name, UMLPackage.eINSTANCE.getUseCase());

		DependencyUtil.registerNewElement(targetElement);

		return targetElement;
	}

	public static UseCase createUseCase(ElementFilter filter, Component owner, String name) {
		UseCase targetElement = (UseCase) owner.createNestedClassifier(name, UMLPackage.eINSTANCE.getUseCase());

		DependencyUtil.registerNewElement(targetElement);

		return targetElement;
	}

	/**
	 * A use case owner keeps the new use case through createOwnedUseCase instead of as a nested
	 * classifier.
	 */
	public static UseCase createUseCase(ElementFilter filter, UseCase useCase, String name) {
		UseCase targetElement = useCase.createOwnedUseCase(name);

		DependencyUtil.registerNewElement(targetElement);

		return targetElement;
	}

	@SuppressWarnings("unused")
	protected static Classifier createClassifier4(ElementFilter filter, Namespace namespace, String name) {
		throw new UnsupportedOperationException("\u672a\u5bfe\u5fdc");
	}

	/**
	 * Picks the source of the display flags. With no diagram, or a diagram whose visibility map is
	 * null, the AppSettings defaults apply; otherwise the map entries apply, each falling back to
	 * AppSettings. Because of the early return, a null diagram never receives the
	 * attributeTaggedValueVisibility tagged value, while the other two paths get it whenever
	 * ViewSettings enables it.
	 */
	public static void applyVisibilitySettings(ClassifierPresentation classifierPresentation, UMLDiagram diagram) {
		if (diagram == null) {
			setDefaultClassifierVisibility(classifierPresentation);
			return;
		}

		Map<String, String> visibilityMap = diagram.getVisibilityMap();
		if (visibilityMap == null) {
			setDefaultClassifierVisibility(classifierPresentation);
		} else {
			applyDiagramVisibility(classifierPresentation, visibilityMap);
		}
		if (ViewSettings.isTaggedValueVisibilityEnabled()) {
			classifierPresentation.setTaggedValue("attributeTaggedValueVisibility", "true");
		}
	}

	/**
	 * Looks for a diagram in this order: the presentation's own diagram, then the diagram of the
	 * editor held by AppContext.diagramView. With neither, only the AppSettings defaults apply. A
	 * diagram that is found goes through applyVisibilitySettings, which also covers the tagged
	 * value step.
	 */
	public static void applyDefaultVisibility(ClassifierPresentation classifierPresentation) {
		DiagramEditor diagram = null;
		if (AppContext.diagramView != null) {
			diagram = AppContext.diagramView.getDiagramEditor();
		}
		UMLDiagram diagram1;
        if (classifierPresentation.getDiagram() != null) {
	        diagram1 = classifierPresentation.getDiagram();
        } else if (diagram != null) {
            diagram1 = (UMLDiagram) diagram.getDiagram();
        } else {
			setDefaultClassifierVisibility(classifierPresentation);
			return;
		}
		applyVisibilitySettings(classifierPresentation, diagram1);
	}

	/**
	 * Lifelines take their name and class-name flags from the "uml.classifier_role" settings, so a
	 * lifeline passed here never reads the "uml.object" keys that every other object presentation
	 * uses.
	 */
	public static void applyObjectVisibility(ObjectPresentation objPresentation) {
		if (objPresentation instanceof LifelinePresentation) {
			LifelinePresentation ro = (LifelinePresentation) objPresentation;
			ro.setNameVisibility(AppSettings.settings.getBoolean("uml.classifier_role.name_visibility"));
			ro.setClassNameVisibility(AppSettings.settings.getBoolean("uml.classifier_role.class_name_visibility"));
		} else {
			objPresentation.setNameVisibility(AppSettings.settings.getBoolean("uml.object.name_visibility"));
			objPresentation.setClassNameVisibility(AppSettings.settings.getBoolean("uml.object.class_name_visibility"));
		}
	}

	/**
	 * Applies AppSettings values only. These cover the attribute and operation compartments, the
	 * detail flags for types, initial values, parameters, return types, stereotypes and
	 * constraints, enumeration literals, the four visibility kinds, and template parameter names.
	 * Unlike applyDiagramVisibility, it does not touch visibility-kind markers or tagged value
	 * visibility.
	 */
	private static void setDefaultClassifierVisibility(ClassifierPresentation classifierPresentation) {
		classifierPresentation
		        .setAttributeVisibility(AppSettings.settings.getBoolean("uml.class.attribute_visibility"));
		classifierPresentation.setAttributeTypeVisibility(
		        AppSettings.settings.getBoolean("uml.class.attribute_type_visibility"));
		classifierPresentation.setAttributeInitialValueVisibility(
		        AppSettings.settings.getBoolean("uml.class.attribute_initial_value_visibility"));
		classifierPresentation.setAttributeStereotypeVisibility(
		        AppSettings.settings.getBoolean("uml.class.attribute_stereotype_visibility"));
		classifierPresentation.setAttributeConstraintVisibility(
		        AppSettings.settings.getBoolean("uml.class.attribute_constraint_visibility"));

		classifierPresentation
		        .setMethodVisibility(AppSettings.settings.getBoolean("uml.class.method_visibility"));
		// Literal visibility is set only for enumeration presentations, since only
		// EnumerationPresentation has that setter.
		if (classifierPresentation instanceof EnumerationPresentation) {
			boolean literal_visibility = AppSettings.settings
			        .getBoolean("uml.enumeration.literal_visibility");
			((EnumerationPresentation) classifierPresentation).setLiteralVisibility(literal_visibility);
		}

		classifierPresentation.setMethodParamVisibility(
		        AppSettings.settings.getBoolean("uml.class.method_param_visibility"));
		classifierPresentation.setMethodParamTypeVisibility(
		        AppSettings.settings.getBoolean("uml.class.method_param_type_visibility"));
		classifierPresentation.setMethodReturnTypeVisibility(
		        AppSettings.settings.getBoolean("uml.class.method_return_type_visibility"));
		classifierPresentation.setMethodStereotypeVisibility(
		        AppSettings.settings.getBoolean("uml.class.method_stereotype_visibility"));
		classifierPresentation.setMethodConstraintVisibility(
		        AppSettings.settings.getBoolean("uml.class.method_constraint_visibility"));

		// Attributes and operations are filtered per visibility kind independently. Attributes use
		// showItem/hideItem with "...attribute" keys and operations use
		// showOperation/hideOperation with "...operation" keys, so public attributes can be shown
		// while public operations stay hidden.
		if (AppSettings.settings.getBoolean("uml.class.attribute_public_visibility")) {
			classifierPresentation.showItem("publicattribute");
		} else {
			classifierPresentation.hideItem("publicattribute");
		}
		if (AppSettings.settings.getBoolean("uml.class.attribute_protected_visibility")) {
			classifierPresentation.showItem("protectedattribute");
		} else {
			classifierPresentation.hideItem("protectedattribute");
		}
		if (AppSettings.settings.getBoolean("uml.class.attribute_package_visibility")) {
			classifierPresentation.showItem("packageattribute");
		} else {
			classifierPresentation.hideItem("packageattribute");
		}
		if (AppSettings.settings.getBoolean("uml.class.attribute_private_visibility")) {
			classifierPresentation.showItem("privateattribute");
		} else {
			classifierPresentation.hideItem("privateattribute");
		}
		if (AppSettings.settings.getBoolean("uml.class.method_public_visibility")) {
			classifierPresentation.showOperation("publicoperation");
		} else {
			classifierPresentation.hideOperation("publicoperation");
		}
		if (AppSettings.settings.getBoolean("uml.class.method_protected_visibility")) {
			classifierPresentation.showOperation("protectedoperation");
		} else {
			classifierPresentation.hideOperation("protectedoperation");
		}
		if (AppSettings.settings.getBoolean("uml.class.method_package_visibility")) {
			classifierPresentation.showOperation("packageoperation");
		} else {
			classifierPresentation.hideOperation("packageoperation");
		}
		if (AppSettings.settings.getBoolean("uml.class.method_private_visibility")) {
			classifierPresentation.showOperation("privateoperation");
		} else {
			classifierPresentation.hideOperation("privateoperation");
		}

		// Template parameter name visibility is read from a "uml.instance" key, not a "uml.class"
		// one.
		classifierPresentation.setTemplateParameterNameVisibility(
		        AppSettings.settings.getBoolean("uml.instance.template_parameter_name_visibility"));

	}

	/**
	 * Re-apply the diagram level settings for visibility
	 *
	 * @param classifierPresentation i.e. Class or Interface
	 */
	public static void applyDiagramVisibility(ClassifierPresentation classifierPresentation, Map<String, String> map) {
		if (classifierPresentation instanceof EnumerationPresentation) {
			boolean literal_visibility = AppSettings.settings
			        .getBoolean("uml.enumeration.literal_visibility");
			((EnumerationPresentation) classifierPresentation).setLiteralVisibility(literal_visibility);
		}
		// Data type presentations ignore the map for the attribute compartment: primitive types,
		// enumerations and other data types each read their own AppSettings key. Primitive and
		// enumeration are tested inside the DataTypePresentation branch, so they match before the
		// generic data type case. Every other classifier reads the map and falls back to the
		// "uml.class" setting.
		if (classifierPresentation instanceof DataTypePresentation) {
			if (classifierPresentation instanceof PrimitiveTypePresentation) {
				classifierPresentation.setAttributeVisibility(AppSettings.settings.getBoolean("uml.primitivetype.attribute_visibility"));
			} else if (classifierPresentation instanceof EnumerationPresentation) {
				classifierPresentation.setAttributeVisibility(AppSettings.settings.getBoolean("uml.enumeration.attribute_visibility"));
			} else {
				classifierPresentation.setAttributeVisibility(AppSettings.settings.getBoolean("uml.datatype.attribute_visibility"));
			}
		} else {
			// Boolean.valueOf yields true only for the text "true" in any letter case. A map value
			// such as "yes" therefore hides the compartment, while an absent key defers to
			// AppSettings.
			classifierPresentation.setAttributeVisibility(
			        (map.get("attribute.compartment.visibility") != null)
			                ? Boolean.valueOf(map.get("attribute.compartment.visibility"))
			                : AppSettings.settings.getBoolean("uml.class.attribute_visibility"));
		}
		// Uses the same three-way split as the attribute compartment, applied to the operation
		// compartment.
		if (classifierPresentation instanceof DataTypePresentation) {
			if (classifierPresentation instanceof PrimitiveTypePresentation) {
				classifierPresentation.setMethodVisibility(AppSettings.settings.getBoolean("uml.primitivetype.method_visibility"));
			} else if (classifierPresentation instanceof EnumerationPresentation) {
				classifierPresentation.setMethodVisibility(AppSettings.settings.getBoolean("uml.enumeration.method_visibility"));
			} else {
				classifierPresentation.setMethodVisibility(AppSettings.settings.getBoolean("uml.datatype.method_visibility"));
			}
		} else {
			classifierPresentation.setMethodVisibility(
			        (map.get("operation.compartment.visibility") != null)
			                ? Boolean.valueOf(map.get("operation.compartment.visibility"))
			                : AppSettings.settings.getBoolean("uml.class.method_visibility"));
		}
		// The map also goes to PresentationUtil.applyCompartments, after both compartment flags
		// are set and before the member filters below.
		PresentationUtil.applyCompartments(classifierPresentation, map);
		// Each of the eight member filters reads "<kind>.attribute.visibility" or
		// "<kind>.operation.visibility" from the map and falls back to the matching "uml.class"
		// setting when the key is absent.
		if ((map.get("public.attribute.visibility") != null)
		        ? Boolean.valueOf(map.get("public.attribute.visibility"))
		        : AppSettings.settings.getBoolean("uml.class.attribute_public_visibility")) {
			classifierPresentation.showItem("publicattribute");
		} else {
			classifierPresentation.hideItem("publicattribute");
		}
		if ((map.get("protected.attribute.visibility") != null)
		        ? Boolean.valueOf(map.get("protected.attribute.visibility"))
		        : AppSettings.settings.getBoolean("uml.class.attribute_protected_visibility")) {
			classifierPresentation.showItem("protectedattribute");
		} else {
			classifierPresentation.hideItem("protectedattribute");
		}
		if ((map.get("package.attribute.visibility") != null)
		        ? Boolean.valueOf(map.get("package.attribute.visibility"))
		        : AppSettings.settings.getBoolean("uml.class.attribute_package_visibility")) {
			classifierPresentation.showItem("packageattribute");
		} else {
			classifierPresentation.hideItem("packageattribute");
		}
		if ((map.get("private.attribute.visibility") != null)
		        ? Boolean.valueOf(map.get("private.attribute.visibility"))
		        : AppSettings.settings.getBoolean("uml.class.attribute_private_visibility")) {
			classifierPresentation.showItem("privateattribute");
		} else {
			classifierPresentation.hideItem("privateattribute");
		}
		if ((map.get("public.operation.visibility") != null)
		        ? Boolean.valueOf(map.get("public.operation.visibility"))
		        : AppSettings.settings.getBoolean("uml.class.method_public_visibility")) {
			classifierPresentation.showOperation("publicoperation");
		} else {
			classifierPresentation.hideOperation("publicoperation");
		}
		if ((map.get("protected.operation.visibility") != null)
		        ? Boolean.valueOf(map.get("protected.operation.visibility"))
		        : AppSettings.settings.getBoolean("uml.class.method_protected_visibility")) {
			classifierPresentation.showOperation("protectedoperation");
		} else {
			classifierPresentation.hideOperation("protectedoperation");
		}
		if ((map.get("package.operation.visibility") != null)
		        ? Boolean.valueOf(map.get("package.operation.visibility"))
		        : AppSettings.settings.getBoolean("uml.class.method_package_visibility")) {
			classifierPresentation.showOperation("packageoperation");
		} else {
			classifierPresentation.hideOperation("packageoperation");
		}
		if ((map.get("private.operation.visibility") != null)
		        ? Boolean.valueOf(map.get("private.operation.visibility"))
		        : AppSettings.settings.getBoolean("uml.class.method_private_visibility")) {
			classifierPresentation.showOperation("privateoperation");
		} else {
			classifierPresentation.hideOperation("privateoperation");
		}
		// Visibility-kind markers follow the same map-then-settings rule;
		// setDefaultClassifierVisibility never sets them.
		classifierPresentation.setVisibilityKindVisibility(
		        (map.get("visibility.kind.visibility") != null)
		                ? Boolean.valueOf(map.get("visibility.kind.visibility"))
		                : AppSettings.settings.getBoolean("uml.class.visibility_kind.visibility"));
		if (classifierPresentation instanceof EnumerationPresentation) {
			boolean literal_visibility = AppSettings.settings
			        .getBoolean("uml.enumeration.literal_visibility");
			((EnumerationPresentation) classifierPresentation).setLiteralVisibility(literal_visibility);
		}
		// Tagged value visibility always comes from AppSettings; the map is not consulted for it.
		classifierPresentation.setTaggedValueVisibility(
		        AppSettings.settings.getBoolean("uml.class.taggedvalue.visibility"));
	}

	/**
	 * Creates a class with the given name in the namespace, using the current project.
	 *
	 * @return the new class, or null when no project is open
	 */
	public static Classifier findOrCreateClassifierInModel(Namespace parentNS, String shortName) {
		// No lookup happens. createClass dispatches on parentNS, so a namespace other than a
		// Package, Class, Interface or Component puts the class in its nearest package.
		Project currentProject = AppRegistry.instance.getCurrentProject();
		if (currentProject == null) {
			return null;
		}

		ElementFilter filter = currentProject.elementFilter;

		return createClass(filter, parentNS, shortName);
	}

	/**
	 * Returns the bound template classifier for the name if it has type arguments,
	 * otherwise creates a class in the package the name points to, or in the given package.
	 */
    public static Classifier findOrCreateClass(String fullName, org.eclipse.uml2.uml.Package pkg) {
		// A null or empty name returns null before anything is created. pkg is only the fallback
		// owner: if the namespace resolved from the split name is a Package other than the default
		// package, that package is used instead.
		if (Strings.isNullOrEmpty(fullName)) {
			return null;
		}
		String[] names = InterfaceNames.splitName(fullName);
		org.eclipse.uml2.uml.Package defaultPack = pkg;

		Namespace pack = NamespaceResolver.resolveNamespace(names);
		if (pack instanceof org.eclipse.uml2.uml.Package && pack != ProjectAccess.getDefaultPackage()) {
			defaultPack = (org.eclipse.uml2.uml.Package) pack;
		}

		Classifier control = null;
		// Template binding is tried first, with a null context. If the name has no angle brackets,
		// or binding fails or is declined, the result is null and a plain class named names[0] is
		// created instead.
		control = bindTemplateClassifier(fullName, control);
		if (control != null) {
			return control;
		}

		// Unlike the createClass overloads, this path calls PackageOperations.createOwnedClass
		// directly and does not pass the class to DependencyUtil.registerNewElement.
		control = PackageOperations.createOwnedClass(defaultPack, names[0], false);

		return control;
	}

	/**
	 * Find template classifier with type param or create it if it is absent
	 */
	public static Classifier bindTemplateClassifier(String fullName, Classifier context) {
		// Returns null when fullName has no "<...>" pair. Otherwise it splits the head from the
		// arguments, resolves nested arguments to names, finds or creates a template classifier
		// with enough parameters, and binds it by one of three routes. Example: "Pair<Foo,
		// List<Bar>>" gives head "Pair" and arguments {"Foo", "List<Bar>"}, and the second
		// argument is resolved or bound recursively before binding.
		String[][] params = splitTemplateSignature(fullName);
		if (params == null) {
			return null;
		}
		String user = params[0][0].trim();
		String[] actualTypes = params[1];

		// resolve params: X<Y<Z,U>,W> --> X<Y<Z,U>,W> = X<Y2,W2>
		String[] resolvedTypes = resolveNestedTypeArgs(actualTypes);
		if (resolvedTypes.length == 0) {
			return null;
		}

		// resolve control
		Classifier control = findTemplateClassifier(user, actualTypes.length);
		if (control == null) {
			return control;
		}

		List<TemplateParameter> allTParams = control.getOwnedTemplateSignature().getOwnedParameters();

		// When TemplateParameterFactory.isEmpty reports the parameter list as empty, the raw
		// argument strings are bound instead of the resolved names, and each row's suffix slot is
		// left null.
		if (TemplateParameterFactory.isEmpty(allTParams)) {
			Object[][] actualTypesWithSuffix = new Object[actualTypes.length][2];
			for (int i = 0; i < actualTypes.length; i++) {
				actualTypesWithSuffix[i][0] = actualTypes[i];
			}
			control = ClassifierHierarchy.bind(control, actualTypesWithSuffix);
			return control;
		}

		// A non-null result from bindArguments with the context is bound as it is. Otherwise
		// matchTemplateArguments looks up or creates each argument type. A null from it, for
		// instance after the user declines creation, makes this method return null.
		Object[][] actuals = TemplateParameterFactory.bindArguments(context, allTParams, resolvedTypes);
		if (actuals != null) {
			control = ClassifierHierarchy.bind(control, actuals);
		} else {
			Object[][] actualTypesWithSuffix = matchTemplateArguments(allTParams, resolvedTypes);
			if (actualTypesWithSuffix != null) {
				control = ClassifierHierarchy.bind(control, actualTypesWithSuffix);
			} else {
				control = null;
			}
		}

		return control;
	}

	/**
	 * split template signature
	 *
	 * @param token - format: SHORT_NAME "<" PARAM1 "," PARAM2,... ">"
	 * @return String[][] {
	 * 			{ SHORT_NAME },
	 * 			{ PARAM1, PARAM2,...} // trimmed PARAM
	 *       }
	 *
	 */
	private static String[][] splitTemplateSignature(String token) {
		String[][] ret = null;

		// Uses the first '<' and the last '>', so nested brackets stay inside the argument text.
		// Example: "Map<K, List<V>>" yields the slice "K, List<V>".
		int start = token.indexOf("<");
		int end = token.lastIndexOf(">");

		if (start != -1 && end != -1 && start <= end) {
			// Only a colon at index 0 is skipped; a colon anywhere else leaves head at 0. Example:
			// ":Foo<A>" gives the name "Foo".
			int head = token.indexOf(":");
			if (head == 0) {
				head = 1;
			} else {
				head = 0;
			}
			ret = new String[2][2];
			// { SHORT_NAME, { PARAM1, PARAM2,...}}
			ret[0][0] = token.substring(head, start).trim();
			// This replaces the two-slot row created above, so ret[1] ends up with one entry per
			// top-level argument.
			ret[1] = splitTemplateArguments(token.substring(start + 1, end));

			for (int i = 0; i < ret[1].length; i++) {
				if (ret[1][i] != null) {
					ret[1][i] = ret[1][i].trim();
				}
			}
		}

		return ret;
	}

	private static String[] splitTemplateArguments(String paramsStr) {
		// paramsStr = PARAM1, PARAM2,...
		String[] strs = paramsStr.replaceAll(",", " , ").split(",");
		StringBuilder sb = new StringBuilder();
		List<String> list = new ArrayList<>();
		int count = 0;
		for (int i = 0; i < strs.length; i++) {
			sb.append(strs[i].trim());
			count += (countOccurrences("<", strs[i]) - countOccurrences(">", strs[i]));
			if (count == 0 || i == (strs.length - 1)) {
				list.add(sb.toString());
				sb.delete(0, sb.length()); // clear the buffer
			} else if (i < (strs.length - 1)) {
				// append ','
				sb.append(",");
			}
		}

		return list.isEmpty() ? strs : list.toArray(new String[] {});
	}

	/**
	 * Counts how often str1 occurs in str2 by cutting str2 just past each hit. Each cut advances
	 * only one character, so overlapping matches are counted; the callers pass only single bracket
	 * characters.
	 */
	private static int countOccurrences(String str1, String str2) {
		int count = 0;
		int pos;
		while ((pos = str2.indexOf(str1)) != -1) {
			count++;
			str2 = str2.substring(pos + 1);
		}
		return count;
	}

	/**
	 * resolve all parsed TypeArguments in case of they have also type params
	 * X<Y<Z,T>,W> --> X<Y<Z,T>,W> = X<Y1,W>
	 */
	private static String[] resolveNestedTypeArgs(String[] typeArgs) {
		// Replaces each argument that has a bracket pair with a classifier name.
		// ValueResolver.resolve is asked first, silently during layout or when ErrorLogger is
		// silent. If it finds nothing, bindTemplateClassifier is called again on that argument,
		// recursing once per nesting level. Arguments without brackets pass through unchanged, so
		// the output keeps the input's length and order.
		List<String> list = new ArrayList<>();

		for (int i = 0; i < typeArgs.length; i++) {
			int start = typeArgs[i].indexOf("<");
			int end = typeArgs[i].lastIndexOf(">");

			if (start != -1 && end != -1 && start < end) {
				Classifier type = null;
				boolean silent = AppContext.isLayoutFlag() || ErrorLogger.isSilent();
				type = (Classifier) ValueResolver.resolve(typeArgs[i], null, false, silent);
				if (type == null) {
					// just looking for the template classifier
					type = bindTemplateClassifier(typeArgs[i], null);
				}
				list.add(TypeNameUtil.getName(type));
			} else {
				list.add(typeArgs[i]);
			}
		}

		return list.toArray(new String[] {});
	}

	/**
	 * A single candidate is returned as it is. With several candidates, the first is taken only
	 * while AppContext's layout flag is set or DiagramHolder.enabled is true; otherwise the result
	 * is null.
	 */
	private static Classifier findTemplateClassifier(String user, int actualSize) {
		List<Classifier> allClasses = findOrCreateTemplateClassifiers(user, actualSize);
		if (allClasses == null || allClasses.size() == 0) {
			return null;
		}

		Classifier control = null;

		if (allClasses.size() == 1) {
			control = allClasses.get(0);
		} else { // size() > 1
			if (AppContext.isLayoutFlag()) {
				control = allClasses.get(0);
			} else if (DiagramHolder.enabled) {
				control = allClasses.get(0);
			}
		}

		return control;
	}

	/**
	 * Scans every classifier under the project root namespace for an exact name match whose
	 * template signature has at least actualSize parameters. For "Pair" with two arguments, a
	 * three-parameter Pair qualifies and a one-parameter Pair does not. With no match,
	 * ensureTemplateParameters supplies one, so the returned list is never empty. A current
	 * project must be open, since it is used without a null check.
	 */
	private static List<Classifier> findOrCreateTemplateClassifiers(String user, int actualSize) {
		Project project = AppRegistry.instance.getCurrentProject();
		ElementFilter filter = project.elementFilter;
		Namespace rootNS = ProjectAccess.getRootNamespace(filter.getRootElement());

		List<Classifier> allClasses = ProjectAccess.getAllClassifiers(rootNS, new ArrayList<>());

		List<Classifier> lookedClasses = new ArrayList<>();

		for (Classifier cls : allClasses) {
			if (user.equals(cls.getName())) {

				if (cls.getOwnedTemplateSignature() != null
				        && cls.getOwnedTemplateSignature().getOwnedParameters().size() >= actualSize) {
					lookedClasses.add(cls);
				}
			}
		}

		if (lookedClasses.isEmpty()) {
			Classifier cls = ensureTemplateParameters(filter, rootNS, user, actualSize);
			lookedClasses.add(cls);
		}

		return lookedClasses;
	}

	/**
	 * Reuses the classifier with that name in rootNS, or creates a class there, then adds template
	 * parameters until there are actualSize of them. Example: an existing one-parameter classifier
	 * with actualSize 3 gets two more, and one that already has enough gets none. All new
	 * parameters go through one CreateTemplateParameterCommand that has setUseTransaction(false).
	 */
	private static Classifier ensureTemplateParameters(ElementFilter filter, Namespace rootNS, String user, int actualSize) {
		Classifier cls = ProjectAccess.findClassifier(rootNS, user);
		if (cls == null) {
			cls = findOrCreateClassifierInModel(rootNS, user);
		}

		int sizeOfTemplateParameters = 0;
		TemplateSignature templateSignature = cls.getOwnedTemplateSignature();
		if (templateSignature != null) {
			sizeOfTemplateParameters = templateSignature.getOwnedParameters().size();
		}

		CreateTemplateParameterCommand command = new CreateTemplateParameterCommand();
		command.setUseTransaction(false);

		for (int i = 0; i < (actualSize - sizeOfTemplateParameters); i++) {
			command.createTemplateParameter(filter, cls);
		}
		return cls;
	}

	/**
	 * check actual type parameters, create them if they are not existed
	 */
	private static Object[][] matchTemplateArguments(List<TemplateParameter> allTParams, String[] actualArray) {
		// Each row holds {type or name, suffix}; a row left null marks an argument that is still
		// to be created.
		Object[][] actualTypes = new Object[actualArray.length][2];
		List<String> needCreateTypes = new ArrayList<String>();
		// 1st, look for public type in model and ignore absent types.
		for (int i = 0; i < actualArray.length; i++) {
			// A "?" or empty argument becomes the wildcard "?" with no suffix and is never looked
			// up or created.
			if (!"?".equals(actualArray[i]) && !"".equals(actualArray[i])) {
				String className = null;

				// extract suffix
				String classNameWithSuffix = TypeWrapper.normalize(actualArray[i]);
				String suffix = ElementUtil.getSuffix(classNameWithSuffix);
				className = classNameWithSuffix.substring(0, classNameWithSuffix.length() - suffix.length());

				// Built-in types are checked before model types, so a model type with the same
				// name as a built-in is not picked here.
				Object type = BuiltinTypes.find(className);
				if (type == null) {
					type = ProjectAccess.findType(className);
				}

				// Indexing by i needs at least as many template parameters as arguments.
				// findOrCreateTemplateClassifiers guarantees this through its size filter and
				// ensureTemplateParameters.
				TemplateParameter para = allTParams.get(i);

				if (type != null) {
					actualTypes[i][0] = new TypeWrapper((Type) type);
					actualTypes[i][1] = suffix;
				} else if (InterfaceChecker.isInterface(TemplateParameterFactory.getParameterClassifier(para))) {
					actualTypes[i][0] = className;
					actualTypes[i][1] = suffix;
				} else {
					// Any other unknown name is queued for creation, and its row stays null.
					needCreateTypes.add(actualArray[i]);
				}
			} else {
				actualTypes[i][0] = "?";
			}
		}

		if (needCreateTypes.size() > 0) {
			String types = String.join(",", needCreateTypes);
			// All missing names are shown in one dialog as a comma-joined list. On confirmation,
			// the created types fill the null rows in order, so with arguments {"Fruit", "Apple"}
			// and only Apple missing, the new Apple lands in row 1. Declining makes the whole
			// match return null.
			if (confirmDialog(types, "new_class_for_actual_parameter.message")) {
				Object[][] newTypes = createMissingClassifiers(needCreateTypes);
				for (int i = 0; i < newTypes.length; i++) {
					// fill the absent type
					Object type = newTypes[i][0];
					Object suffix = newTypes[i][1];

					for (int j = 0; j < actualTypes.length; j++) {
						if (actualTypes[j][0] == null) {
							actualTypes[j][0] = type;
							actualTypes[j][1] = suffix;

							break;
						}
					}
				}
			} else {
				actualTypes = null;
			}
		}

		// align <T,T>(Fruit,??) to <F,F>(Fruit, Fruit)
		if (actualTypes != null && needCreateTypes.size() < actualArray.length) {
			actualTypes = alignBindings(actualArray, actualTypes);
		}

		if (actualTypes == null) {
			return null;
		}

		// The final binding receives the argument count and true along with the rows.
		return TemplateParameterFactory.bindArguments(allTParams, actualTypes, actualArray.length, true);
	}

	/**
	 * Rebuilds the rows in argument order by matching each argument's stripped name to a row. A
	 * row matches through its classifier's plain name, its TypeNameUtil name when
	 * ClassifierHierarchy.isBindable, or the row value's string form. A value already placed for
	 * another argument is skipped unless the indices are equal, so two same-named arguments take
	 * different rows when two exist. An argument with no matching row leaves its row null.
	 */
	private static Object[][] alignBindings(String[] actualArray, Object[][] actualTypes) {
		List<Object> types = new ArrayList<>();
		Object[][] newActualTypes = new Object[actualArray.length][2];

		for (int i = 0; i < actualArray.length; i++) {
			String className = null;

			// extract suffix
			String classNameWithSuffix = TypeWrapper.normalize(actualArray[i]);
			String suffix = ElementUtil.getSuffix(classNameWithSuffix);
			className = classNameWithSuffix.substring(0, classNameWithSuffix.length() - suffix.length());
			// name matched
			for (int j = 0; j < actualTypes.length; j++) {
				Classifier control = null;
				if (actualTypes[j][0] instanceof Classifier) {
					control = (Classifier) actualTypes[j][0];
				}
				if (control != null) {
					if (   Objects.toString(control.getName(), "").equals(className)
					    || (control != null && ClassifierHierarchy.isBindable(control) && TypeNameUtil.getName(control).equals(className))) {
						if (types.contains(control) && i != j) {
							// dulicated control, already a differnt matched
							continue;
						}
						types.add(control);
						newActualTypes[i][0] = actualTypes[j][0];
						newActualTypes[i][1] = actualTypes[j][1];
						break;
					}
				} else {
					if (actualTypes[j][0].toString().equals(className)) {
						if (types.contains(actualTypes[j][0]) && i != j) {
							// dulicated control, already a differnt matched
							continue;
						}
						types.add(actualTypes[j][0]);
						newActualTypes[i][0] = actualTypes[j][0];
						newActualTypes[i][1] = actualTypes[j][1];
						break;
					}
				}
			}
		}
		return newActualTypes;
	}

	private static Object[][] createMissingClassifiers(List<String> missingTypes) {
		return resolveClassifierArgs(missingTypes.toArray(new String[0]));
	}

	/**
	 * For each name, strips the suffix, then reuses a classifier with that name in the project
	 * root namespace or creates a class there. The result is stored wrapped in a TypeWrapper
	 * together with its suffix. Null, empty and "?" names give a null row. A current project must
	 * be open.
	 */
	private static Object[][] resolveClassifierArgs(String... classNames) {
		Object[][] actualTypes = new Object[classNames.length][2];

		Project project = AppRegistry.instance.getCurrentProject();
		ElementFilter filter = project.elementFilter;
		Namespace rootNS = ProjectAccess.getRootNamespace(filter.getRootElement());

		for (int i = 0; i < classNames.length; i++) {
			if (classNames[i] != null && !classNames[i].equals("") && !classNames[i].equals("?")) {
				Classifier cls = null;
				String className = null;

				// extract suffix
				String classNameWithSuffix = TypeWrapper.normalize(classNames[i]);
				String suffix = ElementUtil.getSuffix(classNameWithSuffix);
				className = classNameWithSuffix.substring(0, classNameWithSuffix.length() - suffix.length());

				cls = ProjectAccess.findClassifier(rootNS, className);
				if (cls == null) {
					cls = findOrCreateClassifierInModel(rootNS, className);
				}

				if (cls != null) {
					actualTypes[i][0] = new TypeWrapper(cls);
					actualTypes[i][1] = suffix;
				}
			} else {
				// NullType
				actualTypes[i][0] = null;
			}
		}

		return actualTypes;
	}

	/**
	 * Looks the name up by its path first. A class is created only when that fails and the
	 * property "default_type.use_default_type_instead_of_create_new_class" is exactly "false". The
	 * new class goes in the namespace resolved from the split name, under the normalized pair[0];
	 * with any other property value a missing type yields null.
	 */
	public static Classifier getOrCreateClassifier(String typeName) {

		Classifier useClass = UmlElementFactory.findClassifierByPath(typeName);

		String isUseDefaultType = Resources.getProperties().getString("default_type.use_default_type_instead_of_create_new_class");

		if (useClass == null) {
			if ("false".equals(isUseDefaultType)) {
				String[] pair = InterfaceNames.splitName(typeName);
				useClass = UmlElementFactory.findOrCreateClassifierInModel(
				        NamespaceResolver.resolveNamespace(pair), TypeWrapper.normalize(pair[0]));
			}
		}

		return useClass;
	}

	public static boolean confirmNewClassForType(String string) {
		return confirmDialog(string, "new_class_for_type.message");
	}

	/**
	 * When ErrorLogger is silent this answers yes without showing anything, so missing types are
	 * then created without asking. Otherwise the message key is shown with types as its only
	 * argument, and only response 0 counts as yes.
	 */
	public static boolean confirmDialog(String types, String message) {
		if (ErrorLogger.isSilent()) {
			return true;
		}
		int response = ErrorLogger.showMessage("app", message, new Object[] {types});
		switch (response) {
		case 0:
			return true;
		default:
			return false;
		}
	}

	/**
	 * The split name is used twice: NamespaceResolver picks the namespace from all the parts, and
	 * pair[0] is the name searched for in that namespace.
	 */
	public static Classifier findClassifierByPath(String name) {
		String[] pair = InterfaceNames.splitName(name);
		return ProjectAccess.findClassifier(NamespaceResolver.resolveNamespace(pair), pair[0]);
	}

}

/*
 * Creates UML instance specifications in the container that fits a given owner namespace, and sets
 * which parts of instance presentations are visible. The three switch-based create methods run an
 * anonymous UMLSwitch over the owner. Classes, interfaces, actors and use cases put the instance
 * into their nearest package, packages own it directly, an enumeration gets a new literal where an
 * enumeration case exists, and owners that reach caseComponent or caseNamespace throw
 * UnsupportedOperationException. createInstanceNamed delegates creation to createNamedInstance and
 * then adds the classifier. The four visibility methods copy boolean preferences into presentation
 * flags.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppSettings;
import app.ui.property.DependencyUtil;

import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jmodel.ComponentInstancePresentation;
import net.dalvavo.jmodel.InstanceSpecificationPresentation;
import net.dalvavo.jmodel.NodeInstancePresentation;

import org.eclipse.uml2.uml.Actor;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.UseCase;
import org.eclipse.uml2.uml.util.UMLSwitch;

public class InstanceSpecificationFactory {

	/**
	 * Creates the instance without a name. doSwitch tries the case for the owner's own metaclass
	 * first and falls back to the cases of its supertypes while a case returns null. The
	 * classifier parameter types the new instance; it does not choose the container.
	 */
	public static InstanceSpecification createInstance(final ElementFilter filter,
			Namespace owner, final Classifier classifier) {
		if (owner == null) {
			throw new IllegalArgumentException("namespace is null.");
		}

		return new UMLSwitch<InstanceSpecification>() {

			@Override
			public InstanceSpecification caseClass(org.eclipse.uml2.uml.Class object) {
				// The instance is placed next to the class in its nearest package. For example, a
				// class inside package shop gives a new packaged element of shop, not of the
				// class.
				InstanceSpecification instance = createInstanceInNearestPackage(object, null);
				setClassifier(classifier, instance);
				return instance;
			}

			@Override
			public InstanceSpecification casePackage(org.eclipse.uml2.uml.Package object) {
				InstanceSpecification instance = createPackageInstance(filter, object, null);
				setClassifier(classifier, instance);
				return instance;
			}

			@Override
			public InstanceSpecification caseInterface(Interface object) {
				InstanceSpecification instance = createInstanceInNearestPackage(object, null);
				setClassifier(classifier, instance);
				return instance;
			}

			@Override
			public InstanceSpecification caseEnumeration(Enumeration object) {
				// An enumeration gets an unnamed literal instead. The classifier argument is
				// ignored here, and the literal always gets defaults.
				return createEnumerationLiteral(object, null);
			}

			@Override
			public InstanceSpecification caseActor(Actor object) {
				InstanceSpecification instance = createInstanceInNearestPackage(object, null);
				setClassifier(classifier, instance);
				return instance;
			}

			@Override
			public InstanceSpecification caseUseCase(UseCase object) {
				InstanceSpecification instance = createInstanceInNearestPackage(object, null);
				setClassifier(classifier, instance);
				return instance;
			}

			@Override
			public InstanceSpecification caseComponent(Component object) {
				// In UML a Component is a kind of Class, and this more specific case is tried
				// before caseClass, so components throw instead of getting an instance.
				throw new UnsupportedOperationException("Unsupported Namespace '" + object + "'");
			}

			@Override
			public InstanceSpecification caseNamespace(Namespace object) {
				// Catches namespaces that no earlier case handled.
				throw new UnsupportedOperationException("Unsupported Namespace '" + object + "'");
			}

		}.doSwitch(owner);
	}

	/**
	 * Creates the literal inside the enumeration with the given name, which is null on the unnamed
	 * path, and then applies the DependencyUtil defaults.
	 */
	private static EnumerationLiteral createEnumerationLiteral(
			Enumeration enumeration, String name) {
		EnumerationLiteral el = enumeration.createOwnedLiteral(name);
		DependencyUtil.applyDefaults(el);
		return el;
	}

	/**
	 * classifierの型を取るInstanceSpecificationを作成します。 <br>
	 * classifierがnullの場合は、型のないInstanceSpecificationを作成します。
	 *
	 * @param classifier
	 *            InstanceSpecificationの型
	 * @param name
	 *            Instance Specificationの名前
	 * @return InstanceSpecification 作成されたInstanceSpecification
	 */
	protected static InstanceSpecification createInstanceNamed(final ElementFilter filter,
			Namespace namespace, final Classifier classifier, final String name) {

		if (namespace == null) {
			throw new IllegalArgumentException("namespace is null.");
		}

		// Unlike createInstance, this switch applies no DependencyUtil defaults to untyped
		// instances. It also has no enumeration case, so an Enumeration owner falls through to
		// caseNamespace and throws.
		return new UMLSwitch<InstanceSpecification>() {

			@Override
			public InstanceSpecification caseClass(org.eclipse.uml2.uml.Class object) {
				// The container is chosen by a second switch in createNamedInstance, and the
				// classifier is added only after the instance exists there.
				InstanceSpecification instance = createNamedInstance(filter, object, name);
				if (classifier != null) {
					instance.getClassifiers().add(classifier);
				}
				return instance;
			}

			@Override
			public InstanceSpecification casePackage(org.eclipse.uml2.uml.Package object) {
				InstanceSpecification instance = createNamedInstance(filter, object, name);
				if (classifier != null) {
					instance.getClassifiers().add(classifier);
				}
				return instance;
			}

			@Override
			public InstanceSpecification caseInterface(Interface object) {
				InstanceSpecification instance = createNamedInstance(filter, object, name);
				if (classifier != null) {
					instance.getClassifiers().add(classifier);
				}
				return instance;
			}

			@Override
			public InstanceSpecification caseActor(Actor object) {
				InstanceSpecification instance = createNamedInstance(filter, object, name);
				if (classifier != null) {
					instance.getClassifiers().add(classifier);
				}
				return instance;
			}

			@Override
			public InstanceSpecification caseUseCase(UseCase object) {
				InstanceSpecification instance = createNamedInstance(filter, object, name);
				if (classifier != null) {
					instance.getClassifiers().add(classifier);
				}
				return instance;
			}

			@Override
			public InstanceSpecification caseComponent(Component object) {
				throw new UnsupportedOperationException("Unsupported Namespace '" + object + "'");
			}

			@Override
			public InstanceSpecification caseNamespace(Namespace object) {
				throw new UnsupportedOperationException("Unsupported Namespace '" + object + "'");
			}

		}.doSwitch(namespace);
	}

	/**
	 * Returns a named instance in the container chosen by owner kind, without any classifier, or a
	 * named literal when the owner is an enumeration.
	 */
	protected static InstanceSpecification createNamedInstance(final ElementFilter filter,
			Namespace namespace, final String name) {
		if (namespace == null) {
			throw new IllegalArgumentException("namespace is null.");
		}

		return new UMLSwitch<InstanceSpecification>() {

			@Override
			public InstanceSpecification caseClass(org.eclipse.uml2.uml.Class object) {
				// Returns null when the class has no nearest package; doSwitch then goes on to
				// more general cases.
				return createInstanceInNearestPackage(object, name);
			}

			@Override
			public InstanceSpecification casePackage(org.eclipse.uml2.uml.Package object) {
				return createPackageInstance(filter, object, name);
			}

			@Override
			public InstanceSpecification caseEnumeration(Enumeration object) {
				return createEnumerationLiteral(object, name);
			}

			@Override
			public InstanceSpecification caseInterface(Interface object) {
				return createInstanceInNearestPackage(object, name);
			}

			@Override
			public InstanceSpecification caseActor(Actor object) {
				return createInstanceInNearestPackage(object, name);
			}

			@Override
			public InstanceSpecification caseUseCase(UseCase object) {
				return createInstanceInNearestPackage(object, name);
			}

			@Override
			public InstanceSpecification caseComponent(Component object) {
				throw new UnsupportedOperationException("Unsupported Namespace '" + object + "'");
			}

			@Override
			public InstanceSpecification caseNamespace(Namespace object) {
				throw new UnsupportedOperationException("Unsupported Namespace '" + object + "'");
			}

		}.doSwitch(namespace);
	}

	/**
	 * Creates the instance and adds it to pkg's packaged elements in one call. The cast holds
	 * because the requested metaclass is InstanceSpecification.
	 */
	public static InstanceSpecification createPackageInstance(ElementFilter filter,
			org.eclipse.uml2.uml.Package pkg, String name) {
		return (InstanceSpecification) pkg.createPackagedElement(name,
				UMLPackage.eINSTANCE.getInstanceSpecification());
	}

	/**
	 * Returns null without creating anything when the element has no nearest package, for example
	 * when it is not contained in any package.
	 */
	private static InstanceSpecification createInstanceInNearestPackage(
			Element element, String name) {
		InstanceSpecification is = null;
		org.eclipse.uml2.uml.Package nearestPackage = element.getNearestPackage();
		if (nearestPackage != null) {
			is = (InstanceSpecification) nearestPackage.createPackagedElement(
					name, UMLPackage.eINSTANCE.getInstanceSpecification());
		}
		return is;
	}

	/**
	 * A typed instance gets only its classifier; an untyped one gets the DependencyUtil defaults
	 * instead.
	 */
	private static void setClassifier(Classifier classifier,
			InstanceSpecification instance) {
		if (classifier != null) {
			instance.getClassifiers().add(classifier);
		} else {
			DependencyUtil.applyDefaults(instance);
		}
	}

	/**
	 * Reads the six general instance keys and copies each boolean as it is into the matching flag.
	 */
	public static void applyInstanceVisibility(InstanceSpecificationPresentation presentation) {
		presentation.setNameVisible(AppSettings.preferences.getBoolean("uml.instance.name_visibility"));
		presentation.setTypeVisible(AppSettings.preferences.getBoolean("uml.instance.class_name_visibility"));
		presentation.setAttributeLinkVisible(AppSettings.preferences.getBoolean("uml.instance.attribute_link_visibility"));
		presentation.setAttributeLinkValueVisible(AppSettings.preferences.getBoolean("uml.instance.attribute_link_value_visibility"));
		presentation.setNoValueAttributeLinkVisible(AppSettings.preferences.getBoolean("uml.instance.no_value_attribute_link_visibility"));
		presentation.setTaggedValueVisible(AppSettings.preferences.getBoolean("uml.instance.taggedvalue.visibility"));
	}

	/**
	 * Uses the object-diagram keys and sets five flags, leaving tagged-value visibility as it was.
	 */
	public static void applyObjectDiagramVisibility(InstanceSpecificationPresentation presentation) {
		presentation.setNameVisible(AppSettings.preferences.getBoolean("uml.object_diagram.instance.name_visibility"));
		presentation.setTypeVisible(AppSettings.preferences.getBoolean("uml.object_diagram.instance.object_name_visibility"));
		presentation.setAttributeLinkVisible(AppSettings.preferences.getBoolean("uml.object_diagram.instance.attribute_link_visibility"));
		presentation.setAttributeLinkValueVisible(AppSettings.preferences.getBoolean("uml.object_diagram.instance.attribute_link_value_visibility"));
		presentation.setNoValueAttributeLinkVisible(AppSettings.preferences.getBoolean("uml.object_diagram.instance.no_value_attribute_link_visibility"));
	}

	/**
	 * Component instances take only name and type visibility, each from its own component_instance
	 * key.
	 */
	public static void applyComponentInstanceVisibility(
			ComponentInstancePresentation presentation) {
		presentation.setNameVisible(AppSettings.preferences.getBoolean("uml.component_instance.name_visibility"));
		presentation.setTypeVisible(AppSettings.preferences.getBoolean("uml.component_instance.type_visibility"));
	}

	/**
	 * Same two flags as for components, read from the node_instance keys.
	 */
	public static void applyNodeInstanceVisibility(
			NodeInstancePresentation presentation) {
		presentation.setNameVisible(AppSettings.preferences.getBoolean("uml.node_instance.name_visibility"));
		presentation.setTypeVisible(AppSettings.preferences.getBoolean("uml.node_instance.type_visibility"));
	}


}

/*
 * Builds an Ecore package by hand: static initializers create seven classes, then add attributes
 * and references to them in field order, and createPackage, run last, puts the classes in a
 * package, gives it a factory and registers it under eNS_URI. Literals and Features expose the
 * same objects under more names, several of them aliases of one feature. Because static fields are
 * set in declaration order while the class loads, classes must come before the features that add
 * to them, and eINSTANCE after both.
 */
package net.dalvavo.model.extension;

import net.dalvavo.model.extension.impl.ExtensionImpl;
import net.dalvavo.model.extension.impl.HyperlinkImpl;
import net.dalvavo.model.extension.impl.MiniIconImpl;
import net.dalvavo.model.extension.impl.SynchronizationImpl;
import net.dalvavo.model.extension.impl.SynchronizationRuleImpl;
import net.dalvavo.model.extension.impl.PreferencesImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.ETypedElement;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * The classes and features of the model extensions: preferences, hyperlinks and aliases. The
 * package is registered under its namespace URI when this class is loaded.
 */
public final class ExtensionPackage {

	/**
	 * The key the package is registered under, also used as the source of the extension
	 * annotations on model elements.
	 */
	public static final String eNS_URI = "http://www.dalvavo.net/model/extension";

	private static final EClass PREFERENCES_CLASS = eClass("Preferences", Preferences.class);

	private static final EClass HYPERLINK_CLASS = eClass("Hyperlink", Hyperlink.class);

	private static final EClass ALIAS_CLASS = eClass("Alias", Alias.class);

	private static final EClass MINI_ICON_CLASS = eClass("MiniIcon", MiniIcon.class);

	private static final EClass SYNCHRONIZATION_RULE_CLASS = eClass("SynchronizationRule", SynchronizationRule.class);

	private static final EClass SYNCHRONIZATION_CLASS = eClass("Synchronization", Synchronization.class);

	/**
	 * Extension has no instance class; its objects are ExtensionImpl instances made by the package
	 * factory.
	 */
	private static final EClass EXTENSION_CLASS = eClass("Extension", null);

	/**
	 * Entries are contained string-to-string map entries with no upper bound, so preferences own a
	 * map of text keys to text values.
	 */
	private static final EReference PREFERENCES_ENTRIES = reference(PREFERENCES_CLASS, "entries",
			EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY);

	private static final EAttribute PREFERENCES_ACTIVE_FACET = attribute(PREFERENCES_CLASS, "activeFacet");

	private static final EAttribute HYPERLINK_URI = attribute(HYPERLINK_CLASS, "uri");

	private static final EAttribute HYPERLINK_COMMENT = attribute(HYPERLINK_CLASS, "comment");

	/**
	 * Hyperlink source and target are transient, volatile and derived: they are not saved and keep
	 * no stored value, so their values come from the implementation class.
	 */
	private static final EReference HYPERLINK_SOURCE_REF = derivedLink(HYPERLINK_CLASS, "source");

	private static final EReference HYPERLINK_TARGET_REF = derivedLink(HYPERLINK_CLASS, "target");

	private static final EAttribute MINI_ICON_RESOURCE = attribute(MINI_ICON_CLASS, "resource");

	private static final EAttribute SYNCHRONIZATION_RULE_NAME = attribute(SYNCHRONIZATION_RULE_CLASS, "name");

	/**
	 * A rule can refer to another rule through a plain reference of single multiplicity, not a
	 * containment.
	 */
	private static final EReference SYNCHRONIZATION_RULE_RULE = link(SYNCHRONIZATION_RULE_CLASS, "rule", SYNCHRONIZATION_RULE_CLASS);

	/**
	 * Source and target accept any EObject and are not contained, so a synchronization only points
	 * at the elements it links.
	 */
	private static final EReference SYNCHRONIZATION_SOURCE = link(SYNCHRONIZATION_CLASS, "source", EcorePackage.Literals.EOBJECT);

	private static final EReference SYNCHRONIZATION_TARGET = link(SYNCHRONIZATION_CLASS, "target", EcorePackage.Literals.EOBJECT);

	private static final EReference SYNCHRONIZATION_RULE_REF = link(SYNCHRONIZATION_CLASS, "rule", SYNCHRONIZATION_RULE_CLASS);

	/**
	 * Synchronizations are contained, so removing an extension removes its synchronizations with
	 * it.
	 */
	private static final EReference EXTENSION_SYNCHRONIZATIONS = reference(EXTENSION_CLASS, "synchronizations", SYNCHRONIZATION_CLASS);

	private static final EAttribute EXTENSION_DEFINITION = attribute(EXTENSION_CLASS, "definition");

	/**
	 * Must stay below every class and feature field: createPackage reads them, and a field
	 * declared after this one would still be null when it runs.
	 */
	public static final EPackage eINSTANCE = createPackage();

	/**
	 * The classes of the package.
	 */
	public static final class Literals {

		public static final EClass PREFERENCES = PREFERENCES_CLASS;

		public static final EClass HYPERLINK = HYPERLINK_CLASS;

		public static final EClass ALIAS = ALIAS_CLASS;

		public static final EClass MINI_ICON = MINI_ICON_CLASS;

		/** The element a hyperlink is attached to; setting it attaches the link. */
		public static final EReference HYPERLINK_SOURCE = HYPERLINK_SOURCE_REF;

		/** The model element a hyperlink points to; setting it points the link's URI at it. */
		public static final EReference HYPERLINK_TARGET = HYPERLINK_TARGET_REF;

		/** The URI of a hyperlink, as text. */
		public static final EAttribute HYPERLINK_URI = ExtensionPackage.HYPERLINK_URI;

		public static final EClass SYNCHRONIZATION = SYNCHRONIZATION_CLASS;

		public static final EClass SYNCHRONIZATION_RULE = SYNCHRONIZATION_RULE_CLASS;

		public static final EAttribute SYNCHRONIZATION_RULE__NAME = SYNCHRONIZATION_RULE_NAME;

		public static final EReference SYNCHRONIZATION_RULE__RULE = SYNCHRONIZATION_RULE_RULE;

		/**
		 * SYNC_SOURCE, SYNCHRONIZATION__ELEMENT and EXTENSION_REFERENCE are one feature object, so
		 * comparing any two of them with == is true.
		 */
		public static final EReference SYNC_SOURCE = SYNCHRONIZATION_SOURCE;

		/** The element a synchronization keeps in step with its source. */
		public static final EReference SYNC_TARGET = SYNCHRONIZATION_TARGET;

		/**
		 * SYNC_RULE and SYNCHRONIZATION__RULE are the same object; SYNCHRONIZATION_RULE__RULE is a
		 * different feature, on the rule class.
		 */
		public static final EReference SYNC_RULE = SYNCHRONIZATION_RULE_REF;

		/** The same feature as {@link #SYNC_SOURCE}: the element a synchronization belongs to. */
		public static final EReference SYNCHRONIZATION__ELEMENT = SYNCHRONIZATION_SOURCE;

		/** The extension of a model element. */
		public static final EClass EXTENSION = EXTENSION_CLASS;

		/** The synchronizations of an extension. */
		public static final EReference SYNCHRONIZATIONS = EXTENSION_SYNCHRONIZATIONS;

		/**
		 * The definition written for a model element, such as the meaning of a term; a model
		 * element keeps it in its extension annotation, under the feature's name.
		 */
		public static final EAttribute DEFINITION = EXTENSION_DEFINITION;

		/** The same feature as {@link #SYNC_SOURCE}: what an extension's synchronization refers to. */
		public static final EReference EXTENSION_REFERENCE = SYNCHRONIZATION_SOURCE;

		/** The same feature as {@link #SYNC_TARGET}. */
		public static final EReference SYNCHRONIZATION__MODEL = SYNCHRONIZATION_TARGET;

		/** The same feature as {@link #SYNC_RULE}. */
		public static final EReference SYNCHRONIZATION__RULE = SYNCHRONIZATION_RULE_REF;

		private Literals() {
		}
	}

	/**
	 * The features of the classes, in the order of their feature IDs.
	 */
	public static final class Features {

		public static final EReference PREFERENCES__ENTRIES = PREFERENCES_ENTRIES;

		/**
		 * The second feature added to the preferences class, after entries.
		 */
		public static final EAttribute ACTIVE_FACET = PREFERENCES_ACTIVE_FACET;

		public static final EAttribute HYPERLINK__URI = HYPERLINK_URI;

		public static final EAttribute HYPERLINK__COMMENT = HYPERLINK_COMMENT;

		public static final EAttribute MINI_ICON__RESOURCE = MINI_ICON_RESOURCE;

		private Features() {
		}
	}

	private ExtensionPackage() {
	}

	/**
	 * Classifiers are added in a fixed order, which sets each class's index within the package.
	 */
	private static EPackage createPackage() {
		EPackage p = EcoreFactory.eINSTANCE.createEPackage();
		p.setName("extension");
		p.setNsURI(eNS_URI);
		p.setNsPrefix("extension");
		p.getEClassifiers().add(PREFERENCES_CLASS);
		p.getEClassifiers().add(HYPERLINK_CLASS);
		p.getEClassifiers().add(ALIAS_CLASS);
		p.getEClassifiers().add(MINI_ICON_CLASS);
		p.getEClassifiers().add(SYNCHRONIZATION_RULE_CLASS);
		p.getEClassifiers().add(SYNCHRONIZATION_CLASS);
		p.getEClassifiers().add(EXTENSION_CLASS);
		// The factory matches each class by identity to its implementation; Alias has no case, so
		// creating an Alias, or any class from another package, throws IllegalArgumentException.
		p.setEFactoryInstance(new EFactoryImpl() {
			@Override
			public EObject create(EClass eClass) {
				if (eClass == PREFERENCES_CLASS) {
					return new PreferencesImpl();
				}
				if (eClass == HYPERLINK_CLASS) {
					return new HyperlinkImpl();
				}
				if (eClass == MINI_ICON_CLASS) {
					return new MiniIconImpl();
				}
				if (eClass == SYNCHRONIZATION_CLASS) {
					return new SynchronizationImpl();
				}
				if (eClass == EXTENSION_CLASS) {
					return new ExtensionImpl();
				}
				if (eClass == SYNCHRONIZATION_RULE_CLASS) {
					return new SynchronizationRuleImpl();
				}
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
			}
		});
		// This runs while the class loads, so the first use of any static field here makes the
		// package findable by its URI; an earlier entry under the same URI is replaced.
		EPackage.Registry.INSTANCE.put(eNS_URI, p);
		return p;
	}

	/**
	 * A null instance class leaves the class without a Java type, as for Extension.
	 */
	private static EClass eClass(String name, Class<?> instanceClass) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		eClass.setInstanceClass(instanceClass);
		return eClass;
	}

	private static EAttribute attribute(EClass owner, String name) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		// Every attribute made here is a single-valued string.
		attribute.setEType(EcorePackage.Literals.ESTRING);
		owner.getEStructuralFeatures().add(attribute);
		return attribute;
	}

	private static EReference derivedLink(EClass owner, String name) {
		// Builds a non-containment EObject reference first, then marks it so it is neither stored
		// nor saved.
		EReference reference = link(owner, name, EcorePackage.Literals.EOBJECT);
		reference.setTransient(true);
		reference.setVolatile(true);
		reference.setDerived(true);
		return reference;
	}

	private static EReference link(EClass owner, String name, EClass type) {
		EReference reference = EcoreFactory.eINSTANCE.createEReference();
		reference.setName(name);
		reference.setEType(type);
		owner.getEStructuralFeatures().add(reference);
		return reference;
	}

	private static EReference reference(EClass owner, String name, EClass type) {
		EReference reference = EcoreFactory.eINSTANCE.createEReference();
		reference.setName(name);
		reference.setEType(type);
		// Unlike link, this owns its targets and allows any number of them.
		reference.setContainment(true);
		reference.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
		owner.getEStructuralFeatures().add(reference);
		return reference;
	}
}

package net.dalvavo.model.extension;

import net.dalvavo.model.extension.impl.HyperlinkImpl;
import net.dalvavo.model.extension.impl.PreferencesImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * The classes and features of the model extensions: preferences, hyperlinks and aliases. The
 * package is registered under its namespace URI when this class is loaded.
 */
public final class ExtensionPackage {

	public static final String eNS_URI = "http://www.dalvavo.net/model/extension";

	private static final EClass PREFERENCES_CLASS = eClass("Preferences", Preferences.class);

	private static final EClass HYPERLINK_CLASS = eClass("Hyperlink", Hyperlink.class);

	private static final EClass ALIAS_CLASS = eClass("Alias", Alias.class);

	private static final EReference PREFERENCES_ENTRIES = reference(PREFERENCES_CLASS, "entries",
			EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY);

	private static final EAttribute PREFERENCES_ACTIVE_FACET = attribute(PREFERENCES_CLASS, "activeFacet");

	private static final EAttribute HYPERLINK_URI = attribute(HYPERLINK_CLASS, "uri");

	private static final EAttribute HYPERLINK_COMMENT = attribute(HYPERLINK_CLASS, "comment");

	public static final EPackage eINSTANCE = createPackage();

	/**
	 * The classes of the package.
	 */
	public static final class Literals {

		public static final EClass PREFERENCES = PREFERENCES_CLASS;

		public static final EClass HYPERLINK = HYPERLINK_CLASS;

		public static final EClass ALIAS = ALIAS_CLASS;

		private Literals() {
		}
	}

	/**
	 * The features of the classes, in the order of their feature IDs.
	 */
	public static final class Features {

		public static final EReference PREFERENCES__ENTRIES = PREFERENCES_ENTRIES;

		public static final EAttribute ACTIVE_FACET = PREFERENCES_ACTIVE_FACET;

		public static final EAttribute HYPERLINK__URI = HYPERLINK_URI;

		public static final EAttribute HYPERLINK__COMMENT = HYPERLINK_COMMENT;

		private Features() {
		}
	}

	private ExtensionPackage() {
	}

	private static EPackage createPackage() {
		EPackage p = EcoreFactory.eINSTANCE.createEPackage();
		p.setName("extension");
		p.setNsURI(eNS_URI);
		p.setNsPrefix("extension");
		p.getEClassifiers().add(PREFERENCES_CLASS);
		p.getEClassifiers().add(HYPERLINK_CLASS);
		p.getEClassifiers().add(ALIAS_CLASS);
		p.setEFactoryInstance(new EFactoryImpl() {
			@Override
			public EObject create(EClass eClass) {
				if (eClass == PREFERENCES_CLASS) {
					return new PreferencesImpl();
				}
				if (eClass == HYPERLINK_CLASS) {
					return new HyperlinkImpl();
				}
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
			}
		});
		EPackage.Registry.INSTANCE.put(eNS_URI, p);
		return p;
	}

	private static EClass eClass(String name, Class<?> instanceClass) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		eClass.setInstanceClass(instanceClass);
		return eClass;
	}

	private static EAttribute attribute(EClass owner, String name) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(EcorePackage.Literals.ESTRING);
		owner.getEStructuralFeatures().add(attribute);
		return attribute;
	}

	private static EReference reference(EClass owner, String name, EClass type) {
		EReference reference = EcoreFactory.eINSTANCE.createEReference();
		reference.setName(name);
		reference.setEType(type);
		reference.setContainment(true);
		reference.setUpperBound(-1);
		owner.getEStructuralFeatures().add(reference);
		return reference;
	}
}

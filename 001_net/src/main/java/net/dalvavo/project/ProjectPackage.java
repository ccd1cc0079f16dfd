package net.dalvavo.project;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.ETypedElement;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * The classes and features of the project object stored in the project file. The package is
 * registered under its namespace URI when this class is loaded.
 */
public final class ProjectPackage {

	public static final String eNS_URI = "http://www.dalvavo.net/project";

	public static final String eNS_PREFIX = "project";

	public static final EPackage eINSTANCE;

	/**
	 * The classes and features of the package.
	 */
	public static final class Literals {

		public static final EClass PROJECT;

		/** The versions of the program and of the model the project was saved with, oldest first. */
		public static final EReference PROJECT__VERSION_HISTORIES;

		/** The reference of the project object to what it holds: its version histories. */
		public static final EReference PROJECT_REFERENCE;

		public static final EClass VERSION_HISTORY;

		public static final EAttribute VERSION_HISTORY__APPLICATION_VERSION;

		public static final EAttribute VERSION_HISTORY__MODEL_VERSION;

		/** A facet: a part of a project devoted to one kind of model. */
		public static final EClass FACET;

		public static final EAttribute FACET__NAME;

		/** The name the facet's kind is registered under. */
		public static final EAttribute FACET__SYMBOLIC_NAME;

		/** The root elements of the facet's models, stored beside the facet. */
		public static final EReference FACET__ELEMENTS;

		/** The facet's own preferences. */
		public static final EReference FACET__PREFERENCES;

		private static final EPackage PACKAGE;

		static {
			EcoreFactory f = EcoreFactory.eINSTANCE;
			EcorePackage ecore = EcorePackage.eINSTANCE;

			VERSION_HISTORY = f.createEClass();
			VERSION_HISTORY.setName("VersionHistory");
			VERSION_HISTORY.setInstanceClass(VersionHistory.class);

			VERSION_HISTORY__APPLICATION_VERSION = f.createEAttribute();
			VERSION_HISTORY__APPLICATION_VERSION.setName("applicationVersion");
			VERSION_HISTORY__APPLICATION_VERSION.setEType(ecore.getEString());
			VERSION_HISTORY.getEStructuralFeatures().add(VERSION_HISTORY__APPLICATION_VERSION);

			VERSION_HISTORY__MODEL_VERSION = f.createEAttribute();
			VERSION_HISTORY__MODEL_VERSION.setName("modelVersion");
			VERSION_HISTORY__MODEL_VERSION.setEType(ecore.getEInt());
			VERSION_HISTORY.getEStructuralFeatures().add(VERSION_HISTORY__MODEL_VERSION);

			PROJECT = f.createEClass();
			PROJECT.setName("Project");
			PROJECT.setInstanceClass(Project.class);

			PROJECT__VERSION_HISTORIES = f.createEReference();
			PROJECT__VERSION_HISTORIES.setName("versionHistories");
			PROJECT__VERSION_HISTORIES.setEType(VERSION_HISTORY);
			PROJECT__VERSION_HISTORIES.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
			PROJECT__VERSION_HISTORIES.setContainment(true);
			PROJECT.getEStructuralFeatures().add(PROJECT__VERSION_HISTORIES);
			PROJECT_REFERENCE = PROJECT__VERSION_HISTORIES;

			FACET = f.createEClass();
			FACET.setName("Facet");
			FACET.setInstanceClass(Facet.class);

			FACET__NAME = f.createEAttribute();
			FACET__NAME.setName("name");
			FACET__NAME.setEType(ecore.getEString());
			FACET.getEStructuralFeatures().add(FACET__NAME);

			FACET__SYMBOLIC_NAME = f.createEAttribute();
			FACET__SYMBOLIC_NAME.setName("symbolicName");
			FACET__SYMBOLIC_NAME.setEType(ecore.getEString());
			FACET.getEStructuralFeatures().add(FACET__SYMBOLIC_NAME);

			FACET__ELEMENTS = f.createEReference();
			FACET__ELEMENTS.setName("elements");
			FACET__ELEMENTS.setEType(ecore.getEObject());
			FACET__ELEMENTS.setUpperBound(ETypedElement.UNBOUNDED_MULTIPLICITY);
			FACET.getEStructuralFeatures().add(FACET__ELEMENTS);

			FACET__PREFERENCES = f.createEReference();
			FACET__PREFERENCES.setName("preferences");
			FACET__PREFERENCES.setEType(net.dalvavo.model.extension.ExtensionPackage.Literals.PREFERENCES);
			FACET__PREFERENCES.setContainment(true);
			FACET.getEStructuralFeatures().add(FACET__PREFERENCES);

			EPackage p = f.createEPackage();
			p.setName("project");
			p.setNsURI(eNS_URI);
			p.setNsPrefix(eNS_PREFIX);
			p.getEClassifiers().add(PROJECT);
			p.getEClassifiers().add(VERSION_HISTORY);
			p.getEClassifiers().add(FACET);
			p.setEFactoryInstance(new ProjectFactoryImpl());
			EPackage.Registry.INSTANCE.put(eNS_URI, p);
			PACKAGE = p;
		}

		private Literals() {
		}
	}

	static {
		eINSTANCE = Literals.PACKAGE;
	}

	private ProjectPackage() {
	}
}

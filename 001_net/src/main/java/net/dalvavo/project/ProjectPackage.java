package net.dalvavo.project;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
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
			PROJECT__VERSION_HISTORIES.setUpperBound(-1);
			PROJECT__VERSION_HISTORIES.setContainment(true);
			PROJECT.getEStructuralFeatures().add(PROJECT__VERSION_HISTORIES);
			PROJECT_REFERENCE = PROJECT__VERSION_HISTORIES;

			EPackage p = f.createEPackage();
			p.setName("project");
			p.setNsURI(eNS_URI);
			p.setNsPrefix(eNS_PREFIX);
			p.getEClassifiers().add(PROJECT);
			p.getEClassifiers().add(VERSION_HISTORY);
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

/*
 * ProjectPackage installs this as its package factory, so EMF turns each of the package's three
 * classes into a new object here.
 */
package net.dalvavo.project;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the project objects, for instance while a project file is loaded.
 */
class ProjectFactoryImpl extends EFactoryImpl {

	@Override
	public EObject create(EClass eClass) {
		// Classes are matched by identity with the package literals; any other class, even one of
		// the same name, reaches the throw below.
		if (eClass == ProjectPackage.Literals.PROJECT) {
			return new Project((org.eclipse.emf.ecore.resource.ResourceSet) null);
		}
		if (eClass == ProjectPackage.Literals.VERSION_HISTORY) {
			return new VersionHistory();
		}
		if (eClass == ProjectPackage.Literals.FACET) {
			return new FacetImpl();
		}
		throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
	}
}

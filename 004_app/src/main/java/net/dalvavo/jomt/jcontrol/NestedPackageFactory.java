/*
 * Small helpers that add nested packages under a parent package; only the unnamed variant also
 * runs DependencyUtil.initialize on the new package.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.DependencyUtil;

import org.eclipse.uml2.uml.Namespace;

public class NestedPackageFactory {
	public static org.eclipse.uml2.uml.Package createNamedPackage(org.eclipse.uml2.uml.Package parent, String name) {
		return parent.createNestedPackage(name);
	}

	public static org.eclipse.uml2.uml.Package createUnnamedPackage(org.eclipse.uml2.uml.Package parent) {
		org.eclipse.uml2.uml.Package pkg = parent.createNestedPackage(null);
		DependencyUtil.initialize(pkg);
		return pkg;
	}

	/**
	 * Create nested package in Namespace.
	 * @param namespace parent
	 * @param name Name of package
	 * @return nested package
	 */
	public static org.eclipse.uml2.uml.Package createNamedPackageIn(Namespace namespace, String name) {
		// Only a Package can own the nested package here; any other namespace, such as a
		// classifier, and a null namespace both get null back.
		if (namespace instanceof org.eclipse.uml2.uml.Package) {
			return ((org.eclipse.uml2.uml.Package)namespace).createNestedPackage(name);
		}
		return null;
	}
}

package net.dalvavo.model.extension.impl;

import net.dalvavo.model.extension.ExtensionPackage;
import net.dalvavo.model.extension.Synchronization;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * The extension of a model element: what the program keeps beside the element, such as the
 * synchronizations that keep other elements in step with it. It lies in the element's extension
 * annotation.
 */
public class ExtensionImpl extends DynamicEObjectImpl {

	public ExtensionImpl() {
		super(ExtensionPackage.Literals.EXTENSION);
	}

	@SuppressWarnings("unchecked")
	public EList<Synchronization> getSynchronizations() {
		return (EList<Synchronization>) eGet(ExtensionPackage.Literals.SYNCHRONIZATIONS);
	}
}

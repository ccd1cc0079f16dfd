package net.dalvavo.uml2.uml.provider;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Whether an end of an association can be navigated, as one feature of the property: true when
 * the end is navigable. The property panels edit it beside the other features of the end; it is
 * derived from the association, not stored.
 */
public final class NavigableProvider {

	/** The navigability of an association end. */
	public static final EAttribute NAVIGABLE;

	/** The same feature as {@link #NAVIGABLE}. */
	public static final EAttribute NAVIGABILITY;

	static {
		EcoreFactory f = EcoreFactory.eINSTANCE;

		EClass property = f.createEClass();
		property.setName("NavigableProvider");
		property.setAbstract(true);
		property.getESuperTypes().add(UMLPackage.Literals.PROPERTY);

		NAVIGABLE = f.createEAttribute();
		NAVIGABLE.setName("navigable");
		NAVIGABLE.setEType(EcorePackage.Literals.EBOOLEAN);
		NAVIGABLE.setDerived(true);
		NAVIGABLE.setTransient(true);
		NAVIGABLE.setVolatile(true);
		property.getEStructuralFeatures().add(NAVIGABLE);

		NAVIGABILITY = NAVIGABLE;
	}

	private NavigableProvider() {
	}
}

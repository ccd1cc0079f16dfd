package net.dalvavo.uml2.uml.provider;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * The multiplicity of a UML multiplicity element as one feature: its bounds as text such as "1",
 * "0..1" or "1..*". The property panels edit it in place of the separate lower and upper bounds.
 */
public final class MultiplicityProvider {

	/** The multiplicity as text; derived from the bounds, not stored. */
	public static final EAttribute MULTIPLICITY;

	/** The same feature as {@link #MULTIPLICITY}. */
	public static final EAttribute FEATURE;

	static {
		EcoreFactory f = EcoreFactory.eINSTANCE;

		EClass multiplicityElement = f.createEClass();
		multiplicityElement.setName("MultiplicityProvider");
		multiplicityElement.setAbstract(true);
		multiplicityElement.getESuperTypes().add(UMLPackage.Literals.MULTIPLICITY_ELEMENT);

		MULTIPLICITY = f.createEAttribute();
		MULTIPLICITY.setName("multiplicity");
		MULTIPLICITY.setEType(EcorePackage.Literals.ESTRING);
		MULTIPLICITY.setDerived(true);
		MULTIPLICITY.setTransient(true);
		MULTIPLICITY.setVolatile(true);
		multiplicityElement.getEStructuralFeatures().add(MULTIPLICITY);

		FEATURE = MULTIPLICITY;
	}

	private MultiplicityProvider() {
	}
}

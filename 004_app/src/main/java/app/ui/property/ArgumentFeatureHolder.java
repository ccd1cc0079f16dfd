package app.ui.property;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Value specifications of UML elements as text features: the property panels edit each as one
 * line of text (such as "x > 0") in place of the value specification object behind it.
 */
public final class ArgumentFeatureHolder {

	/** The arguments of a message or an interaction use, as text; derived, not stored. */
	public static final EAttribute ARGUMENT;

	/** The guard of an activity edge, as text; derived, not stored. */
	public static final EAttribute GUARD;

	/** The weight of an activity edge, as text; derived, not stored. */
	public static final EAttribute WEIGHT;

	/** The values of a slot, as text; derived, not stored. */
	public static final EAttribute VALUE;

	/** The upper bound of an object node, as text; derived, not stored. */
	public static final EAttribute UPPER_BOUND;

	static {
		EcoreFactory f = EcoreFactory.eINSTANCE;
		EClass owner = f.createEClass();
		owner.setName("ArgumentFeatureHolder");
		owner.setAbstract(true);
		owner.getESuperTypes().add(UMLPackage.Literals.ELEMENT);

		ARGUMENT = textFeature(owner, "argument");
		GUARD = textFeature(owner, "guard");
		WEIGHT = textFeature(owner, "weight");
		VALUE = textFeature(owner, "value");
		UPPER_BOUND = textFeature(owner, "upperBound");
	}

	private ArgumentFeatureHolder() {
	}

	static EAttribute textFeature(EClass owner, String name) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(EcorePackage.Literals.ESTRING);
		attribute.setDerived(true);
		attribute.setTransient(true);
		attribute.setVolatile(true);
		owner.getEStructuralFeatures().add(attribute);
		return attribute;
	}
}

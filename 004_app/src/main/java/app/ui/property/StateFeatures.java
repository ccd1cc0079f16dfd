package app.ui.property;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Properties of states that the property panels edit as text features.
 */
public final class StateFeatures {

	/** The invariant of a state (the specification of its state invariant), as text; derived, not stored. */
	public static final EAttribute INVARIANT;

	static {
		EcoreFactory f = EcoreFactory.eINSTANCE;
		EClass owner = f.createEClass();
		owner.setName("StateFeatures");
		owner.setAbstract(true);
		owner.getESuperTypes().add(UMLPackage.Literals.STATE);

		INVARIANT = ArgumentFeatureHolder.textFeature(owner, "stateInvariant");
	}

	private StateFeatures() {
	}
}

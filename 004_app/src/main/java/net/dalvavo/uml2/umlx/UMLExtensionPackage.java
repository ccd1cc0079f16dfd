package net.dalvavo.uml2.umlx;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Features the program shows for UML elements beside their own: for a message of a
 * communication diagram, the message that activates it and the messages that must come before
 * it. They are derived from the interaction, not stored.
 */
public final class UMLExtensionPackage {

	private UMLExtensionPackage() {
	}

	/**
	 * The features of the package.
	 */
	public static final class Literals {

		/** The message whose receipt sends this one. */
		public static final EReference ACTIVATOR;

		/** The messages that must be sent before this one. */
		public static final EReference PREDECESSOR;

		static {
			EcoreFactory f = EcoreFactory.eINSTANCE;
			EClass message = f.createEClass();
			message.setName("CommunicationMessage");
			message.setAbstract(true);
			message.getESuperTypes().add(UMLPackage.Literals.MESSAGE);

			ACTIVATOR = derived("activator", 1);
			PREDECESSOR = derived("predecessor", -1);
			message.getEStructuralFeatures().add(ACTIVATOR);
			message.getEStructuralFeatures().add(PREDECESSOR);
		}

		private static EReference derived(String name, int upperBound) {
			EReference reference = EcoreFactory.eINSTANCE.createEReference();
			reference.setName(name);
			reference.setEType(UMLPackage.Literals.MESSAGE);
			reference.setUpperBound(upperBound);
			reference.setDerived(true);
			reference.setTransient(true);
			reference.setVolatile(true);
			return reference;
		}

		private Literals() {
		}
	}
}

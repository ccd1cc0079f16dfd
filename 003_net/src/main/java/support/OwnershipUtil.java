package support;

import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.PackageableElement;

/**
 * Moves model elements to another owner.
 */
public final class OwnershipUtil {

	private OwnershipUtil() {
	}

	/**
	 * Makes the namespace the owner of the element, in the feature that holds that kind of
	 * element: packaged elements of a package, owned behaviours, nested classifiers of a class or
	 * interface, owned rules or owned comments.
	 *
	 * @throws IllegalArgumentException when the namespace cannot own the element
	 */
	public static void setOwner(Namespace namespace, Element element) {
		if (element instanceof Comment) {
			namespace.getOwnedComments().add((Comment) element);
		} else if (element instanceof Constraint) {
			namespace.getOwnedRules().add((Constraint) element);
		} else if (namespace instanceof Package && element instanceof PackageableElement) {
			((Package) namespace).getPackagedElements().add((PackageableElement) element);
		} else if (namespace instanceof BehavioredClassifier && element instanceof Behavior) {
			((BehavioredClassifier) namespace).getOwnedBehaviors().add((Behavior) element);
		} else if (namespace instanceof Class && element instanceof Classifier) {
			((Class) namespace).getNestedClassifiers().add((Classifier) element);
		} else if (namespace instanceof Interface && element instanceof Classifier) {
			((Interface) namespace).getNestedClassifiers().add((Classifier) element);
		} else {
			throw new IllegalArgumentException(namespace.eClass().getName() + " cannot own "
					+ element.eClass().getName());
		}
	}
}

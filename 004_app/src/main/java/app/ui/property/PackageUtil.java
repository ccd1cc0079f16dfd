package app.ui.property;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Namespace;

/**
 * Moves model elements into namespaces.
 */
public final class PackageUtil {

    /** The containments through which namespaces own members, most usual first. */
    private static final String[] MEMBER_FEATURES = { "packagedElement", "nestedClassifier", "ownedUseCase",
            "ownedBehavior", "ownedAttribute", "ownedOperation", "ownedRule" };

    private PackageUtil() {
    }

    /** Makes the element an owned member of the namespace, taking it from its old owner. */
    public static void addOwnedMember(Namespace namespace, Element element) {
        EReference feature = findFeature(namespace, element);
        if (feature != null && element.eContainer() != namespace) {
            add(namespace, feature, element);
        }
    }

    /** Moves the child into newOwner when newOwner is a namespace that can own it. */
    public static void moveInto(Element newOwner, Element child) {
        if (newOwner instanceof Namespace) {
            addOwnedMember((Namespace) newOwner, child);
        }
    }

    @SuppressWarnings("unchecked")
    private static void add(EObject owner, EReference feature, EObject element) {
        ((List<EObject>) owner.eGet(feature)).add(element);
    }

    private static EReference findFeature(Namespace namespace, Element element) {
        for (String name : MEMBER_FEATURES) {
            if (namespace.eClass().getEStructuralFeature(name) instanceof EReference) {
                EReference reference = (EReference) namespace.eClass().getEStructuralFeature(name);
                if (isUsable(reference, element)) {
                    return reference;
                }
            }
        }
        for (EReference reference : namespace.eClass().getEAllContainments()) {
            if (isUsable(reference, element)) {
                return reference;
            }
        }
        return null;
    }

    private static boolean isUsable(EReference reference, Element element) {
        return reference.isContainment() && reference.isMany() && reference.isChangeable()
                && !reference.isDerived() && reference.getEReferenceType().isInstance(element);
    }
}

package app;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Gate;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionUse;
import org.eclipse.uml2.uml.MessageEnd;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.PackageableElement;

import net.dalvavo.jmodel.UMLInteractionDiagram;

/**
 * Helps with interactions and the gates of their messages.
 */
public final class InteractionUtil {

    private InteractionUtil() {
    }

    /**
     * The interaction of the element: the element itself when it is one, else the first
     * interaction among the behaviors of a classifier or the elements of a package, a new one made
     * in a package that has none; null for a classifier with none.
     */
    public static Interaction getInteraction(NamedElement element) {
        if (element instanceof Package) {
            return findOrCreateBehavior(element, Interaction.class, org.eclipse.uml2.uml.UMLPackage.Literals.INTERACTION);
        }
        return firstBehavior(element, Interaction.class);
    }

    /**
     * The behavior of the type of the element: the element itself when it is one, else the first
     * such behavior among the behaviors of a classifier or the elements of a package; null when it
     * has none.
     */
    /**
     * The behavior of the type of the element as {@link #firstBehavior} finds it; when it has none, a
     * new one of the class made in the element: an owned behavior of a classifier (of the owning
     * classifier for an operation, which it then specifies), else a packaged element of the
     * nearest package. Null when the element can own none.
     */
    public static <T extends Behavior> T findOrCreateBehavior(NamedElement element, Class<T> type,
            org.eclipse.emf.ecore.EClass eClass) {
        T found = firstBehavior(element, type);
        if (found != null || element == null) {
            return found;
        }
        return createBehavior(element, type, eClass);
    }

    /** A new behavior of the class made in the element, as findOrCreateBehavior makes one. */
    static <T extends Behavior> T createBehavior(NamedElement element, Class<T> type, EClass eClass) {
        if (element instanceof BehavioredClassifier) {
            return type.cast(((BehavioredClassifier) element).createOwnedBehavior(null, eClass));
        }
        if (element instanceof org.eclipse.uml2.uml.BehavioralFeature
                && element.getOwner() instanceof BehavioredClassifier) {
            Behavior behavior = ((BehavioredClassifier) element.getOwner()).createOwnedBehavior(null, eClass);
            behavior.setSpecification((org.eclipse.uml2.uml.BehavioralFeature) element);
            return type.cast(behavior);
        }
        Package nearest = element instanceof Package ? (Package) element : element.getNearestPackage();
        return nearest == null ? null : type.cast(nearest.createPackagedElement(null, eClass));
    }

    static <T extends Behavior> T firstBehavior(NamedElement element, Class<T> type) {
        if (type.isInstance(element)) {
            return type.cast(element);
        }
        if (element instanceof BehavioredClassifier) {
            for (Object behavior : ((BehavioredClassifier) element).getOwnedBehaviors()) {
                if (type.isInstance(behavior)) {
                    return type.cast(behavior);
                }
            }
        }
        if (element instanceof Package) {
            for (PackageableElement packaged : ((Package) element).getPackagedElements()) {
                if (type.isInstance(packaged)) {
                    return type.cast(packaged);
                }
            }
        }
        return null;
    }

    /**
     * The gate on the other side of the given one: for an actual gate of an interaction use, the
     * formal gate of the same name of the interaction it refers to. Null for any other end, or
     * when there is no such gate.
     */
    public static Gate findMatchingGate(MessageEnd end) {
        if (!(end instanceof Gate)) {
            return null;
        }
        Gate gate = (Gate) end;
        Element owner = gate.getOwner();
        if (owner instanceof InteractionUse) {
            Interaction refersTo = ((InteractionUse) owner).getRefersTo();
            return refersTo == null ? null : refersTo.getFormalGate(gate.getName());
        }
        return null;
    }

    /** The diagram of the interaction, or null when it has none. */
    public static UMLInteractionDiagram getDiagram(Interaction interaction) {
        return interaction == null ? null : InteractionDiagrams.findDiagram(interaction);
    }
}

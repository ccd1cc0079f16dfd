package app.menu.handlers;

import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.PackageableElement;

/**
 * Finds the interaction a diagram of interactions is made for.
 */
public final class InteractionHelper {

    private InteractionHelper() {
    }

    /**
     * The element itself when it is an interaction, else the first interaction it owns (as a
     * behavior of a classifier or as an element of a package); null when there is none.
     */
    public static Interaction findInteraction(NamedElement element) {
        if (element instanceof Interaction) {
            return (Interaction) element;
        }
        if (element instanceof BehavioredClassifier) {
            for (Behavior behavior : ((BehavioredClassifier) element).getOwnedBehaviors()) {
                if (behavior instanceof Interaction) {
                    return (Interaction) behavior;
                }
            }
        }
        if (element instanceof Package) {
            for (PackageableElement packaged : ((Package) element).getPackagedElements()) {
                if (packaged instanceof Interaction) {
                    return (Interaction) packaged;
                }
            }
        }
        return null;
    }
}

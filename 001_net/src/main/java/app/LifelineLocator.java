package app;

import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Lifeline;

/**
 * Finds the lifeline of an interaction for a new presentation, making one when there is none.
 */
public final class LifelineLocator {

    private LifelineLocator() {
    }

    /**
     * The lifeline of the interaction with the name that represents the element (any element when
     * null); without one, a new lifeline of the interaction with that name, representing the
     * element (a new attribute of the interaction when null). A null name always makes a new lifeline.
     */
    public static Lifeline locate(Interaction interaction, ConnectableElement represents, String name) {
        if (name != null) {
            for (Lifeline lifeline : interaction.getLifelines()) {
                if (name.equals(lifeline.getName())
                        && (represents == null || lifeline.getRepresents() == represents)) {
                    return lifeline;
                }
            }
        }
        Lifeline lifeline = interaction.createLifeline(name);
        // a lifeline always represents an element: without one given, a new attribute of the interaction
        lifeline.setRepresents(represents != null ? represents : interaction.createOwnedAttribute(null, null));
        return lifeline;
    }
}

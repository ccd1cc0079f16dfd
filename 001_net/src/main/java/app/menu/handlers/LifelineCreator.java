package app.menu.handlers;

import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Lifeline;

/**
 * Creates lifelines of interactions.
 */
public final class LifelineCreator {

    private LifelineCreator() {
    }

    /** A new lifeline of the interaction with the name, standing for the element (may be null). */
    public static Lifeline create(Interaction interaction, ConnectableElement represents, String name) {
        Lifeline lifeline = interaction.createLifeline(name);
        if (represents != null) {
            lifeline.setRepresents(represents);
        }
        return lifeline;
    }
}

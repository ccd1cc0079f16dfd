package app.menu.handlers;

import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.NamedElement;

import app.InteractionUtil;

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
        return InteractionUtil.getInteraction(element);
    }
}

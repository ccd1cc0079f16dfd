package app.menu.handlers;

import java.util.Objects;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Property;

/**
 * Finds or makes the lifeline of an interaction that stands for an instance of a classifier.
 */
public final class LifelineHelper {

    private LifelineHelper() {
    }

    /**
     * The lifeline with the name that represents an attribute typed by the classifier; when there
     * is none, a new one with a new attribute of the interaction typed by the classifier.
     */
    public static Lifeline findLifeline(Interaction interaction, Classifier classifier, String name) {
        for (Lifeline lifeline : interaction.getLifelines()) {
            if (Objects.equals(lifeline.getName(), name) && lifeline.getRepresents() != null
                    && lifeline.getRepresents().getType() == classifier) {
                return lifeline;
            }
        }
        Property represented = interaction.createOwnedAttribute(null, classifier);
        Lifeline lifeline = interaction.createLifeline(name);
        lifeline.setRepresents(represented);
        return lifeline;
    }
}

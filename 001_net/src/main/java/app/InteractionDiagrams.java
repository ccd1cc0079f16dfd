package app;

import java.util.Iterator;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Interaction;

import net.dalvavo.jmodel.UMLInteractionDiagram;

/**
 * Finds the diagrams of interactions.
 */
public final class InteractionDiagrams {

    private InteractionDiagrams() {
    }

    /**
     * The first interaction diagram owned by the interaction, searched in the whole resource set
     * that holds it (or its resource when it has no set); null when it has none.
     */
    public static UMLInteractionDiagram findDiagram(Interaction interaction) {
        Resource resource = interaction.eResource();
        if (resource == null) {
            return null;
        }
        Iterator<Object> i = resource.getResourceSet() != null
                ? EcoreUtil.getAllProperContents(resource.getResourceSet(), true)
                : EcoreUtil.getAllProperContents(resource, true);
        while (i.hasNext()) {
            Object object = i.next();
            if (object instanceof UMLInteractionDiagram
                    && ((UMLInteractionDiagram) object).getOwnerElement() == interaction) {
                return (UMLInteractionDiagram) object;
            }
        }
        return null;
    }

    /** The same as {@link #findDiagram(Interaction)}. */
    public static UMLInteractionDiagram forInteraction(Interaction interaction) {
        return findDiagram(interaction);
    }
}

package app;

import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Interaction;

import net.dalvavo.jmodel.UMLDiagram;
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
        return firstDiagram(interaction, UMLInteractionDiagram.class);
    }

    /**
     * The first diagram of the type owned by the element, searched in the whole resource set that
     * holds it (or its resource when it has no set); null when it has none.
     */
    static <T extends UMLDiagram> T firstDiagram(EObject owner, Class<T> type) {
        Resource resource = owner.eResource();
        if (resource == null) {
            return null;
        }
        Iterator<Object> i = resource.getResourceSet() != null
                ? EcoreUtil.getAllProperContents(resource.getResourceSet(), true)
                : EcoreUtil.getAllProperContents(resource, true);
        while (i.hasNext()) {
            Object object = i.next();
            if (type.isInstance(object) && ((UMLDiagram) object).getOwnerElement() == owner) {
                return type.cast(object);
            }
        }
        return null;
    }

    /** The same as {@link #findDiagram(Interaction)}. */
    public static UMLInteractionDiagram forInteraction(Interaction interaction) {
        return findDiagram(interaction);
    }
}

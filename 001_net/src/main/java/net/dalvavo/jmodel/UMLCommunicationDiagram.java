/*
 * Links a communication diagram to the interaction that owns it, and reads and writes its message
 * display settings as text in the diagram's visibility map. The getters go through setting; the
 * setters store the given text under the same keys, so a value a setter writes is what the
 * matching getter returns.
 */
package net.dalvavo.jmodel;

import org.eclipse.uml2.uml.Interaction;

/**
 * A communication diagram. Its settings of how messages are shown are kept in its visibility
 * map as "true"/"false" text.
 */
public interface UMLCommunicationDiagram extends UMLInteractionDiagram {

    /** The interaction the diagram shows; null when it is owned by none. */
    default Interaction getInteraction() {
        Object owner = getOwner();
        return owner instanceof Interaction ? (Interaction) owner : null;
    }

    /** Makes the interaction the diagram's owner. */
    default void setInteraction(Interaction interaction) {
        setOwnerNamespace(interaction);
    }

    /**
     * A key that was never set reads as "true", so each message part shows by default; with an
     * empty map, for example, getStereotypeVisibility returns "true".
     */
    private String setting(String key) {
        String value = getVisibilities().get(key);
        return value != null ? value : "true";
    }

    default String getArgumentVisibility() {
        return setting("message.parameter.visibility");
    }

    default String getConstraintVisibility() {
        return setting("message.constraint.visibility");
    }

    default String getReturnValueVisibility() {
        return setting("message.return.value.visibility");
    }

    default String getSequenceNumberVisibility() {
        return setting("message.index.visibility");
    }

    default String getStereotypeVisibility() {
        return setting("message.stereotype.visibility");
    }

    /**
     * Writes the same key that getSequenceNumberVisibility reads.
     */
    default void setIndexVisibility(String visibility) {
        getVisibilities().put("message.index.visibility", visibility);
    }

    /**
     * This setter and the parameter type and direction setters store the text as given, with no
     * check that it is "true" or "false".
     */
    default void setFlatIndex(String flat) {
        getVisibilities().put("message.flat.index", flat);
    }

    default void setMethodParamVisibility(String visibility) {
        getVisibilities().put("message.parameter.visibility", visibility);
    }

    default void setMethodParamTypeVisibility(String visibility) {
        getVisibilities().put("message.parameter.type.visibility", visibility);
    }

    default void setMethodParamDirectionVisibility(String visibility) {
        getVisibilities().put("message.parameter.direction.visibility", visibility);
    }
}

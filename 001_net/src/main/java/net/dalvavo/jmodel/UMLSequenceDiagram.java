package net.dalvavo.jmodel;

/**
 * A sequence diagram.
 */
public interface UMLSequenceDiagram extends UMLInteractionDiagram {

    /** The interaction the diagram shows: its owner, when that is an interaction; else null. */
    default org.eclipse.uml2.uml.Interaction getInteraction() {
        Object owner = getOwner();
        return owner instanceof org.eclipse.uml2.uml.Interaction ? (org.eclipse.uml2.uml.Interaction) owner : null;
    }

    /** Makes the interaction the diagram's owner. */
    default void setInteraction(org.eclipse.uml2.uml.Interaction interaction) {
        setOwnerNamespace(interaction);
    }

    /** The diagram's setting "execution.specification.visibility"; on unless turned off. */
    default boolean isExecutionSpecificationVisible() {
        return !"false".equals(getVisibilities().get("execution.specification.visibility"));
    }

    default void setExecutionSpecificationVisible(boolean value) {
        getVisibilities().put("execution.specification.visibility", String.valueOf(value));
    }

    /** The diagram's setting "execution.specification.visibility"; on unless turned off. */
    default boolean isShowExecutionSpecification() {
        return !"false".equals(getVisibilities().get("execution.specification.visibility"));
    }

    /** The diagram's setting "execution.specification.visibility"; on unless turned off. */
    default boolean isActivationVisible() {
        return !"false".equals(getVisibilities().get("execution.specification.visibility"));
    }

    /** The diagram's setting "execution.specification.visibility"; on unless turned off. */
    default boolean isActivationShown() {
        return !"false".equals(getVisibilities().get("execution.specification.visibility"));
    }

    /** The diagram's setting "nested.activation.shifted"; on unless turned off. */
    default boolean isNestedActivationShifted() {
        return !"false".equals(getVisibilities().get("nested.activation.shifted"));
    }

    /** The diagram's setting "message.parameter.visibility"; on unless turned off. */
    default boolean isShowArguments() {
        return !"false".equals(getVisibilities().get("message.parameter.visibility"));
    }

    default void setMethodParamVisible(boolean value) {
        getVisibilities().put("message.parameter.visibility", String.valueOf(value));
    }

    /** The diagram's setting "message.guard.visibility"; on unless turned off. */
    default boolean isShowGuard() {
        return !"false".equals(getVisibilities().get("message.guard.visibility"));
    }

    /** The diagram's setting "message.index.visibility"; on unless turned off. */
    default boolean isShowMessageNumber() {
        return !"false".equals(getVisibilities().get("message.index.visibility"));
    }

    default void setIndexVisible(boolean value) {
        getVisibilities().put("message.index.visibility", String.valueOf(value));
    }

    /** The diagram's setting "message.return.value.visibility"; on unless turned off. */
    default boolean isShowReturnValue() {
        return !"false".equals(getVisibilities().get("message.return.value.visibility"));
    }

    /** The diagram's setting "message.stereotype.visibility"; on unless turned off. */
    default boolean isShowStereotype() {
        return !"false".equals(getVisibilities().get("message.stereotype.visibility"));
    }

    /** The diagram's setting "message.flat.index"; off unless turned on. */
    default boolean isFlatIndex() {
        return "true".equals(getVisibilities().get("message.flat.index"));
    }

    default void setFlatIndex(boolean value) {
        getVisibilities().put("message.flat.index", String.valueOf(value));
    }

    /** The diagram's setting "message.parameter.type.visibility"; on unless turned off. */
    default boolean isMethodParamTypeVisible() {
        return !"false".equals(getVisibilities().get("message.parameter.type.visibility"));
    }

    default void setMethodParamTypeVisible(boolean value) {
        getVisibilities().put("message.parameter.type.visibility", String.valueOf(value));
    }

    /** The diagram's setting "message.parameter.direction.visibility"; on unless turned off. */
    default boolean isMethodParamDirectionVisible() {
        return !"false".equals(getVisibilities().get("message.parameter.direction.visibility"));
    }

    default void setMethodParamDirectionVisible(boolean value) {
        getVisibilities().put("message.parameter.direction.visibility", String.valueOf(value));
    }

    /** The diagram's message settings: the keys starting with "message.". */
    default java.util.Map<String, String> getMessageSetting() {
        java.util.Map<String, String> setting = new java.util.LinkedHashMap<String, String>();
        for (java.util.Map.Entry<String, String> entry : getVisibilities().entrySet()) {
            if (entry.getKey().startsWith("message.")) {
                setting.put(entry.getKey(), entry.getValue());
            }
        }
        return setting;
    }
}

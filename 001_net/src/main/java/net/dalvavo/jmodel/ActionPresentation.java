package net.dalvavo.jmodel;

/**
 * An action of an activity diagram: a rounded box.
 */
public interface ActionPresentation extends ExecutableNodePresentation {

    default void setTaggedValueVisibility(String value) {
        getStyleMap().put("taggedvalue.visibility", String.valueOf(value));
    }
}

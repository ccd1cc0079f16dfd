/*
 * Keeps each visibility setting of a message as a string flag in the style map, one key per
 * setting, and implements the visibility interfaces it extends on top of these flags. Reading
 * compares the value with "false", so a missing key or any other text counts as shown. Writing
 * stores String.valueOf of the boolean.
 */
package net.dalvavo.jmodel;

/**
 * A message line whose arguments and return value are shown or hidden by the flags of its style
 * map: a message of a sequence or of a communication diagram. A flag not set counts as shown.
 */
public interface MessageVisibilityChangeable extends BinaryRelationPresentation, ParameterVisibilityChangeable,
        ReturnValueVisibilityChangeable, ReturnValueVariableVisibilityChangeable {

    /**
     * Reads the map directly because this flag has no setter here; it follows the same rule as
     * flag.
     */
    default boolean isArrowLabelVisible() {
        return !"false".equals(getStyleMap().get("arrow.label.visibility"));
    }

    /**
     * For example, an unset key or "yes" gives true; only "false" gives false.
     */
    private boolean flag(String key) {
        return !"false".equals(getStyleMap().get(key));
    }

    /**
     * Overwrites any earlier value under the key, so setting false and then true stores "true".
     */
    private void setFlag(String key, boolean value) {
        getStyleMap().put(key, String.valueOf(value));
    }

    @Override
    default boolean isParameterVisible() {
        return flag("message.parameter.visibility");
    }

    @Override
    default void setParameterVisible(boolean visible) {
        setFlag("message.parameter.visibility", visible);
    }

    @Override
    default boolean isParameterTypeVisible() {
        return flag("message.parameter.type.visibility");
    }

    @Override
    default void setParameterTypeVisible(boolean visible) {
        setFlag("message.parameter.type.visibility", visible);
    }

    @Override
    default boolean isDirectionKindVisible() {
        return flag("message.parameter.direction.visibility");
    }

    @Override
    default void setDirectionKindVisible(boolean visible) {
        setFlag("message.parameter.direction.visibility", visible);
    }

    /** The same as isDirectionKindVisible. */
    default boolean isParameterDirectionVisible() {
        return isDirectionKindVisible();
    }

    @Override
    default boolean isReturnValueVisible() {
        return flag("message.return.value.visibility");
    }

    @Override
    default void setReturnValueVisible(boolean visible) {
        setFlag("message.return.value.visibility", visible);
    }

    @Override
    default boolean isReturnValueVariableVisible() {
        return flag("message.return.value.variable.visibility");
    }

    @Override
    default void setReturnValueVariableVisible(boolean visible) {
        setFlag("message.return.value.variable.visibility", visible);
    }
}

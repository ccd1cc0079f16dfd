package net.dalvavo.jmodel;

/**
 * A presentation whose return value variable may be shown or hidden.
 */
public interface ReturnValueVariableVisibilityChangeable {
    boolean isReturnValueVariableVisible();

    void setReturnValueVariableVisible(boolean visible);
}

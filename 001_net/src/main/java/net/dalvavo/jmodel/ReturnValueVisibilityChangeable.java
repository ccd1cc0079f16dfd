package net.dalvavo.jmodel;

/**
 * A presentation whose return value may be shown or hidden.
 */
public interface ReturnValueVisibilityChangeable {
    boolean isReturnValueVisible();

    void setReturnValueVisible(boolean visible);
}

package net.dalvavo.jmodel;

/**
 * A presentation whose return type may be shown or hidden.
 */
public interface ReturnTypeVisibilityChangeable {
    boolean isReturnTypeVisible();

    void setReturnTypeVisible(boolean visible);
}

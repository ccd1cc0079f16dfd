package net.dalvavo.jmodel;

/**
 * A presentation that shows the parameters of an operation or message, each part of which may be shown or hidden.
 */
public interface ParameterVisibilityChangeable {
    boolean isParameterVisible();

    void setParameterVisible(boolean visible);

    boolean isParameterTypeVisible();

    void setParameterTypeVisible(boolean visible);

    boolean isDirectionKindVisible();

    void setDirectionKindVisible(boolean visible);
}

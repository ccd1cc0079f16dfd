package net.dalvavo.jomt.jview;

/**
 * A component that draws itself differently while it holds the focus.
 */
public interface FocusAware {

    /** Tells the component whether it is to be drawn as focused. */
    void setFocused(boolean focused);
}

package net.dalvavo.jomt.jview;

/**
 * A text field edited in place. Its selected flag marks that the next focus gain is to be
 * swallowed; callers use it under the name of the defaults below.
 */
public interface InlineTextEditor {

    boolean isSelected();

    void setSelected(boolean selected);

    default boolean isSuppressingFocus() {
        return isSelected();
    }

    default void setSuppressingFocus(boolean suppressing) {
        setSelected(suppressing);
    }
}

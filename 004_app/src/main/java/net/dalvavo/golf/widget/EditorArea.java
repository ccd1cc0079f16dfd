package net.dalvavo.golf.widget;

/**
 * The area the editors are shown in.
 */
public interface EditorArea extends Widget {
    public default int getWidth() {
        return getComponent() != null ? getComponent().getWidth() : 0;
    }

    public default int getHeight() {
        return getComponent() != null ? getComponent().getHeight() : 0;
    }
}

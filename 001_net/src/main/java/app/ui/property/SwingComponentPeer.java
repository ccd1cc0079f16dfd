package app.ui.property;

/**
 * The Swing side of a view: its component, whose mouse cursor can be read and set as a
 * {@link CursorHolder}. Every wrapper of a view's component ({@link ComponentWrapper}) is one, and
 * so is the main window's peer.
 */
public interface SwingComponentPeer extends ViewPeer, ComponentHolder3 {

    /** The cursor set on the component; a holder of null when the component has none of its own. */
    default Object getCursorHolder() {
        java.awt.Component component = getComponent();
        return new CursorHolder(component != null && component.isCursorSet() ? component.getCursor() : null);
    }

    /** Sets the holder's cursor on the component. */
    default void setCursorHolder(CursorHolder holder) {
        if (getComponent() != null) {
            getComponent().setCursor(holder == null ? null : holder.getCursor());
        }
    }
}

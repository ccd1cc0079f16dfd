package app.ui.property;

import java.awt.Component;

/**
 * The Swing side of a view: its component, whose mouse cursor can be read and set as a
 * {@link CursorHolder}. Every wrapper of a view's component ({@link ComponentWrapper}) is one.
 */
public class SwingComponentPeer implements ViewPeer, ComponentHolder3 {

    protected final Component component;

    public SwingComponentPeer(Component component) {
        this.component = component;
    }

    public Component getComponent() {
        return component;
    }

    /** The cursor set on the component; a holder of null when the component has none of its own. */
    public Object getCursorHolder() {
        return new CursorHolder(component != null && component.isCursorSet() ? component.getCursor() : null);
    }

    /** Sets the holder's cursor on the component. */
    public void setCursorHolder(CursorHolder holder) {
        if (component != null) {
            component.setCursor(holder == null ? null : holder.getCursor());
        }
    }
}

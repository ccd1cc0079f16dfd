package app.ui.property;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import app.ui.ModelView;

import net.dalvavo.golf.widget.Widget;

/**
 * The Swing peer of a view that shows model elements; subclasses read the selection from the
 * bound component. The peer listens to the focus of the bound component and hands it on to the
 * view it serves.
 */
public class DefaultViewPeer extends PresentationContext implements DefaultModel, FocusListener {

    @Override
    public void attach(Widget widget) {
        super.attach(widget);
        if (component != null) {
            component.addFocusListener(this);
        }
    }

    @Override
    public void detach() {
        if (component != null) {
            component.removeFocusListener(this);
        }
        super.detach();
    }

    @Override
    public void focusGained(FocusEvent e) {
        if (listener instanceof ModelView) {
            ((ModelView) listener).focusGained(e);
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (listener instanceof ModelView) {
            ((ModelView) listener).focusLost(e);
        }
    }
}

package app.ui.property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.JPanel;

import net.dalvavo.golf.widget.Widget;

/**
 * Holds the Swing component that shows a view or a window. The holder is itself a panel with the
 * component in it (a window is only held, not put in the panel), so it can stand where a component
 * is expected.
 */
public class ComponentHolder2 extends JPanel implements ViewPeer, Widget, ComponentHolder3 {

    private static final long serialVersionUID = 1L;

    public final Component component;

    public ComponentHolder2(Component component) {
        super(new BorderLayout());
        this.component = component;
        if (component != null && !(component instanceof Window)) {
            add(component, BorderLayout.CENTER);
        }
    }

    @Override
    public Component getComponent() {
        return component;
    }
}

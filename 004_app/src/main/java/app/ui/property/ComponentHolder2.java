package app.ui.property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.JPanel;

import net.dalvavo.golf.widget.Widget;

/**
 * Holds the Swing component that shows a view or a window. The holder is itself a panel with the
 * component in it (a window, or a component already placed elsewhere such as an editor's internal
 * frame, is only held, not put in the panel, and takes the bounds and visibility given to the
 * holder), so it can stand where a component is expected.
 */
public class ComponentHolder2 extends JPanel implements ViewPeer, Widget, ComponentHolder3 {

    private static final long serialVersionUID = 1L;

    public final Component component;

    public ComponentHolder2(Component component) {
        super(new BorderLayout());
        this.component = component;
        if (component != null && !(component instanceof Window) && component.getParent() == null) {
            add(component, BorderLayout.CENTER);
        }
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        if (component != null && component.getParent() != this) {
            component.setBounds(x, y, width, height);
        } else {
            super.setBounds(x, y, width, height);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (component != null && component.getParent() != this) {
            component.setVisible(visible);
        } else {
            super.setVisible(visible);
        }
    }

    @Override
    public Component getComponent() {
        return component;
    }
}
